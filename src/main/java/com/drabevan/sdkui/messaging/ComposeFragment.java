/*
 * Lets the user type a chat message of up to 1000 characters and post it to one message board
 * through a MessageInterface. onCreate picks one of two modes: inside a DialogFragment the
 * fragment wires its own send and close buttons; otherwise it adds a send item to the activity's
 * options menu. In both modes a TextWatcher keeps sendMessageEnabled in step with whether the
 * field holds any text, and that flag sets how dim the send control is. The host reports the
 * outcome through onSendError and onMessageSent, which show a toast. When the fragment is declared
 * in layout XML, the handler can also come from a messageHandler attribute.
 */
package com.drabevan.sdkui.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

/**
 * {@link ComposeFragment} to create and send a new chat message.
 * Use the {@link ComposeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ComposeFragment extends Fragment {

    // *********************************************************************************
    // ****************************** Static Functions *********************************
    // *********************************************************************************

    public static ComposeFragment newInstance(MessageInterface message_interface, Integer message_board_id, QMLumiConfiguration qmLumiConfiguration) {
        // Nothing is written to the arguments here, so values set through these setters are lost
        // if the system recreates this fragment on its own; inside ComposeDialogFragment, a fresh
        // instance is created on each onCreateView.
        ComposeFragment fragment = new ComposeFragment();
        fragment.setMessageInterface(message_interface);
        fragment.setMessageBoardId(message_board_id);
        fragment.setQmLumiConfiguration(qmLumiConfiguration);
        return fragment;
    }

    // *********************************************************************************
    // **************************************  Data  ***********************************
    // *********************************************************************************

    private static final String TAG = "Fragment: Compose";
    /**
     * Applied as an InputFilter.LengthFilter in onCreateView, so typed or pasted text past 1000
     * characters is cut off.
     */
    private static final int INPUT_MAX_CHARACTERS = 1000;
    private MessageInterface messageInterface;
    private Integer messageBoardId;
    /**
     * Assigned only in dialog mode; it stays null when useActivityToolbar is true.
     */
    private ImageButton sendMessageButton;
    private ImageButton closeComposeButton;
    private QMLumiConfiguration qmLumiConfiguration;
    /**
     * True while the text field is non-empty. The TextWatcher writes it; onPrepareOptionsMenu and
     * onOptionsItemSelected read it.
     */
    private boolean sendMessageEnabled = false;
    /**
     * Set once in onCreate; it decides between the options-menu send item and this fragment's own
     * buttons.
     */
    private boolean useActivityToolbar = false;
    private OnFragmentInteractionListener mListener;

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    public MessageInterface getMessageInterface() {
        return messageInterface;
    }

    public void setMessageInterface(MessageInterface message_interface) {
        messageInterface = message_interface;
    }

    public void setMessageBoardId(Integer message_board_id) {
        messageBoardId = message_board_id;
    }

    // *********************************************************************************
    // *******************************  Life Cycle  ************************************
    // *********************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null parent (the fragment sits directly in an activity) also counts as not a
        // DialogFragment, so that case uses the activity toolbar.
        setUseActivityToolbar(!(getParentFragment() instanceof DialogFragment));
        if (useActivityToolbar()) {
            // Only in toolbar mode do onCreateOptionsMenu and onPrepareOptionsMenu get called for
            // this fragment.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create the view for this fragment
        View root_view = inflater.inflate(R.layout.fragment_compose, container, false);

        // Tint the background of the EditText with id: 'new_message_content'
        EditText new_message_content = (EditText) root_view.findViewById(R.id.new_message_content);
        // SRC_ATOP draws the C6 color over the background's own pixels, keeping its shape.
        new_message_content.getBackground().setColorFilter(getResources().getColor(R.color.C6), PorterDuff.Mode.SRC_ATOP);

        // Apply qmLumiConfiguration Color to the compose background
        View bar = root_view.findViewById(R.id.compose_bar_background);
        // Without a configuration, the bar keeps the background color from the layout.
        if (qmLumiConfiguration != null) {
            bar.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
        }

        // Setup the listener for when a new message is entered
        Context context = getActivity();
        // The watcher is attached before sendMessageButton is assigned further down, but it only
        // runs when the text changes, which happens after onCreateView has returned.
        new_message_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This space intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This space intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only when the text switches between empty and non-empty. For example,
                // typing "a" enables sending, typing "b" next changes nothing, and deleting both
                // disables it again, so the menu is not rebuilt on every keystroke.
                if (editable.length() > 0) {
                    if (!sendMessageEnabled) {
                        sendMessageEnabled = true;
                        if (useActivityToolbar()) {
                            getActivity().invalidateOptionsMenu();
                        } else {
                            // In dialog mode the dimming is applied to the button drawable
                            // directly: 255 is fully opaque, 127 about half.
                            sendMessageButton.getDrawable().setAlpha(255);
                        }
                    }
                } else {
                    if (sendMessageEnabled) {
                        sendMessageEnabled = false;
                        if (useActivityToolbar()) {
                            getActivity().invalidateOptionsMenu();
                        } else {
                            sendMessageButton.getDrawable().setAlpha(127);
                        }
                    }
                }
            }
        });


        // Setup Filtering on the length of the input
        InputFilter[] FilterArray = new InputFilter[1];
        // A single LengthFilter with INPUT_MAX_CHARACTERS, so the field accepts at most 1000
        // characters.
        FilterArray[0] = new InputFilter.LengthFilter(INPUT_MAX_CHARACTERS);
        new_message_content.setFilters(FilterArray);

        // The own buttons are used only in dialog mode; in toolbar mode the send item in
        // onOptionsItemSelected does the posting instead.
        if (!useActivityToolbar()) {
            // Setup the button to send a new message
            sendMessageButton = (ImageButton)root_view.findViewById(R.id.send_message_button);
            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        EditText message_et = (EditText) getView().findViewById(R.id.new_message_content);
                        String message_content = message_et.getText().toString();
                        // Only the empty string is refused, so text made only of spaces is still
                        // posted.
                        if (!message_content.equals("")) {
                            Log.d(TAG, "Sending message...");
                            messageInterface.postMessage(messageBoardId, message_content);

                            // The button is disabled after a post so that it cannot be sent twice;
                            // onSendError enables it again. On success it stays disabled, and
                            // ComposeDialogFragment removes this fragment shortly after.
                            sendMessageButton.setEnabled(false);
                        }
                    }
                }
            );

            // Dim the button until text is entered
            sendMessageButton.getDrawable().setAlpha(127);

            // Setup the button to close the fragment
            closeComposeButton = (ImageButton)root_view.findViewById(R.id.close_compose_button);
            closeComposeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The close button only acts when the parent is a DialogFragment; otherwise
                    // the click does nothing.
                    if (getParentFragment() instanceof DialogFragment) {
                        View focused_view = getActivity().getCurrentFocus();
                        if (focused_view != null) {
                            InputMethodManager input_manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard using the window token of the clicked button;
                            // this is skipped when no view in the activity has focus.
                            input_manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        // The 250 ms delay gives the keyboard time to go away before the parent
                        // dialog is dismissed.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((DialogFragment) getParentFragment()).dismiss();
                            }
                        }, 250);
                    }
                }
            });
        }

        return root_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called through ComposeDialogFragment.onSendError when posting failed.
     */
    public void onSendError() {
        Context context = getActivity();
        CharSequence text = getResources().getString(R.string.message_send_error);
        int duration = Toast.LENGTH_SHORT;

        // The null check covers toolbar mode, where there is no own send button to enable again.
        if (sendMessageButton != null) {
            sendMessageButton.setEnabled(true);
        }
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public void onMessageSent() {
        Context context = getActivity();
        // The success text comes from the configuration, so qmLumiConfiguration must be set here,
        // unlike in onSendError, which reads a string resource.
        CharSequence text = qmLumiConfiguration.getString("ALERT_LUMI_DISCUSSION_SENT_MESSAGE");
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    // *********************************************************************************
    // ***************************  APP Compat Action Bar  *****************************
    // *********************************************************************************

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.compose, menu);
    }

    /**
     * Called after invalidateOptionsMenu in the TextWatcher. The item only changes its icon
     * opacity and stays clickable, so onOptionsItemSelected checks sendMessageEnabled again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_send_message);
        if (sendMessageEnabled) {
            item.getIcon().setAlpha(255);
        } else {
            item.getIcon().setAlpha(127);
        }
    }

    public boolean useActivityToolbar() {
        return this.useActivityToolbar;
    }

    public void setUseActivityToolbar(boolean use_activity_toolbar) {
        this.useActivityToolbar = use_activity_toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Handle item selection
        if (item.getItemId() == R.id.action_send_message) {
            if (messageBoardId != null && sendMessageEnabled) {
                // In toolbar mode the field is looked up from the activity's root view rather than
                // from getView(). A null result is tolerated below.
                View root_view = getActivity().findViewById(android.R.id.content).getRootView();
                EditText message_et = (EditText) root_view.findViewById(R.id.new_message_content);
                if (message_et != null) {
                    String message_content = message_et.getText().toString();
                    // TextUtils.isEmpty treats only null or zero-length text as empty. The field
                    // is not cleared after a post.
                    if (!TextUtils.isEmpty(message_content)) {
                        messageInterface.postMessage(messageBoardId, message_content);
                    }
                }
            }
            // The send item counts as handled even when nothing was posted, so super is not called
            // for it.
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    // *********************************************************************************
    // *****************************   INFLATE LIFE CYCLE  *****************************
    // *********************************************************************************

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        // Runs when the fragment is declared in layout XML, before onCreate.
        super.onInflate(activity, attrs, savedInstanceState);

        // Read in the handler class name from the fragment's XML tag and instantiate it if it's not already defined
        if (messageInterface == null) {
            // Reads the MessagesFragment styleable; only the messageHandler attribute is used, and
            // it gives a fully qualified class name.
            TypedArray typed_array = activity.obtainStyledAttributes(attrs, R.styleable.MessagesFragment);
            CharSequence message_handler = typed_array.getText(R.styleable.MessagesFragment_messageHandler);

            if (message_handler != null) {
                String message_handler_string = message_handler.toString();
                Log.v(TAG, "Instantiating handler class " + message_handler_string);

                try {
                    // The class must have an accessible no-argument constructor; any of the three
                    // failures below is only logged, and messageInterface stays null.
                    messageInterface = (MessageInterface) Class.forName(message_handler_string).newInstance();
                } catch (ClassNotFoundException error) {
                    Log.e(TAG, "Could not find class " + message_handler_string);
                    error.printStackTrace();
                } catch (java.lang.InstantiationException error) {
                    Log.e(TAG, "Could not instantiate class " + message_handler_string);
                    error.printStackTrace();
                } catch (IllegalAccessException error) {
                    Log.e(TAG, "Could not access class " + message_handler_string);
                    error.printStackTrace();
                }
            } else {
                // The board id is not read from XML, so for an inflated fragment messageBoardId
                // stays null unless setMessageBoardId is called.
                Log.e(TAG, "attribute messageHandler is missing from fragment XML");
            }

            // The TypedArray is recycled on every path that obtained it, including a missing
            // attribute or a failed instantiation.
            typed_array.recycle();
        }
    }

    // *********************************************************************************
    // ************************** Fragment Communication Code **************************
    // *********************************************************************************

    public void onButtonPressed(Uri uri) {
        // Does nothing while no listener is set; onDetach clears the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Allows an interaction in this fragment to be communicated
     * to a listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
