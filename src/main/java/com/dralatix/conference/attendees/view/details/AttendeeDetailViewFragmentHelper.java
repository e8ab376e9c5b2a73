/*
 * Builds the widget sections for an attendee's detail screen: a profile-image header section and a
 * section of contact and profile fields. getWidgetSections stores the context and style sheet in
 * fields, then calls addImage and addFields, which read those fields along with the event and
 * component given to the constructor. addFields puts the component's configured field items into a
 * fixed order and drops any item not in that order. For each item it checks visibility,
 * configuration, contact exchange and emptiness, picks a widget type, and uses setWidgetAction to
 * attach tap actions for email, phone and website.
 */
package com.dralatix.conference.attendees.view.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;

public class AttendeeDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * Set on each getWidgetSections call; the click actions built in setWidgetAction read this
     * field when tapped, not when they are created.
     */
    private Context mContext;

    private QMAttendee mDetailObject;

    private ArrayList<QMWidgetSectionInterface> mSections;

    /**
     * Assigned in getWidgetSections; addImage and addFields read this field rather than a
     * parameter, so they depend on that method running first.
     */
    private QMStyleSheet mStyleSheet;
    private QMQuickEvent mQuickEvent;

    private QMAttendeesComponent mAttendeesComponent;

    /**
     * The event supplies the contexts and localer passed to every widget; the component supplies
     * field configuration, photo visibility and contact-exchange state.
     */
    public AttendeeDetailViewFragmentHelper(QMQuickEvent qmQuickEvent, QMAttendeesComponent attendeesComponent){
        mQuickEvent = qmQuickEvent;
        mAttendeesComponent = attendeesComponent;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // These fields must be assigned before the add methods run, because those methods read
        // mStyleSheet and setWidgetAction reads mContext.
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMAttendee) qmObject;
        mSections = new ArrayList<QMWidgetSectionInterface>();
        // Section order is fixed: the image header always comes first and the field list second,
        // giving a list of exactly two sections.
        mSections.add(addImage(mContext, mDetailObject));
        mSections.add(addFields(mContext, mDetailObject));
        return mSections;
    }

    protected QMWidgetSectionInterface addImage(Context context, QMAttendee detailObject){

        QMWidgetSection section = new QMWidgetSection(context);

        //This is only for hearing the content description via talk back.
        String contentDescription = context.getString(R.string.ATTENDEE_DETAIL_PROFILE_IMAGE);
        if(TextUtility.isEmpty(detailObject.getLargeImageUrl())){
            contentDescription = context.getString(R.string.ATTENDEE_DETAIL_PROFILE_IMAGE_DEFAULT);
        }

        QMProfileImageWidget imageWidget =
                new QMProfileImageWidget(
                        context,
                        mQuickEvent.getQMContext(),
                        mStyleSheet,
                        mQuickEvent.getQPicContext(), true,
                        contentDescription
                );


        // Tries the large URL, then medium, then small. For example, with large empty and medium
        // set, the medium URL is used; if all three are empty the result is "".
        QMPresentationWidgetWithListenersDataMapper imageMapper = new QMPresentationWidgetWithListenersDataMapper(mStyleSheet);
        String smallUrl = detailObject.getSmallImageUrl();
        String mediumUrl = detailObject.getMediumImageUrl();
        String largeUrl = detailObject.getLargeImageUrl();
        String imageUrl = !TextUtils.isEmpty(largeUrl) ? largeUrl : !TextUtils.isEmpty(mediumUrl) ? mediumUrl : !TextUtils.isEmpty(smallUrl) ? smallUrl : "";
        // If the component hides the photo field, an empty URL is passed even when one exists, so
        // the default attendee drawable is used. Either way the image is drawn with a circular
        // crop.
        imageMapper.setImageView1(!mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name()) ? "" : imageUrl, R.drawable.image_attendee_default, null, new CropCircleTransformation());
        // First and last name go into the header's two text views; only the first-name view gets a
        // spoken description.
        imageMapper.setTextView1Data(detailObject.getFirstName());
        imageMapper.setTextView1ContentDescription(context.getString(R.string.ATTENDEE_DETAIL_NAME));

        imageMapper.setTextView2Data(detailObject.getLastName());
        imageWidget.setDataMapper(imageMapper);
        section.addWidget(imageWidget);


        return section;
    }

    /**
     * Builds one section holding a widget for each field that passes the display rules, in the
     * fixed order set below.
     */
    protected QMWidgetSectionInterface addFields(Context context, QMAttendee detailObject){
        //Section
        QMWidgetSection section = new QMWidgetSection(context);
        // The component's list is copied so that the removals done by addReorderedQMListItem
        // change only the copy.
        ArrayList<QMListItem> clonedOriginalList = new ArrayList<>(mAttendeesComponent.getComponentGeneralListItems());
        ArrayList<QMListItem> reorderedList = new ArrayList<>();
        // These calls set the display order: title, company, phone, email, website,
        // additionalField1 to 3, bio, then additionalField4 and 5. Items whose names are not in
        // this sequence stay in the copy and are never shown.
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.title.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.company.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.phone.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.email.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.website.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField1.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField2.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField3.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.bio.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField4.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField5.name(), clonedOriginalList, reorderedList);
        for(QMListItem listItem : reorderedList) {
            String fieldName = listItem.getName();
            // getFieldData returns "" for a name it does not know, so such an item fails the
            // emptiness check and is skipped.
            String field = getFieldData(fieldName, detailObject);
            boolean bAdd = false;

            // Website and bio ignore contact exchange. They need visibility, configuration and a
            // non-blank value.
            if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name()) || TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.website.name())) {
                //Website and bio should always have the same conditions applied.
                if (isFieldVisible(fieldName, detailObject) && isFieldConfigured(listItem) && !isFieldEmpty(field)) {
                    bAdd = true;
                }
            }
            else if((hasContactExchanged(detailObject) || (isFieldVisible(fieldName, detailObject) && isFieldConfigured(listItem))) && !isFieldEmpty(field)) {
                // For every other field, an exchanged contact or generated lead overrides
                // visibility and configuration. For example, a phone number whose attendee
                // disallows phone still shows if a contact was exchanged and the value is not
                // blank.
                bAdd = true;
            }

            if(bAdd){
                // Both descriptions may be null. The show-more description is non-null only for
                // bio, so additionalField4 and 5 receive null.
                String contentDescription = getFieldContentDescription(context, fieldName);
                String contentDescriptionForShowMore = getFieldShowMoreContentDescription(context, fieldName);
                //Widgets
                if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name())){
                    // Bio uses an expandable text block so that long text can be collapsed behind
                    // a show-more control.
                    QMExpandableTextBlockWidget fieldWidget = new QMExpandableTextBlockWidget(
                            context,
                            mQuickEvent.getQMContext(),
                            mStyleSheet,
                            field,
                            mQuickEvent.getQPicContext(), mQuickEvent.getLocaler(),
                            contentDescription,
                            contentDescriptionForShowMore
                    );
                    String fieldData = field;
                    // setWidgetAction returns the same widget it was given, so this cast always
                    // matches. Bio gets no click action.
                    QMExpandableTextBlockWidget actionWidget = (QMExpandableTextBlockWidget) setWidgetAction(fieldName, fieldData, fieldWidget);

                    section.addWidget(actionWidget);
                }else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField4.name()) || TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField5.name())){
                    // additionalField4 and 5 are rendered as expandable web content rather than
                    // plain text.
                    QMExpandableWebViewWidget fieldWidget =  new QMExpandableWebViewWidget(
                            context,
                            mQuickEvent.getQMContext(),
                            mStyleSheet,
                            field,
                            mQuickEvent.getQPicContext(),
                            mQuickEvent.getLocaler(),
                            contentDescription,
                            contentDescriptionForShowMore
                    );



                    String fieldData = field;
                    QMExpandableWebViewWidget actionWidget = (QMExpandableWebViewWidget) setWidgetAction(fieldName, fieldData, fieldWidget);

                    section.addWidget(actionWidget);
                }else{
                    // The remaining fields share one plain style: the normal text-size resource,
                    // left alignment and the style sheet's title colour.
                    QMWidgetStyle style = new QMWidgetStyle()
                            .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                            .setTextAlignment(Gravity.LEFT)
                            .setTextColor(mStyleSheet.getTitleColor());
                    QMTextBlockWidget fieldWidget = new QMTextBlockWidget(
                            context,
                            mQuickEvent.getQMContext(),
                            mStyleSheet,
                            field,
                            mQuickEvent.getQPicContext(),
                            style,
                            contentDescription
                    );
                    String fieldData = field;
                    // Only the phone and email fields reaching this branch get a click action
                    // here; the rest come back unchanged.
                    QMTextBlockWidget actionWidget = (QMTextBlockWidget) setWidgetAction(fieldName, fieldData, fieldWidget);

                    section.addWidget(actionWidget);
                }
            }
        }

        return section;
    }

    /**
     * An item with no isVisible entry counts as configured. Otherwise TextUtility.parseBoolean
     * decides the result from the stored string.
     */
    protected boolean isFieldConfigured(QMListItem item) {
        boolean isFieldConfigured = true;
        if(item.containsField(AttendeeDetailsAttribute.isVisible.name())){
            String visibleValue = item.getField(AttendeeDetailsAttribute.isVisible.name());
            isFieldConfigured = TextUtility.parseBoolean(visibleValue);
        }
        return isFieldConfigured;
    }


    /**
     * Asks the component whether the user has exchanged contacts with this attendee or generated a
     * lead for them, keyed by attendee id.
     */
    protected boolean hasContactExchanged(QMAttendee attendee) {
        return mAttendeesComponent.hasExchangedContactWithOrGeneratedLead(attendee.getAttendeeId());
    }

    /**
     * Only phone and email are limited by the attendee's own allow flags. Every other field name
     * returns true.
     */
    protected boolean isFieldVisible(String fieldName, QMAttendee attendee) {
        boolean isVisible = true;

        if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.phone.name())){
            isVisible = attendee.getAllowPhone();
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.email.name())){
            isVisible = attendee.getAllowEmail();
        }

        return isVisible;
    }

    /**
     * Null, empty and whitespace-only values all count as empty. For example, "   " trims to ""
     * and returns true. The null case returns early through the first check, before trim is
     * called.
     */
    protected boolean isFieldEmpty(String field) {
        return (TextUtils.isEmpty(field) || TextUtils.isEmpty(field.trim()));
    }

    /**
     * This method moves an item to a new list.
     *
     * @param field name of the field to move
     * @param originalList Original list that will be iterated.
     * @param reorderedList Reordered list.
     */
    private void addReorderedQMListItem(String field, ArrayList<QMListItem> originalList,  ArrayList<QMListItem> reorderedList){
        int indexToRemove = -1;
        for(int i = 0; i < originalList.size();i++){
            QMListItem qmListItem = originalList.get(i);
            if(qmListItem != null && TextUtils.equals(qmListItem.getName(), field)){
                QMListItem result = originalList.get(i);
                reorderedList.add(result);
                indexToRemove = i;
                break;
            }
        }
        // The item is removed after the loop rather than inside it, so the index being iterated is
        // never changed mid-loop.
        if(indexToRemove != -1){
            originalList.remove(indexToRemove);
        }

    }

    /**
     * Maps a field name to the matching attendee getter and returns "" for an unknown name. The
     * getter's own value is returned unchanged, null included.
     */
    protected String getFieldData(String fieldName, QMAttendee attendee){

        String result = "";
        if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.title.name())) {
            result = attendee.getTitle();
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.company.name())){
            result = attendee.getCompany();
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.phone.name())){
            result = attendee.getPhone();
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.email.name())){
            result = attendee.getEmail();
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.website.name())){
            result = attendee.getWebsite();
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name())){
            result = attendee.getBio();
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField1.name())){
            result = attendee.getAdditionalField1();
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField2.name())){
            result = attendee.getAdditionalField2();
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField3.name())){
            result = attendee.getAdditionalField3();
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField4.name())){
            result = attendee.getAdditionalField4();
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField5.name())){
            result = attendee.getAdditionalField5();
        }

        return result;
    }

    /**
     * Supplies the spoken description for each field widget; an unknown name gives null.
     */
    protected String getFieldContentDescription(Context context, String fieldName){

        String result = null;
        if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.title.name())) {
            result = context.getString(R.string.ATTENDEE_DETAIL_TITLE);
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.company.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_COMPANY);
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.phone.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_PHONE);
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.email.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_EMAIL);
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.website.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_WEBSITE);
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_BIO);
        } else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField1.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_ADDITIONAL_FIELD_ONE);
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField2.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_ADDITIONAL_FIELD_TWO);
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField3.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_ADDITIONAL_FIELD_THREE);
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField4.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_ADDITIONAL_FIELD_FOUR);
        } else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField5.name())){
            result = context.getString(R.string.ATTENDEE_DETAIL_ADDITIONAL_FIELD_FIVE);
        }
        return result;
    }

    protected String getFieldShowMoreContentDescription(Context context, String fieldName){

        String result = null;
        if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name())) {
            result = context.getString(R.string.ATTENDEE_DETAIL_BIO_SHOW_MORE);
        }
        return result;
    }

    /**
     * Attaches a tap action for email, phone or website and returns the same widget, so callers
     * can cast it back to its concrete type. fieldData is final because the anonymous actions
     * capture it.
     */
    protected QMWidget setWidgetAction(String fieldName, final String fieldData, QMWidget fieldWidget){

        if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.email.name())){
            QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {
                @Override
                public void click(View view, QMWidget obj) {
                    // Opens an email composer with the field value and two empty strings, started
                    // from the context stored by getWidgetSections.
                    Intent emailIntent = ActivityUtility.getEmailComposerIntent(AttendeeDetailViewFragmentHelper.this.mContext, fieldData, "", "");
                    AttendeeDetailViewFragmentHelper.this.mContext.startActivity(emailIntent);

                }
            };
            fieldWidget.setItemClick(action);
        }else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.phone.name())){
            QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {
                @Override
                public void click(View view, QMWidget obj) {
                    // The raw field value is prefixed with "tel:" to form the dial URI, without
                    // any reformatting.
                    Uri phoneUri = Uri.parse("tel:" + fieldData);
                    ActivityUtility.dialNumber(AttendeeDetailViewFragmentHelper.this.mContext, phoneUri);
                }
            };
            fieldWidget.setItemClick(action);
        }else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.website.name())){
            QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {
                @Override
                public void click(View view, QMWidget obj) {
                    // The website value is handed to the device browser as it is stored.
                    ActivityUtility.openInDeviceBrowser(AttendeeDetailViewFragmentHelper.this.mContext, fieldData);
                }
            };
            fieldWidget.setItemClick(action);
        }

        return fieldWidget;
    }
}
