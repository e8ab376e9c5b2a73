/*
 * Connects a fragment to its host's services and resolves the configuration component it shows.
 * onAttach takes the QMFragmentManager from a parent QMFragment or from the activity, and the
 * QMInterface from the activity. onActivityCreated then pulls the quick event, application, event
 * manager and database manager from that manager. It resolves qmComponent from the arguments
 * first, then from the manager, then from a name hook. Most action-bar and navigation methods
 * forward to the manager and do nothing when it is null, and the arguments are copied into saved
 * state.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.receiver.ScreenReceiver;

public abstract class QMBaseFragment extends InjectingFragment implements QMInterface {

	protected Context mContext;
    protected int mLayout;
    protected QMFragmentManager mQMFragmentManager;
    protected QMDatabaseManager qmDatabaseManager;
    protected View mView;
    protected QMInterface mQMInterface;
    protected QMComponent qmComponent;
    protected QMQuickEvent qmQuickEvent;
    protected QMContext qmContext;
    protected LayoutInflater mLayoutInflater;
    private ScreenReceiver mScreenReceiver;
    protected QMMultiEventManager qmMultiEventManager;
    protected QMApplication mApplication;
    protected Localer localer;
	protected QMStyleSheet styleSheet;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	  //Checks to see if the fragment is contained in a QMFragment.  If so, it gets
		//the QMFragmentManager from the parent's QMFragmentManager

		Fragment targetParentFragment = getParentFragment();
		// A failed cast is caught and printed, leaving mQMFragmentManager null, so every
		// forwarding method below becomes a no-op.
		if(targetParentFragment != null){
			try {
				mQMFragmentManager = ((QMFragment) targetParentFragment).getQmFragmentManager();
      }catch (Exception e) {
        e.printStackTrace();
      }
		}else{
      try {
  			mQMFragmentManager = (QMFragmentManager) activity;
      }catch(Exception e){
        e.printStackTrace();
      }
		}

		try {
			// The same applies here: if the activity is not a QMInterface, the progress-bar
			// methods do nothing.
			mQMInterface = (QMInterface) activity;
		}catch(Exception e){
      e.printStackTrace();
		}
	}

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mScreenReceiver = new ScreenReceiver();
      // Uses the application context when onAttach has not set mContext.
      if(mContext == null) {
		      mContext = QMApplication.context;
      }
      // The subclass supplies the layout id, which is read once here.
      mLayout = getFragmentLayout();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

	  //If we have a reference to a QMFragmentManager then get the qmQuickEvent, mApplication, qmMultiEventManager from this.
	  //Otherwise, initialize our own.
    if(mQMFragmentManager != null) {
        qmQuickEvent = mQMFragmentManager.getQMQuickEvent();
        mApplication = mQMFragmentManager.getQMApplication();
		    qmMultiEventManager = mQMFragmentManager.getMultiEventManager();
				qmDatabaseManager = mQMFragmentManager.getDatabaseManager();
    }else {
		// Without a manager the fragment builds its own event manager. mApplication and
		// qmDatabaseManager stay null, and qmQuickEvent stays null unless an app id argument
		// resolves one.
		MultiEventManagerAccessor memAccessor = new MultiEventManagerAccessor(this);
		qmMultiEventManager = memAccessor.getMultiEventManager();
	}

    if(getArguments() != null) {
        // -1 is the default, meaning no list item was requested.
        int qmComponentListItemIndex = getArguments().getInt("list_item_index",-1);

        String appId = getArguments().getString("snapEventAppId");
        if(!TextUtils.isEmpty(appId)) {
          // An app id argument overrides the quick event obtained from the manager.
          qmQuickEvent = qmMultiEventManager.getQuickEvent(appId);
        }

        String componentId = getArguments().getString("component_id");
        if(!TextUtils.isEmpty(componentId) && qmQuickEvent != null) {
            qmComponent = qmQuickEvent.getQMComponentsById().get(componentId);
        } 

        // Example: with component_id "c1" and list_item_index 2, the third list item of c1
        // replaces c1 itself.
        if(qmComponent != null && qmComponentListItemIndex > -1 && !qmComponent.getComponentListItems().isEmpty()) {
            //We have a list item index so we want to switch out our component
            qmComponent = qmComponent.getComponentListItems().get(qmComponentListItemIndex);
        }
    }

	//If the arguments did not resolve a QMComponent, fall back to the QMFragmentManager's QMComponent
    if(qmComponent == null && mQMFragmentManager != null) {
        qmComponent = mQMFragmentManager.getQMComponent();
    }

    // This is the last resort; getFragmentComponentName returns null by default, so the step is
    // skipped unless a subclass overrides it.
    if(qmComponent == null && qmQuickEvent != null && !TextUtils.isEmpty(getFragmentComponentName())) {
        qmComponent = qmQuickEvent.getQMComponentsByName().get(getFragmentComponentName());
    }
    
    // Without a quick event, localer and qmContext stay null and a default style sheet is built.
    if(qmQuickEvent != null) {
    	qmContext = qmQuickEvent.getQMContext();
    	localer = qmQuickEvent.getLocaler();
    	styleSheet = qmQuickEvent.getStyleSheet();
    }else{
		styleSheet = new QMStyleSheet();
		styleSheet.init();
    }
  }

/**
 * A component set before onActivityCreated is kept unless a resolving component_id argument
 * replaces it or a list index swaps it for one of its list items.
 */
