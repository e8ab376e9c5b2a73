/*
 * Extends the pseudo list so that all rows are always shown and the expander button stays hidden,
 * and adds an empty-state panel with an optional icon, title and subtitle. setupView collects the
 * list views and the panel views from the tagged ViewHolder. bindView lets the base class add the
 * rows, then shows the panel only when the adapter has no rows. styleView colors the panel after
 * the base styling. The holder must carry all six ids, because bindView and styleView call methods
 * on each of these views.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

/**
 * This class extends the available QMBaseListWidget and adds functionality to allow
 * an icon, title, and subtitle to be displayed when no items exist in the list
 *
 */
public class QMListWidgetWithBackground<T> extends QMBaseListWidget<T>  {

    /**
     * A null drawable hides the icon on the empty panel.
     */
    private Drawable backGroundDrawable;

    /**
     * Shown only when TextUtility.isEmpty reports it non-empty; otherwise the subtitle view is
     * hidden.
     */
    private String emptySubTitle;

    /**
     * Same rule as the subtitle, applied to the title view.
     */
    private String emptyTitle;

    private ImageView backgroundIcon;

    private TextView backgroundTitle;

    private TextView backgroundSubtitle;

    /**
     * Container for the icon, title and subtitle; hidden as a whole whenever rows exist.
     */
    protected View mEmptyDetailsView;

    public QMListWidgetWithBackground(Context context,
                                      QMContext qmContext,
                                      BaseAdapter dataAdapter,
                                      QMStyleSheet styleSheet,
                                      Localer localer,
                                      Drawable backGroundDrawable,
                                      String emptyTitle,
                                      String emptySubTitle,
                                      String contentDescription,
                                      String showMoreContentDescription) {
        super(context, qmContext, dataAdapter, styleSheet, localer, contentDescription, showMoreContentDescription);
        this.backGroundDrawable = backGroundDrawable;
        this.emptySubTitle = emptySubTitle;
        this.emptyTitle = emptyTitle;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.pseudoListLayout);
        viewHolder.putViewFromParent(getView(), R.id.pseudoListExpander);
        // This id comes from a different R class than the others, but the inflated layout must
        // still contain it.
        viewHolder.putViewFromParent(getView(), com.drabevan.sdkui.R.id.background_icon_imageView);
        viewHolder.putViewFromParent(getView(), R.id.title_textView);
        viewHolder.putViewFromParent(getView(), R.id.subtitle_textView);
        viewHolder.putViewFromParent(getView(), R.id.emptyDetailsView);
        return viewHolder;
    }

    @Override
    public void setupView(View view){
        super.setupView(view);

        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null){
            // Reads the list container and button from the same holder again before fetching the
            // panel views.
            mPseudoListLayout = (ViewGroup) viewHolder.get(R.id.pseudoListLayout);
            mPseudoListExpanderButton = (Button) viewHolder.get(R.id.pseudoListExpander);
            clearListView();
            mPseudoListExpanderButton.setOnClickListener(getExpanderButtonOnClickListener());

            // The panel views are kept in fields because bindView and styleView use them directly.
            backgroundIcon = (ImageView)viewHolder.get(com.drabevan.sdkui.R.id.background_icon_imageView);
            backgroundTitle = (TextView)viewHolder.get(R.id.title_textView);
            backgroundSubtitle = (TextView)viewHolder.get(R.id.subtitle_textView);
            mEmptyDetailsView = viewHolder.get(R.id.emptyDetailsView);
        }else{
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // The base bindView shows the expander when there are four or more rows; it is hidden
        // again because all rows are shown anyway.
        mPseudoListExpanderButton.setVisibility(View.GONE);
        int recordCount = mViewAdapter.getCount();
        // With no rows, a null drawable, a title set and an empty subtitle, the panel and title
        // are shown while the icon and subtitle are hidden.
        if( recordCount > 0 ) {
            // Any row at all hides the panel and every view in it.
            TextUtility.setViewVisibility(View.GONE, backgroundIcon, backgroundTitle, backgroundSubtitle, mEmptyDetailsView);
        }
        else {
            mEmptyDetailsView.setVisibility(View.VISIBLE);
            if( backGroundDrawable != null ) {
                backgroundIcon.setImageDrawable(backGroundDrawable);
                backgroundIcon.setVisibility(View.VISIBLE);
            } else {
                backgroundIcon.setVisibility(View.GONE);
            }
            if(!TextUtility.isEmpty(emptyTitle)) {
                backgroundTitle.setText(emptyTitle);
                backgroundTitle.setVisibility(View.VISIBLE);
            } else {
                backgroundTitle.setVisibility(View.GONE);
            }
            if(!TextUtility.isEmpty(emptySubTitle)) {
                backgroundSubtitle.setText(emptySubTitle);
                backgroundSubtitle.setVisibility(View.VISIBLE);
            } else {
                backgroundSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void styleView() {
        // Base styling runs first: transparent root and styled expander, then the panel settings
        // below.
        super.styleView();
        //Override the title text, body text and background color of the backgroundView.
        TextUtility.setTextColor(backgroundTitle, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(backgroundTitle, mStyleSheet.getDefaultTextSize());
        TextUtility.setTextColor(backgroundSubtitle, mStyleSheet.getBodyTextColor());
        // The subtitle takes the section header size, while the title takes the default text size.
        TextUtility.setTextSize(backgroundSubtitle, mStyleSheet.getDefaultSectionHeaderTextSize());
        mEmptyDetailsView.setBackgroundColor(mStyleSheet.getBackgroundColor());
    }

    @Override
    protected int getLayout() {
        return R.layout.list_view_pseudo_with_background;
    }

    @Override
    protected boolean shouldShowAll(){
        // Always expanded, so the first bind adds every row and the button text reads show less.
        return true;
    }

}
