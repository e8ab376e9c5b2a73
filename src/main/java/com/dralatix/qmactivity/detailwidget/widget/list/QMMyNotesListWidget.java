/*
 * Shows a list widget whose extra row is a tappable note placeholder; tapping it opens the My
 * Notes edit screen to create a new note for the given object. The constructor takes the localer
 * from the quick event. createWidgetViewHolder registers the placeholder views, and setupView
 * reads them back from the view's tag. styleView applies the background, text size, hint colour
 * and localized hint, and bindView attaches the click handler. setupView must run before styleView
 * and bindView, because both use the fields it fills and would fail on nulls otherwise.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMMyNotesListWidget extends QMBaseListWidget{

	private Context mContext;
	private Localer mLocaler;
	private TextView mEditText;
	private ViewGroup mEditTextContainer;
	private QMQuickEvent qmQuickEvent;
	private QMObject qmObject;
	/**
	 * Note type whose object type is sent to the edit screen as "myNotesObjectType".
	 */
	private QMMyNotesComponent.NoteType from_type;
	
	public QMMyNotesListWidget(Context context, BaseAdapter dataAdapter,  QMStyleSheet styleSheet, QMQuickEvent qmQuickEvent, QMObject qmObject, QMMyNotesComponent.NoteType type,
			String headerContentDescription, String subheadContentDescription) {
		super(context, qmQuickEvent.getQMContext(), dataAdapter, styleSheet, qmQuickEvent.getLocaler(), headerContentDescription, subheadContentDescription);
		this.mContext = context;
		this.qmQuickEvent = qmQuickEvent;
		this.qmObject = qmObject;
		this.from_type = type;
		mLocaler = qmQuickEvent.getLocaler();
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = super.createWidgetViewHolder();
		// Extends the parent's holder with the container and placeholder so setupView can look
		// them up by id.
		viewHolder.putViewFromParent(getView(), R.id.textfield_bg);
		viewHolder.putViewFromParent(getView(), R.id.textPlaceholder);
		return viewHolder;
	};

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder)thisView.getTag();
		if (viewHolder != null) {
			mEditTextContainer = (ViewGroup) viewHolder.get(R.id.textfield_bg);
			mEditText = (TextView) viewHolder.get(R.id.textPlaceholder);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {
		super.styleView();
		// The container takes the parent's action background drawable; the text size comes from an
		// integer resource.
		mEditTextContainer.setBackgroundResource(getActionBackgroundDrawableResource());
		mEditText.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
		mEditText.setHintTextColor(mStyleSheet.getTitleColor());
		mEditText.setHint(mLocaler.getString(L.LABEL_TYPE_A_NOTE));
	}

	@Override
	public void bindView(View v) {
		super.bindView(v);
		mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the registered My Notes component by name in the quick event's map and
				// asks it for the edit intent for qmObject.
				QMMyNotesComponent detailComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByName().get(QMMyNotesComponent.getComponentName());
				Intent intent = detailComponent.getDetailEditIntent(mContext, qmObject);
				Bundle b = new Bundle();
				// The new-note flag and object type go into a Bundle merged with putExtras, while
				// the title is put directly; all three end up as extras on the same intent.
				b.putBoolean("myNoteIsNewNote", true);
				intent.putExtra("activity_title", mLocaler.getString(L.LABEL_NEW_NOTE));
				b.putString("myNotesObjectType", from_type.getObjectType());
				intent.putExtras(b);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayout() {
		return R.layout.list_view_pseudo_with_textview; 
	}

}
