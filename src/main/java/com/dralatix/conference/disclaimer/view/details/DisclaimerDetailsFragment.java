/*
 * Builds the disclaimer screen as a list of two widgets: a web view with the active disclaimer's
 * body and a button row. Labels depend on whether the disclaimer is required, while the button
 * mode and decline behaviour depend on the fragment arguments and on container mode. The
 * disclaimer is read from the component once for the labels and read again inside every click
 * handler, each reference being invalidated after use. Accepting marks the disclaimer seen, sets
 * RESULT_OK and returns to the previous state; declining returns without a result, and in the
 * container BOTH case also cancels the event's data update and resets the event.
 */
package com.dralatix.conference.disclaimer.view.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMDisclaimerButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMDisclaimerButtonWidget.ButtonMode;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMDisclaimerWebviewWidget;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.List;

/**
 * @description A configurable pageview that details widgets of a single
 *              {@link QMDisclaimer}
 **/
public class DisclaimerDetailsFragment extends QMPageDetailsViewFragment {
	
	/*
	 * (non-Javadoc)
	 * @see com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment#getWidgets()
	 */
	@Override
	protected List<QMWidget> getWidgets(){
		// Reports the view event each time the widget list is built, before any widget is created.
		reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerDetailsView");
		// Looks the disclaimer component up by its name in the current event's component map; the
		// click handlers below capture this final reference.
		final QMDisclaimerComponent comp= (QMDisclaimerComponent) getQMQuickEvent().getQMComponentsByName().get(QMDisclaimerComponent.getComponentName());
		
		ArrayList<QMWidget> widgets = new ArrayList<QMWidget>();
		
		final QMDisclaimer disclaimer = comp.getActiveDisclaimer();
		QMDisclaimerWebviewWidget webViewWidget = new QMDisclaimerWebviewWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), disclaimer.getBody(), mContext.getString(R.string.DISCLAIMER_WIDGET_WEBVIEW));
		widgets.add(webViewWidget);
		
		
		// Required disclaimers get the accept/decline label keys, others the continue/back keys;
		// e.g. required=false gives BUTTON_DISCLAIMER_CONTINUE here and BUTTON_DISCLAIMER_BACK
		// below.
		String okButtonText = getQMQuickEvent().getLocaler().getString(disclaimer.getRequired() ? L.BUTTON_DISCLAIMER_ACCEPT : L.BUTTON_DISCLAIMER_CONTINUE);
		final QMButtonWidgetDataMapper accept = new QMButtonWidgetDataMapper(okButtonText);
		
		
		String cancelButtonText = getQMQuickEvent().getLocaler().getString(disclaimer.getRequired() ? L.BUTTON_DISCLAIMER_DECLINE : L.BUTTON_DISCLAIMER_BACK);
		final QMButtonWidgetDataMapper decline = new QMButtonWidgetDataMapper(cancelButtonText);
		
		
		// invalidate disclaimer reference, not needed anymore
		disclaimer.invalidate();
		
		// Fetches the active disclaimer again at click time rather than using the one already
		// invalidated above, reports Accepted or Continued from its required flag, then
		// invalidates it.
		QMWidgetAction<QMWidget> acceptAction = new QMWidgetAction<QMWidget>(mContext, null){
			@Override
			public void click(View view, QMWidget obj) {
				QMDisclaimer tmpDisclaimer = comp.getActiveDisclaimer();
				
				if (tmpDisclaimer.getRequired()) {
					reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerAccepted");
				} else {
					reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerContinued");
				}
				tmpDisclaimer.invalidate();
				
				// mark this disclaimer seen
				comp.setUserHasSeenDisclaimer(true);
				
				// Only the accept path sets a result, so under Android's default a decline reaches
				// the launching activity as RESULT_CANCELED.
				getActivity().setResult(Activity.RESULT_OK);
				requestReturnToPreviousState();
			}
		};
		
		// Default decline handler, kept unless the container branch below replaces it: reports
		// Declined or Back and returns without setting a result.
		QMWidgetAction<QMWidget> declineAction = new QMWidgetAction<QMWidget>(mContext, null){
			@Override
			public void click(View view, QMWidget obj) {
				// log decline here
				QMDisclaimer tmpDisclaimer = comp.getActiveDisclaimer();
				if (tmpDisclaimer.getRequired()) {
					reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerDeclined");
				} else {
					reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerBack");
				}
				tmpDisclaimer.invalidate();
				
				// go back to previous state
				requestReturnToPreviousState();
			}
		};
		
		
		
		QMDisclaimerButtonWidget buttonWidget = null;
		Bundle bundle = getArguments();
		// Without APPLICATION_START_EVENT_CHOSEN (Bundle.getBoolean gives false for a missing key)
		// the mode becomes NONE; with it and container mode off it stays ONLY_ACCEPT; with
		// container mode on, a true "containerDisclaimer" keeps ONLY_ACCEPT and anything else
		// gives BOTH.
		ButtonMode buttonMode = ButtonMode.ONLY_ACCEPT;
		if(!bundle.getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN)){
			buttonMode = ButtonMode.NONE;
		} else if(getMultiEventManager().getContainerQuickEvent().isContainerEnabled()){
			if(bundle.getBoolean("containerDisclaimer")){
				buttonMode = ButtonMode.ONLY_ACCEPT;
			} else {
				buttonMode = ButtonMode.BOTH;
				// Replaces the default handler only in the BOTH case, adding cancellation of the
				// pending data update for the event's selected locale and a reset of the event
				// before returning.
				declineAction = new QMWidgetAction<QMWidget>(mContext, null){
					@Override
					public void click(View view, QMWidget obj) {
						// log decline here
						QMDisclaimer tmpDisclaimer = comp.getActiveDisclaimer();
						if (tmpDisclaimer.getRequired()) {
							reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerDeclined");
						} else {
							
							reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerBack");
						}
						tmpDisclaimer.invalidate();
						
						//cancel the update for the current selected quick event
						qmQuickEvent.getDataUpdateManager().cancelUpdate(qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
						//reset the selected quick event
						qmQuickEvent.reset();
						// go back to previous state
						requestReturnToPreviousState();
					}
					
				};
			}
		}
		// Receives both label mappers, the chosen mode and both handlers in accept-then-decline
		// order; the last argument is null.
		buttonWidget = new QMDisclaimerButtonWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getLocaler(), accept, decline, buttonMode, acceptAction, declineAction, null);
		
		widgets.add(buttonWidget);	
		return widgets;
	}
}
