/*
 * Shows the opt-in screen: a description widget, one toggle per statement, and a continue button
 * on first-time load. The fragment arguments decide where the content comes from. It is either a
 * webservice response passed in the bundle, which is parsed and written to the database on the
 * way, or rows already stored. Each toggle is kept in mOptInStatementList, so the continue action
 * can collect the ticked statement IDs and pass them, with the original response text, to the
 * opt-in component's save. Whether the save succeeds, fails or is skipped offline, the activity
 * result is set to OK and the fragment returns to its previous state.
 */
package com.dralatix.conference.optin.view.details;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.dao.OptInDescriptionDAO;
import com.dralatix.conference.optin.dao.OptInStatementDAO;
import com.dralatix.conference.optin.dao.OptInStatementDAOImpl;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMOptInToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMOptInContinueButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMOptInDescriptionWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptInDetailsFragment extends QMPageDetailsViewFragment {

    /**
     * Filled while widgets are built from either source and read when continue is clicked, so it
     * must hold the same toggle instances that are on screen.
     */
    private ArrayList<QMOptInToggleWidget> mOptInStatementList = new ArrayList<>();

    @Override
    protected void initUI() {

        mView.setBackgroundColor(styleSheet.getBackgroundColor());

        styleViews();

        // Content widgets go into optIn_detail. The continue button below is added to activityMain
        // instead, outside that container.
        ViewGroup container = (ViewGroup) getView().findViewById(R.id.optIn_detail);

        mLayoutInflater = LayoutInflater.from(mContext);

        List<QMWidget> widgets = getWidgets();

        for (QMWidget widget : widgets) {
            // createView runs first and getView then fetches the resulting view, which is set up,
            // styled and bound before being added.
            widget.createView(container, mLayoutInflater);
            View convertView = widget.getView();
            widget.setupView(convertView);
            widget.styleView();
            widget.bindView(convertView);
            container.addView(convertView);
        }

        // Null unless this is the first-time load, so later visits show no continue button.
        QMWidget continueButton = getContinueButton();
        if (continueButton != null) {
            ViewGroup activityContainer = (ViewGroup) getView().findViewById(R.id.activityMain);

            continueButton.createView(activityContainer, mLayoutInflater);
            View convertView = continueButton.getView();
            continueButton.setupView(convertView);
            continueButton.styleView();
            continueButton.bindView(convertView);
            activityContainer.addView(convertView);
        }
    }

    public QMWidget getContinueButton() {

        QMWidget widget = null;

        Bundle bundle = getArguments();

        // getBoolean gives false for a missing key, so a bundle without the flag shows no button.
        // The arguments bundle itself must be set.
        boolean isFirstTimeLoad = bundle.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD);

        if (isFirstTimeLoad == true) {
            widget = new QMOptInContinueButtonWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getLocaler().getString(L.BUTTON_OPTIN_CONTINUE));
            QMButtonWidgetDataMapper buttonMapper = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(L.BUTTON_OPTIN_CONTINUE));
            ((QMOptInContinueButtonWidget) widget).setDataMapper(buttonMapper);

            // This is the same bundle entry getOptInDataFromWebservice parses. The click action
            // passes it unchanged to the save, which edits it into the PUT body.
            String webserviceResponse = bundle.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT);
            QMWidgetAction action = getContinueButtonAction(widget, webserviceResponse);
            ((QMOptInContinueButtonWidget) widget).setItemClick(action);
            ((QMOptInContinueButtonWidget) widget).setEnabled(true);
        }

        return widget;
    }


    @Override
    protected List<QMWidget> getWidgets() {

        ArrayList<QMWidget> widgets = new ArrayList<>();
        addOptInWidgets(widgets);

        return widgets;
    }

    public void addOptInWidgets(List<QMWidget> widgets) {

        Bundle bundle=getArguments();

        // A missing flag reads as false, so the screen falls back to the database.
        boolean getDataFromWebService = bundle.getBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE);
        List<QMWidget> optInWidgetList;

        if (getDataFromWebService) {

            //this case is checking if opt in data was returned from service
            // request results through optin home intent
            optInWidgetList = getOptInDataFromWebservice();
        } else {

            //this case loads the opt in data from the database
            optInWidgetList = getOptInDataFromDatabase();
        }

        // The webservice path returns null on a JSON error, which leaves the screen with no opt-in
        // widgets at all.
        if (optInWidgetList != null) {
            widgets.addAll(optInWidgetList);
        }


    }

    // this method will populate the opt in view with data returned
    // from the webservice
    public List<QMWidget> getOptInDataFromWebservice() {

        List<QMWidget> widgets = new ArrayList<>();

        Bundle bundle = getArguments();
        String webserviceResponse = bundle.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT);

        // A missing response gives an empty list, not null.
        if (webserviceResponse != null) {

            QMOptInDescription optInDescription;
            List<QMOptInStatement> optInStatementList;

            try {

                JSONObject jObject = new JSONObject(webserviceResponse);

                optInDescription = parseOptInDescriptionObject(jObject);

                // The description is stored before the statements are parsed. A later error in
                // "statements" still leaves the updated description saved, even though null is
                // returned. Storage exceptions are printed and ignored.
                try {
                    if (optInDescription.exists()) {
                        optInDescription.update();
                    } else {
                        optInDescription.save();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing "statements" array throws here and takes the same null return as any
                // other parse error.
                JSONArray jsonOptInStatementArray = jObject.getJSONArray("statements");
                optInStatementList = parseOptInStatementObject(jsonOptInStatementArray);

            } catch (JSONException exception) {

                QL.with(qmContext, this).e("OptIn: Fail to parse web service result string: " + exception.toString());
                return null;
            }

            QMOptInDescriptionWidget optInDescriptionWidget = new QMOptInDescriptionWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(),
                    optInDescription.getDescription(), mContext.getString(R.string.OPTIN_WIDGET_DESCRIPTION_TEXTVIEW));

            widgets.add(optInDescriptionWidget);
            optInDescription.invalidate();


            // Statements whose text TextUtility reports empty are skipped entirely: no toggle, no
            // list entry and no database write. Shown toggles start from the response's opted
            // value.
            for (QMOptInStatement optInStatement : optInStatementList) {
                String statement = optInStatement.getStatement();

                if (!TextUtility.isEmpty(statement)) {

                    QMOptInToggleWidget optInToggleWidget = new QMOptInToggleWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), statement, mContext.getString(R.string.OPTIN_WIDGET_DESCRIPTION_TOGGLE), true, optInStatement.isOpted(), optInStatement.getOptInStatementId());
                    widgets.add(optInToggleWidget);
                    mOptInStatementList.add(optInToggleWidget);
                    try {
                        if (optInStatement.exists()) {
                            optInStatement.update();
                        } else {
                            optInStatement.save();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    optInStatement.invalidate();
                }
            }
        }
        return widgets;
    }

    // this method will populate the opt in view with data
    // existing in the database
    public List<QMWidget> getOptInDataFromDatabase() {

        List<QMWidget> widgets = new ArrayList<>();

        // The component must be registered under its name, because the lookup result is used
        // without a null check.
        QMOptInComponent optInComponent = (QMOptInComponent) getQMQuickEvent().getQMComponentsByName().get(QMOptInComponent.getComponentName());

        QMOptInDescription optInDescription = optInComponent.getOptInDescription();

        QMOptInDescriptionWidget optInDescriptionWidget = new QMOptInDescriptionWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), optInDescription.getDescription(), mContext.getString(R.string.OPTIN_WIDGET_DESCRIPTION_TEXTVIEW));
        widgets.add(optInDescriptionWidget);
        optInDescription.invalidate();

        Cursor optInStatementCursor = optInComponent.getOptInStatementList();

        if (optInStatementCursor != null) {

            // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs
            // and only the description widget is shown.
            optInStatementCursor.moveToFirst();
            OptInStatementDAOImpl optInStatementDAO = new OptInStatementDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

            while (!optInStatementCursor.isAfterLast()) {

                QMOptInStatement optInStatement = optInStatementDAO.init(optInStatementCursor);
                // As in the webservice path, each toggle starts from the opted value stored for
                // the statement.
                QMOptInToggleWidget optInToggleWidget = new QMOptInToggleWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), optInStatement.getStatement(), mContext.getString(R.string.OPTIN_WIDGET_DESCRIPTION_TOGGLE), true, optInStatement.isOpted(), optInStatement.getOptInStatementId());
                widgets.add(optInToggleWidget);
                mOptInStatementList.add(optInToggleWidget);

                optInStatementCursor.moveToNext();
            }
        }

        if (optInStatementCursor != null)
            optInStatementCursor.close();

        return widgets;
    }

    private QMOptInDescription parseOptInDescriptionObject(JSONObject jObject) throws JSONException {

        QMOptInComponent optInComponent = (QMOptInComponent) getQMQuickEvent().getQMComponentsByName().get(QMOptInComponent.getComponentName());
        OptInDescriptionDAO optInDescriptionDAO = optInComponent.getOptInDescriptionDAO();

        // Looks up the stored description by "optInId". If none exists, a blank one is created
        // with that ID, so the caller's exists() check later chooses save instead of update.
        String optInDescriptionId = jObject.getString("optInId");
        QMOptInDescription optInDescription = optInDescriptionDAO.init(optInDescriptionId);

        if (optInDescription.exists() == false) {
            optInDescription = optInDescriptionDAO.init();
            optInDescription.setOptInDescriptionId(optInDescriptionId);
        }

        // "title" and "description" must both be present; otherwise getString throws and the whole
        // webservice load returns null.
        String optInTitle = jObject.getString("title");
        optInDescription.setTitle(optInTitle);

        String optInDescriptionText = jObject.getString("description");
        optInDescription.setDescription(optInDescriptionText);

        return optInDescription;
    }

    private List<QMOptInStatement> parseOptInStatementObject(JSONArray jsonArray) throws JSONException {

        QMOptInComponent optInComponent = (QMOptInComponent) getQMQuickEvent().getQMComponentsByName().get(QMOptInComponent.getComponentName());
        OptInStatementDAO optInStatementDAO = optInComponent.getOptInStatementDAO();

        List<QMOptInStatement> statementList = new ArrayList<>();

        for (int index = 0; index < jsonArray.length(); index++) {

            JSONObject jsonObject = jsonArray.getJSONObject(index);
            // Each statement needs "statementId", "statement" and a boolean "opted". Any one
            // missing throws and aborts the load.
            String optInStatementId = jsonObject.getString("statementId");
            QMOptInStatement optInStatement = optInStatementDAO.init(optInStatementId);

            if (optInStatement.exists() == false) {
                optInStatement = optInStatementDAO.init();
                optInStatement.setOptInStatementId(optInStatementId);
            }

            String statement = jsonObject.getString("statement");
            optInStatement.setStatement(statement);

            boolean isOpted = jsonObject.getBoolean("opted");
            optInStatement.setIsOpted(isOpted);

            statementList.add(optInStatement);

        }
        return statementList;
    }

    private QMWidgetAction<QMWidget> getContinueButtonAction(final QMWidget qmWidgetClean, final String responseJSON) {

        return new QMWidgetAction<QMWidget>(mContext, qmWidgetClean) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {

                // Analytics and the submitted flag are recorded before the connectivity check, so
                // they apply even offline, when nothing is sent.
                reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInSent");

                QMUserManager userManager = getQMQuickEvent().getQMUserManager();
                userManager.setUserHasSubmittedOptIn(true);

                if (ActivityUtility.isOnlineForAction(OptInDetailsFragment.this.mContext)) {

                    QMOptInComponent currentOptInComponent = (QMOptInComponent) qmQuickEvent.getQMComponentsByName()
                            .get(QMOptInComponent.getComponentName());

                    //clicked continue and network is up
                    currentOptInComponent.saveOptInSelection(saveOptInSelectCallback(), responseJSON, getUserOptedStatementIDs());
                } else {
                    // The toast is posted to the UI thread; the finishing steps below run at once
                    // without waiting for it.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ActivityUtility.showMissingInternetToast(OptInDetailsFragment.this.mContext);

                        }
                    });

                    //since the network is down, we just will complete the activity

                    Activity activity = getActivity();
                    activity.setResult(Activity.RESULT_OK);

                    requestReturnToPreviousState();
                }
            }
        };
    }

    /**
     * Ignores both the result and the exception. On success or failure the activity result is OK
     * and the fragment returns to its previous state.
     */
    private QMCallback<Boolean> saveOptInSelectCallback() {

        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean result, Exception qme) {

                Activity activity = getActivity();
                activity.setResult(Activity.RESULT_OK);

                requestReturnToPreviousState();
            }
        };
    }

    /**
     * A set drops duplicate IDs. Toggles left off are omitted, so the save marks only these and
     * leaves the others as the response had them.
     */
    private Set<String> getUserOptedStatementIDs() {

        Set<String> optedStatementIDs = new HashSet<String>();
        for (QMOptInToggleWidget widget : mOptInStatementList) {
            if (widget.isToggled()) {
                optedStatementIDs.add(widget.getOptInStatementId());
            }
        }

        return optedStatementIDs;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_optin_detail_fragment;
    }

    public ArrayList<QMOptInToggleWidget> getOptInStatementList() {
        return mOptInStatementList;
    }

    /**
     * Replacing the list changes which toggles the continue action reads.
     */
    public void setOptInStatementList(ArrayList<QMOptInToggleWidget> optInStatementList) {
        this.mOptInStatementList = optInStatementList;
    }

}
