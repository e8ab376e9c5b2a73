/*
 * Button widget that swaps its primary button for a progress layout holding a progress bar and a
 * cancel button. setupView pulls the child views out of the holder that createWidgetViewHolder
 * built. styleView and bindView then style and wire those views from the data mapper, so
 * setDataMapper and setupView must run before either. A primary click runs the action and shows
 * progress only when online; cancel runs its action and shows the button again. updateProgress
 * feeds the bar.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMDownloadProgressButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;

public class QMDownloadProgressButtonWidget extends QMButtonWidget {
	
	
	/**
	 * Null until setupView finds them in the holder; styleView and bindView use them without
	 * checks.
	 */
	View mWidgetRootView;
	View mDownloadProgressLayout;
	ProgressBar mProgressBar;
	ImageButton mDownloadCancelButton;
	
	/**
	 * Typed reference for the download-specific getters.
	 */
	QMDownloadProgressButtonWidgetDataMapper mDataMapper;
	
	public QMDownloadProgressButtonWidget(Context ctx, QMContext qmcontext, QMStyleSheet stylesheet, String contentDescriptor) {
		super(ctx, qmcontext, stylesheet, contentDescriptor);
	}



	@Override
	protected int getLayout() {
		return R.layout.qm_button_download_progress_widget;
	}
	
	/**
	 * Adds four child views to the parent's holder, looked up through getView(), which createView
	 * has already set.
	 */
	@Override
	public ViewHolder createWidgetViewHolder(){
		ViewHolder viewHolder = super.createWidgetViewHolder(); 
		viewHolder.putViewFromParent(getView(), R.id.buttonDownloadLayout);
		viewHolder.putViewFromParent(getView(), R.id.downloadProgressLayout);
		viewHolder.putViewFromParent(getView(), R.id.downloadProgressBar);
		viewHolder.putViewFromParent(getView(), R.id.downloadCancelButton);
		return viewHolder;
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		// If the tag holds no holder, the child fields stay unset.
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if(viewHolder != null){
			mWidgetRootView = viewHolder.get(R.id.buttonDownloadLayout);
			mDownloadProgressLayout = viewHolder.get(R.id.downloadProgressLayout);
			mProgressBar = (ProgressBar) viewHolder.get(R.id.downloadProgressBar);
			mDownloadCancelButton = (ImageButton) viewHolder.get(R.id.downloadCancelButton);			
		}
	}
	
	public void setDataMapper(QMDownloadProgressButtonWidgetDataMapper dataMapper){
		super.setDataMapper(dataMapper);
		this.mDataMapper = dataMapper;
	}
	
	/**
	 * The base binding is replaced without calling super: the listener goes on the inner qmButton,
	 * wrapped so a click can also show progress.
	 */
	@Override
	protected void bindWidgetActionListener() {
		if(mWidgetActionListener != null){
			Button downloadButton = (Button) getView().findViewById(R.id.qmButton);
				downloadButton.setOnClickListener(getPrimaryButtonOnClickListener(mWidgetActionListener));
		}
	}
	
	/**
	 * The button takes the selectable background and the progress layout the plain one for the
	 * same corner type, so the two states line up.
	 */
	@Override
	public void styleView() {
 		super.styleView();
  		mButton.setBackgroundResource(
  				mStyleSheet.getWidgetBackground(getWidgetBackgroundType(), true));
  		mDownloadProgressLayout.setBackgroundResource(
  				mStyleSheet.getWidgetBackground(getWidgetBackgroundType(), false));
  		// Starts from the default icon; a mapper id other than -1 replaces it.
  		mDownloadCancelButton.setImageResource(R.drawable.button_clear);
  		// Determinate, so values from updateProgress are drawn.
  		mProgressBar.setIndeterminate(false);
  		if(mDataMapper.getCancelButtonResId() != -1){
  			mDownloadCancelButton.setImageResource(mDataMapper.getCancelButtonResId());
  		}
	}
	
	/**
	 * Each bind resets progress to 0 and starts in the button state; with no cancel action the
	 * cancel button is hidden.
	 */
	@Override
	public void bindView(View v){
		super.bindView(v);
		mProgressBar.setProgress(0);
		if(mDataMapper.getCancelButtonWidgetAction() != null){
			mDownloadCancelButton.setOnClickListener(getCancelButtonOnClickListener(mDataMapper.getCancelButtonWidgetAction()));
		}else{
			mDownloadCancelButton.setVisibility(View.GONE);
		}
		
		mProgressBar.setContentDescription(mDataMapper.getProgressBarContentDescription());
		mDownloadCancelButton.setContentDescription(mDataMapper.getCancelDownloadContentDescription());
		showDownloadButton();
	}
	
	/**
	 * The action runs first; offline, the button stays visible and progress is not shown.
	 */
	View.OnClickListener getPrimaryButtonOnClickListener(final QMWidgetActionListener widgetActionListener) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				widgetActionListener.onClick(v);
				if (ActivityUtility.isOnline(mContext)) {
					showDownloadProgress();
				}
				
			}
		};
	}
	
	View.OnClickListener getCancelButtonOnClickListener(final QMWidgetActionListener widgetActionListener){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				widgetActionListener.onClick(v);
				showDownloadButton();
			}
		};
	}
	
	/**
	 * The value is measured against the bar's max.
	 */
	public void updateProgress(int progress){
		mProgressBar.setProgress(progress);
	}
	
	/**
	 * This and showDownloadProgress keep exactly one of mButton and the progress layout visible.
	 */
	public void showDownloadButton(){
		mButton.setVisibility(View.VISIBLE);
		mDownloadProgressLayout.setVisibility(View.GONE);
	}
	
	private void showDownloadProgress(){
		mButton.setVisibility(View.GONE);
		mDownloadProgressLayout.setVisibility(View.VISIBLE);
	}
	
	
	
	
	
}
