/*
 * Hosts ComposeFragment inside a full-window dialog with no title bar, and passes send results
 * from the caller on to it. newInstance sets the message handler, board id and configuration on
 * the instance and also records them in the arguments. When the system recreates the dialog and
 * these fields come back null, onCreate rebuilds them from the arguments by reflection.
 * onCreateView then creates a fresh child ComposeFragment with those values under a fixed tag,
 * which onSendError and onMessageSent use to find it again. When the dialog is shown, the child's
 * text field gets its hint from the configuration and the soft keyboard is requested.
 */
package com.drabevan.sdkui.messaging;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

public class ComposeDialogFragment extends DialogFragment {
    // *********************************************************************************
    // *****************************  Static Initialization  ***************************
    // *********************************************************************************
    public static ComposeDialogFragment newInstance(MessageInterface message_interface, Integer message_board_id, QMLumiConfiguration qmLumiConfiguration) {
        // The fields are set directly here so that the first creation needs no reflection; the
        // arguments below are read only when onCreate finds messageInterface null.
        ComposeDialogFragment fragment = new ComposeDialogFragment();

        // Setup our instance variables
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar);
        fragment.setMessageInterface(message_interface);
        fragment.setMessageBoardId(message_board_id);
        fragment.setQmLumiConfiguration(qmLumiConfiguration);

        // Keep them in the arguments too, for when the system recreates the dialog
        Bundle args = new Bundle();
        // Only the class name is stored, so onCreate can rebuild the handler only if that class
        // can be created through a no-argument constructor; any state held by the handler instance
        // is not carried over.
        args.putString(ARG_MESSAGE_HANDLER, message_interface.getClass().getName());
        // putInt unboxes the Integer, so message_board_id must not be null here.
        args.putInt(ARG_MESSAGE_BOARD_ID, message_board_id);
        args.putBundle(ARG_CONFIGURATION, qmLumiConfiguration.getBundle());
        fragment.setArguments(args);

        return fragment;
    }

    // *********************************************************************************
    // ************************************  Data  *************************************
    // *********************************************************************************

    private static final String ARG_MESSAGE_HANDLER = "message_handler";
    private static final String ARG_MESSAGE_BOARD_ID = "message_board_id";
    private static final String ARG_CONFIGURATION = "configuration";

    private MessageInterface messageInterface;

    public void setMessageInterface(MessageInterface message_interface) {
        messageInterface = message_interface;
    }

    private Integer messageBoardId;

    public void setMessageBoardId(Integer message_board_id) {
        messageBoardId = message_board_id;
    }

    private QMLumiConfiguration qmLumiConfiguration;

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    // *********************************************************************************
    // **********************************  Life Cycle  *********************************
    // *********************************************************************************

    @Override
    public void onCreate(Bundle saved_instance_state) {
        super.onCreate(saved_instance_state);

        // Recreated by the system: take the handler, board and configuration back from the arguments
        if (messageInterface == null && getArguments() != null) {
            try {
                // Class.forName plus newInstance creates a new handler instance by its stored
                // name; if that fails, the error is only logged and messageInterface stays null,
                // so the child fragment is built without a handler.
                messageInterface = (MessageInterface) Class.forName(getArguments().getString(ARG_MESSAGE_HANDLER)).newInstance();
            } catch (Exception error) {
                Log.e("ComposeDialog", "Could not instantiate class " + getArguments().getString(ARG_MESSAGE_HANDLER));
            }
            // getInt returns 0 when the key is absent, so a dialog recreated without this argument
            // would post to board 0.
            messageBoardId = getArguments().getInt(ARG_MESSAGE_BOARD_ID);
            // The configuration is rebuilt from the bundle that newInstance stored through
            // qmLumiConfiguration.getBundle().
            qmLumiConfiguration = new QMLumiConfiguration(getArguments().getBundle(ARG_CONFIGURATION));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved_instance_state) {
        // Inflate the layout for this fragment
        View compose_view = inflater.inflate(R.layout.fragment_dialog_compose, container, false);

        // Add the content of the fragment to the dialog, in place of one the system restored without its handler
        ComposeFragment compose_fragment = ComposeFragment.newInstance(messageInterface, messageBoardId, qmLumiConfiguration);
        // replace rather than add, so that a ComposeFragment the system restored into the same
        // container is swapped for one that has the handler, board id and configuration set. The
        // tag is the one that onSendError and onMessageSent look up.
        getChildFragmentManager().beginTransaction().replace(R.id.compose_dialog_layout, compose_fragment, ComposeFragment.class.getCanonicalName()).commit();
        // Runs the transaction at once, so the child is attached and can be found by its tag as
        // soon as this view is returned.
        getChildFragmentManager().executePendingTransactions();

        return compose_view;
    }

    /**
     * Called by the owner when posting failed; it does nothing if the child is not found under its
     * tag.
     */
    public void onSendError() {
        ComposeFragment compose_fragment = (ComposeFragment) getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
        if (compose_fragment != null) {
            compose_fragment.onSendError();
        }
    }

    public void onMessageSent() {
        // Final so that the delayed Runnable below can remove this same child instance.
        final ComposeFragment compose_fragment = (ComposeFragment) getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
        if (compose_fragment != null) {
            compose_fragment.onMessageSent();
            // A Handler created here posts to the thread that is running this method, so the
            // Runnable later runs on that thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Handle the case where the compose dialog is already closed somehow
                    try {
                        // After 750 ms, long enough for the child's confirmation toast to appear,
                        // the child is removed and the dialog is dismissed. By then the fragment
                        // may no longer be attached, so these calls can throw; the catch only logs
                        // the exception.
                        getChildFragmentManager().beginTransaction().remove(compose_fragment).commit();
                        getChildFragmentManager().executePendingTransactions();
                        dismiss();
                    } catch (Exception error) {
                        Log.d("ComposeDialog", "The dialog is already closed");
                    }
                }
            }, 750);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener runs once the dialog window is on screen, which is when the text field can
        // take focus and the keyboard can be shown.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The field belongs to the child ComposeFragment, whose view sits inside this
                // fragment's view, so it is found from getView().
                EditText et = (EditText) getView().findViewById(R.id.new_message_content);
                // The hint text comes from the configuration rather than from a layout resource.
                et.setHint(qmLumiConfiguration.getString("LABEL_LUMI_SHARE_YOUR_THOUGHTS"));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                // decline to show it.
                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // getDialog() is null when the fragment is used without a dialog, so the window
            // animation is only set when a dialog exists.
            getDialog().getWindow().setWindowAnimations(
                    android.R.style.Animation_Dialog);
        }
    }

}
