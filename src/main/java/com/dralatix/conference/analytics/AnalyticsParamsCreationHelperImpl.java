/*
 * Turns the stored analytics rows of one session into the payload to send, plus the list of row
 * ids it covers. The payload list starts with the app id, device id and "SILENT", followed by one
 * AnalyticsParam per accepted row. A start-session row gets device, build and locale details, a
 * mark-event row gets its event fields, and any other method name gets an empty argument list.
 * Reading stops at a second start-session row, so one payload never spans two session starts.
 */
package com.dralatix.conference.analytics;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.dralatix.app3914.R;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AnalyticsParamsCreationHelperImpl implements AnalyticsParamsCreationHelper {

    Context mContext;
    AnalyticsDAO mAnalyticsDAO;

    public AnalyticsParamsCreationHelperImpl(Context context, AnalyticsDAO analyticsDAO) {
        mContext = context;
        mAnalyticsDAO = analyticsDAO;
    }

    @Override
    public AnalyticsParams getAnalyticsParamsList(String sessionId, String appID, String UDID, String attendeeId) {
        ArrayList<String> analyticRowIds = new ArrayList<>();
        // Mixed list: three header strings first, then AnalyticsParam objects.
        ArrayList<Object> analytics = new ArrayList<>();
        analytics.add(appID);
        analytics.add(UDID);
        analytics.add("SILENT");
        QMContext qmContext = new QMContext(appID);
        AnalyticsParams analyticsParams;
        Cursor c = mAnalyticsDAO.getAnalyticsForSessionId(sessionId);
        // An empty cursor gives a payload of only the three header entries and an empty id list;
        // the cursor is closed in both cases.
        if (c.getCount() > 0) {
            c.moveToFirst();
            int numberOfItems = c.getCount();
            // Row ids already added; a repeated id is logged and skipped, so it appears only once
            // in the payload and in the id list.
            Set<String> addedRowIds = new HashSet<>();
            boolean hasAddedStartSession = false;
            for (int i = 0; i < numberOfItems; i++) {
                QMAnalytics row = mAnalyticsDAO.init(c, i);
                String methodName = row.getMethodName();
                ArrayList<String> innerParams = new ArrayList<>();

                String rowId = row.getId() + "";
                if (addedRowIds.contains(rowId)) {
                    QL.with(qmContext, this).key(QL.LOG_KEY.Analytics)
                            .w(String.format("Duplicate analytic event was found with rowId [%s]. Skipped.", rowId));
                    continue;
                }

                // Only the first start-session row is expanded, with 14 arguments in a fixed order
                // that includes the build number, OS release, model, system locale and attendee
                // id.
                if (methodName.equals(QMAnalytics.START_SESSION) && !hasAddedStartSession) {
                    innerParams.add(row.getAppID());
                    innerParams.add(row.getTimestamp());
                    innerParams.add(row.getSessionID());
                    innerParams.add(row.getUDID());
                    innerParams.add(mContext.getString(R.string.buildNumber));
                    innerParams.add("Android");
                    innerParams.add(Build.VERSION.RELEASE);
                    // Both slash kinds are stripped after joining, so manufacturer "Acme" and
                    // model "X1/2" give "AcmeX12".
                    String model = Build.MANUFACTURER + "/" + Build.MODEL;
                    model = model.replace("\\", "");
                    model = model.replace("/", "");
                    innerParams.add(model);
                    innerParams.add(QMLocale.getSystemLocale());
                    innerParams.add("0");
                    innerParams.add("0");
                    innerParams.add("default");
                    innerParams.add(attendeeId);
                    innerParams.add(row.getIsLoginSession());
                    hasAddedStartSession = true;
                } else if (methodName.equals(QMAnalytics.START_SESSION) && hasAddedStartSession) {
                    break;
                } else if (methodName.equals(QMAnalytics.MARK_EVENT)) {
                    innerParams.add(row.getAppID());
                    innerParams.add(row.getTimestamp());
                    innerParams.add(row.getSessionID());
                    innerParams.add(row.getUDID());
                    innerParams.add(row.getEventName());
                    innerParams.add(row.getPID());
                    innerParams.add(row.getSID());
                }

                // The id list matches the payload rows one for one.
                analyticRowIds.add(rowId);
                addedRowIds.add(rowId);
                AnalyticsParam obj = new AnalyticsParam(String.valueOf(row.getId()), methodName, innerParams);
                analytics.add(obj);
            }
        }
        analyticsParams = new AnalyticsParams(analyticRowIds, analytics);
        c.close();
        return analyticsParams;
    }

}
