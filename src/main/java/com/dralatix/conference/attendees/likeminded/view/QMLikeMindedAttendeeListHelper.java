/*
 * Supplies the like-minded attendee list with its settings: a new cursor loader helper, the row
 * layout, localized empty-list, failure and progress texts, a tinted placeholder image and a
 * standard options menu. The texts insert the current titles of the like-minded, like-minded
 * attendees and settings components, read at call time. All fields are set once in the constructor
 * and never reassigned in this class.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.QMGraphicsHelper;

public class QMLikeMindedAttendeeListHelper {

    protected QMLikeMindedAttendeesComponent mLikeMindedAttendeesComponent;
    protected QMLikeMindedComponent mLikeMindedComponent;
    protected Localer mLocaler;
    protected QMGraphicsHelper mGraphicsHelper;
    protected LikeMindedDAO mLikeMindedDAO;

    public QMLikeMindedAttendeeListHelper(QMLikeMindedAttendeesComponent component, QMLikeMindedComponent likeMindedComponent, Localer localer, QMGraphicsHelper graphicsHelper) {
        this.mLikeMindedAttendeesComponent = component;
        this.mLikeMindedComponent = likeMindedComponent;
        this.mLocaler = localer;
        this.mGraphicsHelper = graphicsHelper;
        // The DAO is read from the attendees component once, so it stays fixed for this helper's
        // lifetime.
        this.mLikeMindedDAO = component.getLikeMindedDAO();
    }

    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Builds a new helper on every call rather than handing out a shared instance.
        return new CursorLoaderHelperImpl2();
    }

    public int getListRowLayout() {
        return R.layout.attendees_row;
    }

    public String getListHeaderMessage(Context ctx) {
        // Looks up the settings component by its registered name in the event's component map, so
        // its title can be named in the message.
        QMSettingsComponent myProfileComponent = (QMSettingsComponent) mLikeMindedAttendeesComponent.getQMQuickEvent().getQMComponentsByName().get(QMSettingsComponent.getComponentName());
        String profileComponentTitle = myProfileComponent.getTitle();
        // Falls back to the localized settings label when that component is unavailable or its
        // title is null or empty, so the message does not name a hidden or untitled screen.
        if (!myProfileComponent.isAvailable() || TextUtils.isEmpty(profileComponentTitle)) {
            profileComponentTitle = mLocaler.getString(L.LABEL_SETTINGS);
        }
        // The format gets three arguments in order: the like-minded title, the like-minded
        // attendees title, then the settings title chosen above.
        return mLocaler.getString(L.LABEL_EMPTY_LIKEMINDED_MESSAGE, mLikeMindedComponent.getTitle(), this.mLikeMindedAttendeesComponent.getTitle(), profileComponentTitle);
    }

    public String getListHeaderFailMessage(Context ctx) {
        return mLocaler.getString(L.LABEL_EMPTY_LIKEMINDED_FAIL);
    }

    public String getCalculatingMessage(Context ctx) {
        return mLocaler.getString(L.ALERT_LIKEMINDED_CALCULATING_MESSAGE, mLikeMindedComponent.getTitle(), this.mLikeMindedAttendeesComponent.getTitle());
    }

    public String getListTitle(Context ctx) {
        // Returns null, so this helper supplies no list title.
        return null;
    }

    public int getPlaceholderResourceId() {
        return R.drawable.bg_like_minded;
    }

    public Drawable getPlaceholderDrawable(Context context) {
        // Fetches the large empty-state icon by resource name for the current event, then tints it
        // with the stylesheet's body text colour.
        Drawable backgroundDrawable = mGraphicsHelper.getDrawable(context, "icon_likeminded_empty_large", mLikeMindedAttendeesComponent.getQMQuickEvent());
        return mGraphicsHelper.styleDrawable(backgroundDrawable, mLikeMindedAttendeesComponent.getQMQuickEvent().getStyleSheet().getBodyTextColor());
    }

    public boolean providesOptionsMenu() {
        return true;
    }

    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates only the shared standard list menu, with nothing specific to this list.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }
}
