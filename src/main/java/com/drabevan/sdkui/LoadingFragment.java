/*
 * Shows a modal loading dialog without a title that the user cannot cancel, optionally with a
 * message over a dark overlay. The message is passed both in a public field and in the fragment
 * arguments; onCreateView prefers the arguments, which survive the fragment being recreated, while
 * the field does not.
 */
package com.drabevan.sdkui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadingFragment extends DialogFragment {
	public String loadingText = null;

    public static LoadingFragment newInstance() {
        return newInstance(null);
    }

    /**
     * setCancelable(false) blocks back-press and outside-touch dismissal, so the dialog stays
     * until it is removed, as Utilities.stopLoading does.
     */
    public static LoadingFragment newInstance(String loading_text) {
        LoadingFragment frag = new LoadingFragment();

        frag.loadingText = loading_text;
        Bundle args = new Bundle();
        args.putString("loading_text", loading_text);
        frag.setArguments(args);
        frag.setStyle(STYLE_NO_TITLE, 0);
        frag.setCancelable(false);

        return frag;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View loadingView = inflater.inflate(R.layout.fragment_loading, container, false);
    	// Makes the dialog window background transparent so only the inflated layout shows.
    	getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView loadingTextView = (TextView)loadingView.findViewById(R.id.loading_text);
        if(getArguments() != null) {
            // getString returns the field value when the stored entry is missing or null, as after
            // newInstance().
            loadingText = getArguments().getString("loading_text", loadingText);
        }
        // Without text the label is hidden and the layout keeps its own background instead of the
        // overlay color.
        if(loadingText != null) {
            loadingTextView.setText(loadingText);
            loadingView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        } else {
            loadingTextView.setVisibility(View.GONE);
        }
		return loadingView;
	}
}
