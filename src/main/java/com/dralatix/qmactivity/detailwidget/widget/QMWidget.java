/*
 * Base class for widgets on a detail screen. It keeps one view plus the background, enabled,
 * visibility and click settings that callers may set before or after that view exists. createView
 * inflates the subclass layout from getLayout, tags the view with the holder from
 * createWidgetViewHolder and binds any action listener. setupView reapplies the stored enabled
 * state, visibility and listener onto a given view, and styleView applies the stored background.
 * Both read mView, so they must run after createView or setupView has supplied a view.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmstylesheet.QMStyleSheet;

public abstract class QMWidget implements QMWidgetInterface {

	/**
	 * The widget's current view, replaced by each createView and by each non-null view passed to
	 * updateView.
	 */
	private View mView;
	/**
	 * One flag per background setter, so that a color or resource id of 0 still counts as set;
	 * once set, a flag stays true.
	 */
	private boolean mIsBackgroundColorConfigured = false;
	private boolean mIsBackgroundResourceConfigured = false;
	private boolean mIsBackgroundDrawableConfigured = false;
	private int mBackgroundColor;
	private int mBackgroundResourceId;
	private Drawable mBackgroundDrawable;
	/**
	 * Read by subclasses through getWidgetBackgroundType to pick matching stylesheet backgrounds.
	 */
	private WidgetBackgroundRoundedType mWidgetBackgroundType = WidgetBackgroundRoundedType.none;
	/**
	 * Enabled and visibility are kept here so updateView can reapply them to a view that is
	 * supplied later.
	 */
	private boolean mIsEnabled = true;
	protected int mVisibility = View.VISIBLE;
	private String mContentDescriptor;
	protected QMWidgetActionListener mWidgetActionListener;
	/**
	 * Stays 0 until setItemClick runs; 0 matches neither code and falls to the click-listener
	 * branch.
	 */
	private int mWidgetAction;
	
	protected QMContext qmContext;
	protected Context mContext;
	protected QMStyleSheet mStyleSheet;
	
	private static final int ON_CLICK_ACTION = 1098;
	private static final int ON_LONG_CLICK_ACTION = 109817; 
	
	/**
	 * Leaves the contexts and stylesheet null; createView can recover mContext from the view, but
	 * styleView's default branch and setBackgroundByType still read mStyleSheet.
	 */
	protected QMWidget(){
	}
	
	public QMWidget(Context ctx, QMContext qmcontext, QMStyleSheet stylesheet, String contentDescriptor){
		this.mContext = ctx;
		this.qmContext = qmcontext;
		this.mStyleSheet = stylesheet;
		this.mContentDescriptor = contentDescriptor;
	}
	
	public View getView(){
		return this.mView;
	}
	
	protected abstract int getLayout();
	
	/**
	 * Detaches any earlier view from its parent first, so a re-created widget does not leave its
	 * old view in a layout. It inflates with attachToRoot false, so the caller must add the
	 * returned view.
	 */
	public View createView(ViewGroup parentView, LayoutInflater layoutInflater){
		if(mView != null){
			ViewGroup parent = (ViewGroup)mView.getParent();
			if(parent != null){
				parent.removeView(mView);
			}
		}
		// Inflation failures are logged and swallowed, and mView keeps its earlier value.
		try{
			this.mView = layoutInflater.inflate(this.getLayout(), parentView, false);
		}catch(Exception e){
			QL.with(qmContext, this).e("Nested fragment layout inflating more than once is not supported");
		}
		// Uses the inflated view's context when the widget was built without one.
		if(mContext == null){
			mContext = mView.getContext();
		}
		// Runs after mView is assigned, so subclass holders can find child views through
		// getView().
		ViewHolder widgetViewHolder = createWidgetViewHolder();
		widgetViewHolder.putParent(mView);
		if(widgetViewHolder != null){
			mView.setTag(widgetViewHolder);
		}
		// Binds only a listener that setItemClick set earlier; a later setItemClick takes effect
		// at the next updateView.
		bindWidgetActionListener();
		return mView;
	}
	
	/**
	 * A null view is ignored and the stored state stays unapplied.
	 */
	protected void updateView(View view ){
		if(view != null){
			this.mView = view;
			mView.setEnabled(mIsEnabled);
			mView.setVisibility(mVisibility);
			setOnClickAction();
		}
	}
	
	/**
	 * Picks the click or long-click slot; the default unset action binds as a click listener.
	 */
	private void setOnClickAction(){
		if(mWidgetActionListener != null){
			switch(mWidgetAction){
				case ON_CLICK_ACTION:
					mView.setOnClickListener(mWidgetActionListener);
				break;
				case ON_LONG_CLICK_ACTION:
					mView.setOnLongClickListener(mWidgetActionListener);
				break;
				default:
					mView.setOnClickListener(mWidgetActionListener);
				break;
			}
		}
	}
	
	/**
	 * Subclasses override this and call super first, so mView is the passed view before they read
	 * child views from it.
	 */
	public void setupView(View view ){
		updateView(view);
		
	}
	
	/**
	 * Priority is drawable, then color, then resource, then the stylesheet color. For example, if
	 * both setBackgroundColor and setBackgroundDrawable were called, the drawable wins.
	 */
	public void styleView(){
		if(this.mIsBackgroundDrawableConfigured){
			this.mView.setBackgroundDrawable(mBackgroundDrawable);
		}else if(this.mIsBackgroundColorConfigured){
			this.mView.setBackgroundColor(mBackgroundColor);
		}else if(this.mIsBackgroundResourceConfigured){
			this.mView.setBackgroundResource(mBackgroundResourceId);
		}else{
			this.mView.setBackgroundColor(mStyleSheet.getBackgroundColor());
		}
	}
	
	/**
	 * Exceptions from the action are logged and not thrown out of onClick; the listener is built
	 * with mContext as it stands at this call.
	 */
	public void setItemClick(final QMWidgetAction func){
		mWidgetAction = ON_CLICK_ACTION;
		mWidgetActionListener = new QMWidgetActionListener(mContext){
			@Override
			public void onClick(View v) {
				try{
					func.click(v, func.getActionObj());					
				}catch(Exception e){
					QL.with(QMWidget.this.qmContext, this).e("QMWidgetAction onClick failed", e);
				}
			}
		};
	}
	
	/**
	 * Default behavior is to bind QMWidgetActionListener as OnClickListener.  If needed, QMWidget
	 * extensions can override this method.
	 */
	protected void bindWidgetActionListener(){
		// Unlike setOnClickAction, both branches bind as a click listener.
		if(mWidgetActionListener != null && mView != null){
			switch(mWidgetAction){
				case ON_CLICK_ACTION:
					mView.setOnClickListener(mWidgetActionListener);
				break;
				default:
					mView.setOnClickListener(mWidgetActionListener);
				break;
			}
		}		
	}
	
	public void refresh(){}
	
	public abstract void bindView(View view);
	public abstract ViewHolder createWidgetViewHolder();
	
	/**
	 * Setters only record the value; it reaches the view at the next styleView.
	 */
	@Override
	public void setBackgroundColor(int color){
		this.mBackgroundColor = color;
		this.mIsBackgroundColorConfigured = true;
	}
	@Override
	public void setBackgroundDrawable(Drawable drawable){
		this.mBackgroundDrawable = drawable;
		this.mIsBackgroundDrawableConfigured = true;
	}
	@Override
	public void setBackgroundResource(int resourceId){
		this.mBackgroundResourceId = resourceId;
		this.mIsBackgroundResourceConfigured = true;
	}
	
	/**
	 * Records the type, then sets a stylesheet resource for top, bottom or all, or the stylesheet
	 * color for none. Flags are never cleared, so a none call followed by a top call leaves the
	 * color outranking the resource in styleView.
	 */
	public void setBackgroundByType(WidgetBackgroundRoundedType type, boolean isSelectable){
		setBackgroundByType(type);		
		switch(type){
			case top:
				setBackgroundResource(mStyleSheet.getWidgetTopRoundedCornerBackground(isSelectable));
			break;
			case bottom:
				setBackgroundResource(mStyleSheet.getWidgetBottomRoundedCornerBackground(isSelectable));
			break;
			case all:
				setBackgroundResource(mStyleSheet.getWidgetRoundedCornerBackground(isSelectable));
			break;
			default:
				setBackgroundColor(mStyleSheet.getBackgroundColor());
			break;
		}
	}
	
	/**
	 * Records the type only; the background itself is left unchanged.
	 */
	public void setBackgroundByType(WidgetBackgroundRoundedType type){
		mWidgetBackgroundType = type;
	}
	
	public WidgetBackgroundRoundedType getWidgetBackgroundType(){
		return mWidgetBackgroundType;
	}
	
	public String getContentDescriptor(){
		return mContentDescriptor;
	}
	
	public void bindContentDescriptor(){
	}
	
	public int getActionBackgroundDrawableResource(){
		return mStyleSheet.isThemeTransparent() 
				? R.drawable.bg_transparent_rounded_bottom_selector
				: R.drawable.bg_opaque_rounded_bottom_selector;
	}

	/**
	 * Applied at once if a view exists and kept for the next updateView.
	 */
	public void setEnabled(boolean isEnabled){
		this.mIsEnabled = isEnabled;
		if(mView != null){
			mView.setEnabled(isEnabled);
		}
	}
	
	/**
	 * Reads the view's own state, so a view must exist.
	 */
	public boolean isEnabled(){
		return mView.isEnabled();
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setVisible(int visibility) {
		this.mVisibility = visibility;
		if(mView != null){
			mView.setVisibility(visibility);
		}
	}
	
	public int getVisibility(){
		return mView.getVisibility();
	}
	
	public QMWidgetActionListener getWidgetActionListener() {
		return mWidgetActionListener;
	}
	

}
