/*
 * Shown in place of a component that requires login while nobody is logged in: tells the user to
 * log in and offers a Login button, which asks the hosting activity (LoginPromptFragmentListener)
 * to start the log-on screen for that component.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

public class LoginForComponentWarningFragment extends QMFragment {

    /**
     * The hosting activity implements this to open the log-on screen for a given component. The
     * fragment checks for it only when the button is clicked.
     */
    public interface LoginPromptFragmentListener {
        void requestLoginForComponent(QMComponent comp, Bundle extras);
    }

    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private Button mLoginButton;

    public static LoginForComponentWarningFragment newInstance(Bundle arguments) {
        LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();
        frag.setArguments(arguments);
        return frag;
    }

    /**
     * Packs the component's id under component_id and its event's app id under snapEventAppId. The
     * component and its event must be non-null.
     */
    public static LoginForComponentWarningFragment newInstance(QMComponent component) {
        Bundle arguments = new Bundle();
        arguments.putString("component_id", component.getComponentId());
        arguments.putString("snapEventAppId", component.getQMQuickEvent().getAppId());
        return newInstance(arguments);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.login_for_component_warning;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleTextView = (TextView) mView.findViewById(R.id.loginWarningTitle);
        mMessageTextView = (TextView) mView.findViewById(R.id.loginWarningMessage);
        mLoginButton = (Button) mView.findViewById(R.id.loginWarningButton);
        // styleViews and bindContents both dereference the three views, so they must run after the
        // lookups above.
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
        mTitleTextView.setTextColor(styleSheet.getTitleColor());
        mMessageTextView.setTextColor(styleSheet.getBodyTextColor());
    }

    @Override
    protected void bindContents() {
        mTitleTextView.setText(localer.getString(L.LABEL_LOGIN_REQUIRED));
        mMessageTextView.setText(localer.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE));
        mLoginButton.setText(localer.getString(L.BUTTON_LOGIN));
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the activity's listener and passes it the component id in the extras.
                // Without a listener or a component, it starts the user manager's log-on view
                // directly. When there is no event either, the click does nothing.
                if (getActivity() instanceof LoginPromptFragmentListener && qmComponent != null) {
                    Bundle extras = new Bundle();
                    extras.putString("component_id", qmComponent.getComponentId());
                    ((LoginPromptFragmentListener) getActivity()).requestLoginForComponent(qmComponent, extras);
                } else if (qmQuickEvent != null) {
                    startActivity(qmQuickEvent.getQMUserManager().getLogOnView());
                }
            }
        });
    }
}
