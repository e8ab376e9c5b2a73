/*
 * Shows a dialog with a spinner of locales for a container event and reports the user's choice
 * back to a listener that must implement OnLanguageSelectedListener, checked in onAttach or
 * setOnSelected. showCachedLocales fills mLocales from the current event and announces the list,
 * and onResume turns that list into spinner entries. Picking an entry enables the confirm button.
 * Confirming, only while online, records the locale on the app's QMLocaleManager, notifies the
 * listener and dismisses the dialog. Any dismissal ends with OnLanguageDialogDismissed.
 */
package com.dralatix.conference.languages;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.dralatix.app3914.R;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectDialogFragment extends QMDialogFragment implements DialogInterface.OnDismissListener {
	
	public static final String FRAGMENT_IDENTIFIER = "language";
	private Spinner mLanguageDropDown;
	private Button mConfirmButton;
	private QMContainerQuickEvent mCurrentEvent;
	private OnLanguageSelectedListener mOnSelected;
	/**
	 * Set by the spinner listener and null until the user picks an entry, which is why the confirm
	 * button starts disabled.
	 */
	private QMLocale selectedLocale;
	/**
	 * Filled by showCachedLocales and must be non-null by the time onResume builds the spinner
	 * from it.
	 */
	private ArrayList<QMLocale> mLocales;

	public LanguageSelectDialogFragment() {}
	
    public static LanguageSelectDialogFragment getInstance() {
		LanguageSelectDialogFragment frag = new LanguageSelectDialogFragment();
		return frag;
	}
    
    public interface OnLanguageSelectedListener {
        public void OnLanguageSelected(QMLocale locale);
        public void OnLanguageListLoaded(ArrayList<QMLocale> locales);
        public void OnLanguageDialogDismissed();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
       // A host that does not implement the listener fails at attach time rather than later during
       // a callback.
       try {
        	mOnSelected = (OnLanguageSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLocaleSelectedListener");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.language_select_view, container, false);
		return mView;  
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initUI() {
		super.initUI();
		mLanguageDropDown = (Spinner) mView.findViewById(R.id.selectLanguageDropDown);
		mConfirmButton = (Button) mView.findViewById(R.id.selectLanguageOk);
		mConfirmButton.setEnabled(false);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to an empty app id when no event is set or the event has none, and
				// that id selects the QMLocaleManager in startDownload.
				String currentAppId = "";
				if(mCurrentEvent != null && mCurrentEvent.getAppId() != null) {
					currentAppId = mCurrentEvent.getAppId();
				}
				startDownload(mQMFragmentManager.getMultiEventManager(),selectedLocale, currentAppId);
			}
			
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// ADJUST_RESIZE makes the dialog window resize when the soft keyboard opens. getDialog()
		// is dereferenced directly, so the fragment has to be shown as a dialog.
		Window window = getDialog().getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()	{
		super.onResume();
		updateDropDownMenu(mLocales);
	}
	
	public void setCurrentEvent(QMContainerQuickEvent mEvent) {
		this.mCurrentEvent = mEvent;
	}

	/**
	 * Lets a caller bind the listener without going through onAttach, with the same cast check.
	 */
	public void setOnSelected(Activity activity) {
		try {
        	mOnSelected = (OnLanguageSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLocaleSelectedListener");
        }
	}
	
	public void selectLocale(QMMultiEventManager multiEventManager, String locale, String appId) {
		// Bypasses the spinner and confirm button but takes the same path as confirming: online
		// check, locale update, listener call and dismissal.
		startDownload(multiEventManager, new QMLocale("", locale), appId);
	}
	
	public void showCachedLocales() {
		if(mCurrentEvent != null) {
			// The event is invalidated right after its locale and language data have been read
			// into mLocales.
			mLocales = ContainerLocaleManager.getInstance().getAvailableLanguages(mCurrentEvent.getLocales(), mCurrentEvent.getLanguages());
			mCurrentEvent.invalidate();
			notifyOnLocaleListLoaded(mLocales);
		}
	}
	
	private void updateDropDownMenu(final ArrayList<QMLocale> locales) {
		List<String> list = new ArrayList<String>();
		// Names are added in list order, so a spinner position indexes straight back into locales.
		// With [en, de], choosing position 1 selects the de entry.
		for(int i=0; i< locales.size(); i++) {
			QMLocale mLocale = locales.get(i);
			list.add(mLocale.getName());
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
				R.layout.language_spinner_item, list);
		dataAdapter.setDropDownViewResource(R.layout.locale_items);
		mLanguageDropDown.setAdapter(dataAdapter);
		mLanguageDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedLocale = locales.get(position);
				mConfirmButton.setEnabled(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mConfirmButton.setEnabled(false);
			}
			
		});
	}
	
	private void startDownload(QMMultiEventManager multiEventManager, QMLocale locale, String appId) {
		// When offline nothing happens: the locale is not stored, the listener is not called and
		// the dialog stays open.
		if(ActivityUtility.isOnlineForAction(mContext)) {
			QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(appId);
			// The locale code is written to the manager before the listener is called, so the host
			// already sees the new selection recorded.
			localeManager.setSelectedLocale(locale.getLocale());
			notifyLocaleSelected(locale);
		}
	}
	
	private void notifyLocaleSelected(QMLocale locale) {
		// The listener gets OnLanguageSelected first. Dismissing afterwards triggers onDismiss and
		// then OnLanguageDialogDismissed.
		if(mOnSelected != null) {
			mOnSelected.OnLanguageSelected(locale);
		}
		if(getDialog()!=null){
			getDialog().dismiss();
		}
	}
	
	private void notifyOnLocaleListLoaded(ArrayList<QMLocale> locales) {
		if(mOnSelected !=null) {
			mOnSelected.OnLanguageListLoaded(locales);
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(mOnSelected != null) {
			mOnSelected.OnLanguageDialogDismissed();
		}
	}
}