public void setQMComponent(QMComponent qmComponent){
	this.qmComponent = qmComponent;
}
  @Override
  public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // The arguments are copied into the saved state so their keys also appear in the saved
      // bundle.
      if(getArguments() != null && getArguments().size() > 0) {
          outState.putAll(getArguments());
      }
  }

  protected void launchDialog(DialogFragment frag, String tag) {
      if(mQMFragmentManager != null) {
          mQMFragmentManager.launchDialog(frag, tag);
      }
  }

  protected void popBackStack(String tag, int flags) {
      if(mQMFragmentManager != null) {
          mQMFragmentManager.popBackStack(tag, flags);
      }
  }

  protected void setActivityTitle(String title) {
      if(mQMFragmentManager != null) {
          mQMFragmentManager.setActivityTitle(title);
      }
  }

  protected void setActivitySubtitle(String subtitle) {
      if(mQMFragmentManager != null) {
          mQMFragmentManager.setActivitySubTitle(subtitle);
      }
  }

  protected void attachAppIdToBundle(Bundle bundle) {
      if(bundle != null && qmQuickEvent != null) {
          bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
      }
  }

  protected void attachAppIdToIntent(Intent intent) {
        if(intent != null && qmQuickEvent != null) {
            intent.putExtra("snapEventAppId", qmQuickEvent.getAppId());
        }
    }

  protected String getFragmentComponentName() {
      return null;
  }

  abstract protected int getFragmentLayout();

  protected String getDetailId() {
    return "";
  }

  @Override
  public void setProgressBarStatus(int progress) {
      if(mQMInterface != null) {
          mQMInterface.setProgressBarStatus(progress);
      }
  }

	@Override
	public void setLoadingProgressBarVisible(boolean flag) {
		if(mQMInterface != null) {
			mQMInterface.setLoadingProgressBarVisible(flag);
		}
	}

	@Override
	public boolean isLoadingProgressBarVisible() {
		// Reports false when there is no host interface.
		return mQMInterface != null ? mQMInterface.isLoadingProgressBarVisible() : false;
	}

  public void requestReturnToPreviousState() {
      if(mQMFragmentManager != null) {
          mQMFragmentManager.requestReturnToPreviousState();
      }
  }

  /**
   * The runnable is dropped when there is no manager.
   */
  public void runOnUiThread(Runnable runnable) {
      if(mQMFragmentManager != null) {
          mQMFragmentManager.runOnActivityUiThread(runnable);
      }
  }

    public void invalidateOptionsMenu() {
        if(mQMFragmentManager != null) {
            mQMFragmentManager.invalidateActivityOptionsMenu();
        }
    }

  public void setActionBarCustomView(View customView) {
      if(mQMFragmentManager != null) {
          mQMFragmentManager.setActivityCustomView(customView);
      }
  }

  public void resetActionBarTitle() {
      if(mQMFragmentManager != null) {
          mQMFragmentManager.resetActivityActionBarTitle();
      }
  }

  protected boolean getMenuItemIsVisible(int itemId) {
        return true;
    }

    /**
     * Uses the same localization as the activity: each title is a key into localer.
     */
    protected void updateOptionsMenuTitle(Menu menu) {
        for(int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            String titleStringKey = item.getTitle().toString();
            String newString = localer.getString(titleStringKey);
            item.setTitle(newString);
        }

    }

  public boolean hasContentToShow(Bundle savedInstanceState) { return true;}

  public boolean setTitleDisplayInActionBar() {return true;}

  protected boolean providesOptionsMenu() {
      return false;
  }

  public QMFragmentManager getQmFragmentManager() {
      return mQMFragmentManager;
  }

  public QMComponent getQMComponent() {
      return qmComponent;
  }

  public QMQuickEvent getQMQuickEvent() {
      return qmQuickEvent;
  }

  public QMComponent getQMComponentByName(String name) {
      QMComponent qmComponent = null;
      if(qmQuickEvent != null) {
          qmComponent = qmQuickEvent.getQMComponentsByName().get(name);
      }
      return qmComponent;
  }


  public QMStyleSheet getStyleSheet() {
    return styleSheet;
  }

	protected QMMultiEventManager getMultiEventManager() {
		return qmMultiEventManager;
	}
	
	protected QMDatabaseManager getDatabaseManager() {		
		return qmDatabaseManager;
	}
	
	@Override
	public void inject(Object object) {
		// Injection goes through the quick event once one is known, and through the default
		// injector otherwise.
		if(qmQuickEvent == null)
			super.inject(object);
		else
			qmQuickEvent.inject(object);
	}

	public Localer getLocaler() {
		return localer;
	}

	public void setLocaler(Localer localer) {
		this.localer = localer;
	}
}
