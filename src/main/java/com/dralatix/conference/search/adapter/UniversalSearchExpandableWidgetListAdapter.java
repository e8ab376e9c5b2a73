/*
 * Feeds a sticky-header list that shows the results of several SearchDaoHelper sections as one
 * flat list. Each section gives its cursor's rows while expanded, a single placeholder row while
 * collapsed, and nothing when its cursor is null or empty. getCount, getItem,
 * getSectionForPosition, getSectionAdjustedPosition and getPositionForSection all walk the
 * sections in list order using that same count, so a flat position maps the same way everywhere.
 * getView turns a row into a typed widget through the section's DAO and attaches a click action
 * that opens the owning component's detail screen. Counts stay at zero until notifyDataSetChanged
 * has run, which setCursor and toggleSection both trigger.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVideoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class UniversalSearchExpandableWidgetListAdapter
        extends
        BaseAdapter
        implements
        StickyListHeadersAdapter,
        SectionIndexer
{

    /**
     * Created lazily from mContext the first time a header or row view is needed.
     */
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected QMStyleSheet mStyleSheet;
    /**
     * Holds only the widget for the row built most recently, because getView replaces it on every
     * call.
     */
    protected QMWidget mWidget;
    /**
     * Cursor column index read as the row id in getItemId.
     */
    static final int ROW_ID = 0;
    /**
     * Stored as the caller's list without a copy. Its order sets the section order, and its
     * indexes are the header ids.
     */
    protected List<SearchDaoHelper> mSections;
    protected QMQuickEvent mQMQuickEvent;
    /**
     * False until the first notifyDataSetChanged, and again after notifyDataSetInvalidated. While
     * false, getCount returns 0, getItem returns null and getItemId returns 0.
     */
    private boolean mIsDataValid;

    /**
     * The position here is a section index, not a row position. The refresh is needed because a
     * collapsed section then counts as one row instead of its cursor size.
     */
    public boolean toggleSection(int position) {
        boolean isCollapsed = mSections.get(position).toggleDisplay();
        notifyDataSetChanged();
        return isCollapsed;
    }

    public UniversalSearchExpandableWidgetListAdapter(Context context,
            QMQuickEvent appInstance, QMStyleSheet styleSheet,
            ArrayList<SearchDaoHelper> list) {
        mContext = context;
        mStyleSheet = styleSheet;
        mQMQuickEvent = appInstance;
        mSections = list;
        mIsDataValid = false;
    }

    public void setCursor(int positionInList, Cursor cursor) {
        // An index at or beyond the section count is silently ignored and does not refresh the
        // list.
        if (positionInList < mSections.size()) {
            mSections.get(positionInList).setCursor(cursor);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        // A new header is inflated on every call, and the view passed in is never reused.
        view = mLayoutInflater.inflate(getHeaderViewLayoutResource(),
                null, false);
        bindHeaderView(view, position);
        return view;
    }

    protected void bindHeaderView(View headerView, int position) {
        TextView headerTextView = (TextView) headerView
                .findViewById(R.id.sectionHeader);
        ImageView arrow = (ImageView) headerView
                .findViewById(R.id.sectionArrow);
        RelativeLayout header = (RelativeLayout) headerView
                .findViewById(R.id.expandableRowHeader);
        header.setBackgroundResource(R.drawable.bg_rounded_top);
        // The position is a flat row position, which is mapped to the section whose header this
        // is.
        SearchDaoHelper helper = mSections
                .get(getSectionForPosition(position));
        // The arrow turns to 90 degrees for an expanded section and to 270 degrees for a collapsed
        // one.
        arrow.setRotation(helper.isDisplayed() ? 90 : 270);
        String headerViewText = helper.getName();
        TextUtility.setText(headerTextView, headerViewText);
        TextUtility.setTextSize(headerTextView, mContext.getResources()
                .getInteger(R.integer.large_text_size));

        GradientDrawable headerDrawable = (GradientDrawable) header
                .getBackground();
        int barTintColor = mStyleSheet.getHeaderBarColor();
        // With an opaque theme, the bar takes the header colour, and the text and arrow turn white
        // on a dark colour or use section_header_dark_text on a light one. With a transparent
        // theme, the bar takes the transparent colour and the text and arrow take the header
        // colour.
        if (!mStyleSheet.isThemeTransparent()) {
            headerDrawable.setColor(barTintColor);
            boolean isHeaderColorDark = BitmapDrawableUtility
                    .isColorDark(barTintColor);

            if (isHeaderColorDark) {
                TextUtility.setTextColor(headerTextView, Color.WHITE);
                BitmapDrawableUtility.styleImageView(arrow, Color.WHITE);
            } else {
                int titleColor = mContext.getResources().getColor(
                        R.color.section_header_dark_text);
                TextUtility.setTextColor(headerTextView, titleColor);
                BitmapDrawableUtility.styleImageView(arrow, titleColor);
            }
        } else {
            headerDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(headerTextView,
                    mStyleSheet.getHeaderBarColor());
            BitmapDrawableUtility.styleImageView(arrow,
                    mStyleSheet.getHeaderBarColor());

            headerDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(headerTextView,
                    barTintColor);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Every row in a section maps to the same index, so the list shows one sticky header per
        // section.
        return getSectionForPosition(position);
    }

    @Override
    public int getCount() {
        // Example: sections with 3 rows, a null cursor, and 5 rows but collapsed give 3 + 0 + 1 =
        // 4.
        int count = 0;
        if (mIsDataValid) {
            for (int index = 0; index < mSections.size(); index++) {
                count += getSectionCursorCount(index);
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (mIsDataValid) {
            for (int index = 0; index < mSections.size(); index++) {
                int countSize = getSectionCursorCount(index);
                // Empty sections are skipped, so they use up no positions.
                if (countSize != 0) {
                    if (position < countSize) {
                        // The section's DAO builds the object from its own cursor at the position
                        // within the section.
                        return mSections.get(index).getDao().init(
                                mSections.get(index).getCursor(), position);
                    }
                    // Example with counts 3, 0 and 5 and position 4: the first section does not
                    // hold it, so the position becomes 1. The empty section is skipped, and the
                    // third section returns its row 1.
                    position -= countSize;
                }
            }

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        if (mIsDataValid) {
            final int section = getSectionForPosition(position);
            final int relativePosition = getSectionAdjustedPosition(position,
                    section);
            final Cursor cursor = mSections.get(section).getCursor();
            // If the cursor cannot move to that row, the id stays 0.
            if (cursor.moveToPosition(relativePosition)) {
                id = cursor.getLong(ROW_ID);
            }
        }
        return id;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Marking the data valid here is what lets the first setCursor or toggleSection make rows
        // appear.
        mIsDataValid = true;

    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        mIsDataValid = false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        int section = getSectionForPosition(position);
        Cursor cursor = mSections.get(section).getCursor();
        // The same flat-position walk as getItem, stopped at the section found above.
        int adjustedPos = getSectionAdjustedPosition(position, section);
        QMBaseDAO dao = mSections.get(section).getDao();

        // Only expanded sections build a widget. A collapsed section's single counted row becomes
        // the placeholder in the else branch.
        if (mSections.get(section).isDisplayed()) {
            switch (mSections.get(section).getType()) {
                case SearchDaoHelper.ATTENDEE:
                    QMAttendee attendee = (QMAttendee) dao.init(cursor,
                            adjustedPos);
                    mWidget = new QMAttendeeWidget(mContext,
                            mQMQuickEvent.getQMContext(), mQMQuickEvent,
                            mStyleSheet, mQMQuickEvent.getQPicContext(),
                            attendee, "");
                    break;
                case SearchDaoHelper.DOCUMENT:
                    QMDocument document = (QMDocument) dao.init(cursor,
                            adjustedPos);
                    mWidget = new QMDocumentWidget(mContext,
                            mQMQuickEvent.getQMContext(), mStyleSheet,
                            mQMQuickEvent.getQPicContext(), document, "");
                    break;
                case SearchDaoHelper.EVENT:
                    QMEvent event = (QMEvent) dao.init(cursor, adjustedPos);
                    // The event widget also gets the my-schedule and what's-on-now components from
                    // the map. The section's DAO is cast to EventDAO, so an EVENT section must be
                    // built with that DAO.
                    Map<String, QMComponent> componentMap = mQMQuickEvent
                            .getQMComponentsByName();
                    mWidget = new QMEventWidget(mContext,
                            mQMQuickEvent.getQMContext(), mStyleSheet,
                            mQMQuickEvent.getQPicContext(),
                            event,
                            "",
                            QMEventWidget.EventWidgetViewType.DETAIL,
                            (QMMyScheduleComponent) componentMap
                                    .get(QMMyScheduleComponent
                                            .getComponentName()),
                            (QMWhatsOnNowComponent) componentMap
                                    .get(QMWhatsOnNowComponent
                                            .getComponentName()), (EventDAO)dao,
                            mQMQuickEvent.getLocaler(), mQMQuickEvent.getQMUserManager());
                    break;
                case SearchDaoHelper.EXHIBITOR:
                    QMExhibitor exhibitor = (QMExhibitor) dao.init(cursor,
                            adjustedPos);
                    // The exhibitor component must be in the map, because its placeholder drawable
                    // is fetched without a check. The sponsor and video cases depend on their
                    // components in the same way.
                    mWidget = new QMExhibitorWidget(mContext,
                            mQMQuickEvent.getQMContext(), mStyleSheet,
                            mQMQuickEvent.getQPicContext(), mQMQuickEvent.getLocaler(), exhibitor,
                            mQMQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName()).getPlaceholderDrawable(mContext),
                    true,
                    "");
                    break;
                case SearchDaoHelper.SPEAKER:
                    QMSpeaker speaker = (QMSpeaker) dao.init(cursor,
                            adjustedPos);
                    mWidget = new QMSpeakerWidget(mContext,
                            mQMQuickEvent.getQMContext(), mStyleSheet,
                            mQMQuickEvent.getQPicContext(), speaker, "");
                    break;
                case SearchDaoHelper.SPONSOR:
                    QMSponsor sponsor = (QMSponsor) dao.init(cursor,
                            adjustedPos);
                    mWidget = new QMSponsorWidget(mContext,
                            mQMQuickEvent.getQMContext(), mStyleSheet,
                            mQMQuickEvent.getQPicContext(), mQMQuickEvent.getLocaler(), sponsor,
                            mQMQuickEvent.getQMComponentsByName().get(QMSponsorsComponent.getComponentName()).getPlaceholderDrawable(mContext),
                    true,
                    "");
                    break;
                case SearchDaoHelper.VIDEO:
                    QMVideo video = (QMVideo) dao.init(cursor, adjustedPos);
                    mWidget = new QMVideoWidget(mContext,
                            mQMQuickEvent.getQMContext(), mStyleSheet,
                            mQMQuickEvent.getQPicContext(),
                            video,
                            mQMQuickEvent.getQMComponentsByName().get(QMVideosComponent.getComponentName()).getPlaceholderDrawable(mContext),
                    "");
                    break;
                default:
                    // An unknown type code gives an empty View with no data bound and no click
                    // action.
                    return new View(mContext);
            }

            // The view passed in for recycling is ignored, and a new view is created from the new
            // widget for every row.
            view = mWidget.createView(parent, mLayoutInflater);

            // Only row widgets receive data, a click action, setup, binding and styling. Any other
            // widget is returned just as createView made it.
            if (mWidget instanceof QMRowWidgetInterface) {
                QMObject data = null;
                QMWidgetAction<QMObject> widgetAction = null;

                // Each case builds the row's object again through the DAO and passes the component
                // name that matches the section's type, so a click opens that component's detail
                // screen.
                switch (mSections.get(section).getType()) {
                    case SearchDaoHelper.ATTENDEE:
                        data = (QMObject) dao.init(cursor, adjustedPos);
                        widgetAction = getItemClickListener(data,
                                QMAttendeesComponent.getComponentName());
                        break;

                    case SearchDaoHelper.DOCUMENT:
                        data = (QMObject) dao.init(cursor, adjustedPos);
                        widgetAction = getItemClickListener(data,
                                QMDocumentsComponent.getComponentName());
                        break;

                    case SearchDaoHelper.EVENT:
                        data = (QMObject) dao.init(cursor, adjustedPos);
                        widgetAction = getItemClickListener(data,
                                QMEventsComponent.getComponentName());
                        break;

                    case SearchDaoHelper.EXHIBITOR:
                        data = (QMObject) dao.init(cursor, adjustedPos);
                        widgetAction = getItemClickListener(data,
                                QMExhibitorsComponent.getComponentName());
                        break;

                    case SearchDaoHelper.SPEAKER:
                        data = (QMObject) dao.init(cursor, adjustedPos);
                        widgetAction = getItemClickListener(data,
                                QMSpeakersComponent.getComponentName());
                        break;

                    case SearchDaoHelper.SPONSOR:
                        data = (QMObject) dao.init(cursor, adjustedPos);
                        widgetAction = getItemClickListener(data,
                                QMSponsorsComponent.getComponentName());
                        break;

                    case SearchDaoHelper.VIDEO:
                        data = (QMObject) dao.init(cursor, adjustedPos);
                        widgetAction = getItemClickListener(data,
                                QMVideosComponent.getComponentName());
                        break;

                }

                // The action and the data are attached before setupView and bindView, which run
                // after them.
                mWidget.setItemClick(widgetAction);
                QMRowWidgetInterface rowInterface = (QMRowWidgetInterface) mWidget;
                rowInterface.attachData(data);

                mWidget.setupView(view);
                mWidget.bindView(view);
                mWidget.styleView();
            }
        } else {
            // Collapsed section: placeholder row of minimal height
            view = new View(mContext);
            // A width of 0 and a height of 1 keeps the collapsed section's single counted row
            // almost invisible, while the section still has a row to carry its header.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 1);
            view.setLayoutParams(lp);
        }

        return view;

    }

    /**
     * Converts a flat position into a row index within the given section. Example with counts 3
     * and 5: position 4 in section 1 becomes 4 - 3 = 1.
     */
    private int getSectionAdjustedPosition(int position, int section) {
        for (int index = 0; index <= section; index++) {
            int count = getSectionCursorCount(index);
            if (count != 0) {
                if (position < count) {
                    return position;
                }
                position -= count;
            }
        }
        return position;
    }

    private int getSectionCursorCount(int section) {
        SearchDaoHelper helper = mSections.get(section);
        Cursor cursor = helper.getCursor();

        if (cursor != null && cursor.getCount() != 0) {
            // A collapsed section counts one row so its header stays on screen. A null or empty
            // cursor counts zero, so that section and its header disappear.
            return !helper.isDisplayed() ? 1 : cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public Object[] getSections() {
        // The names are in section order, matching the indexes used by getPositionForSection and
        // getSectionForPosition.
        String[] names = new String[mSections.size()];
        for (int index = 0; index < mSections.size(); index++) {
            names[index] = mSections.get(index).getName();
        }
        return names;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first flat position of the section by summing the counts of the sections
        // before it. Example with counts 3, 0 and 5: section 2 starts at 3.
        int position = 0;
        for (int index = 0; index < section; index++) {
            position += getSectionCursorCount(index);
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int index = 0; index < mSections.size(); index++) {
            int count = getSectionCursorCount(index);
            if (count != 0) {
                if (position < count) {
                    return index;
                }
                position -= count;
            }
        }

        // Returns -1 for a position at or beyond the total count.
        return -1;
    }

    /**
     * Subclasses can supply another layout, but bindHeaderView needs it to contain sectionHeader,
     * sectionArrow and expandableRowHeader.
     */
    protected int getHeaderViewLayoutResource() {
        return R.layout.qm_section_header;
    }

    public QMWidgetAction<QMObject> getItemClickListener(
            final QMObject qmObject,
            final String componentName) {
        return new QMWidgetAction<QMObject>(mContext, qmObject) {

            @Override
            public void click(View v, QMObject qmo) {
                // The component is looked up by name when the row is clicked, not when the action
                // is created.
                QMComponent detailComponent = mQMQuickEvent
                        .getQMComponentsByName().get(componentName);
                // The detail intent is requested with a null object. The row is identified only by
                // the ID extra, taken from the object the widget passes to click.
                Intent detailIntent = detailComponent.getDetailIntent(
                        mContext,
                        null);
                Bundle extras = new Bundle();
                extras.putLong("ID", qmo.getId());

                detailIntent.putExtras(extras);
                mContext.startActivity(detailIntent);
            }

        };
    }

}
