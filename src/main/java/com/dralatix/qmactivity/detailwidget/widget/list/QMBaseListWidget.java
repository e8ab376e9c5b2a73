/*
 * Shows the rows of a BaseAdapter inside a plain ViewGroup, starting collapsed to at most three
 * rows, with a button that switches between those rows and all of them. setupView fetches the
 * container and button from the tagged ViewHolder, empties the container and wires the button.
 * bindView then appends or removes child views, using the child count to tell how many rows are
 * already shown. With a QMWidgetListAdapter, a header view goes before each run of rows sharing a
 * header id.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class QMBaseListWidget<T> extends QMWidget implements QMBaseListWidgetInterface{

    protected BaseAdapter mViewAdapter;

    protected ViewGroup mPseudoListLayout;
    protected Button mPseudoListExpanderButton;

    /**
     * Flipped by the expander button; true means every row is shown.
     */
    private boolean showMore = false;

    private Localer mLocaler;

    private String mShowMoreContentDescription;

    /**
     * Set by bindView when there are more rows than the collapsed limit; the last row gets rounded
     * corners only while this is false.
     */
    private boolean isExpandable = false;

    public QMBaseListWidget(Context context,QMContext qmContext,
                            BaseAdapter dataAdapter, QMStyleSheet styleSheet, Localer localer, String contentDescription, String showMoreContentDescription) {
        super(context, qmContext, styleSheet, contentDescription);
        mViewAdapter = dataAdapter;
        mLocaler = localer;
        mShowMoreContentDescription = showMoreContentDescription;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.pseudoListLayout);
        viewHolder.putViewFromParent(getView(), R.id.pseudoListExpander);
        return viewHolder;
    }

    @Override
    public void setupView(View view){
        super.setupView(view);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null){
            mPseudoListLayout = (ViewGroup) viewHolder.get(R.id.pseudoListLayout);
            mPseudoListExpanderButton = (Button) viewHolder.get(R.id.pseudoListExpander);
            // Starting from an empty container keeps bindView's child-count checks in step with
            // the rows actually present.
            clearListView();
            mPseudoListExpanderButton.setOnClickListener(getExpanderButtonOnClickListener());
        }else{
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }

    protected void clearListView(){
        mPseudoListLayout.removeAllViewsInLayout();
    }

    @Override
    public void styleView() {
        getView().setBackgroundColor(Color.TRANSPARENT);
        TextUtility.setTextColor(mPseudoListExpanderButton, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(mPseudoListExpanderButton, mStyleSheet.getDefaultTextSize());
        mPseudoListExpanderButton.setBackgroundResource(getActionBackgroundDrawableResource());
    }

    @Override
    public void bindView(View v) {
        // Appends only the missing rows. With five rows and no headers, the first bind adds rows 0
        // to 2. Expanding finds three children, neither five nor zero, so it starts at 3 and adds
        // rows 3 and 4. Collapsing finds five children, more than three, removes the two from
        // index 3 and adds nothing.
        int startingIndex;
        int amountToShow = getMaxNumberOfRowsToShow();
        if (showMore || shouldShowAll()) {
            amountToShow = mViewAdapter.getCount();
            TextUtility.setText(mPseudoListExpanderButton, mLocaler.getString(L.BUTTON_SHOW_LESS));
            // Every row and header is already present, so starting at getCount() makes the loop
            // add nothing.
            if (mPseudoListLayout.getChildCount() == getChildIndexForRow(amountToShow)) {
                startingIndex = mViewAdapter.getCount();
            } else if (mPseudoListLayout.getChildCount() == 0) {
                startingIndex = 0;
            } else {
                // Otherwise the collapsed rows are taken as present, and only the rows after them
                // are appended.
                startingIndex = getMaxNumberOfRowsToShow();
            }
        } else {
            TextUtility.setText(mPseudoListExpanderButton, mLocaler.getString(L.BUTTON_SHOW_MORE));
            if (mPseudoListLayout.getChildCount() > 0) {
                if (mPseudoListLayout.getChildCount() > getChildIndexForRow(amountToShow)) {
                    // Removes everything from the first child after the collapsed rows to the end,
                    // headers included.
                    int numberOfViewsToRemove = mPseudoListLayout.getChildCount() - getChildIndexForRow(getMaxNumberOfRowsToShow());
                    mPseudoListLayout.removeViews(getChildIndexForRow(getMaxNumberOfRowsToShow()), numberOfViewsToRemove);
                }
                startingIndex = amountToShow;
            } else {
                startingIndex = 0;
            }
        }
        // The same description is set whether the button reads show more or show less.
        mPseudoListExpanderButton.setContentDescription(mShowMoreContentDescription);
        // The limit is min(count, 3), so this holds only with four or more rows.
        if (mViewAdapter.getCount() > getMaxNumberOfRowsToShow()) {
            TextUtility.setViewVisibility(mPseudoListExpanderButton, View.VISIBLE);
            isExpandable = true;
        } else {
            TextUtility.setViewVisibility(mPseudoListExpanderButton, View.GONE);
            isExpandable = false;
        }
        // Seeds the comparison with the header id of the row before the first one added, so a
        // header is inserted only where the group changes, as getChildIndexForRow counts it.
        long previousHeaderId = startingIndex > 0 ? getHeaderId(startingIndex - 1) : 0;
        for (int i = startingIndex; i < amountToShow; i++) {
            if (getHeaderId(i) != previousHeaderId) {
                mPseudoListLayout.addView(getHeaderView(i));
                previousHeaderId= getHeaderId(i);
            }
            View view = mViewAdapter.getView(i, null, mPseudoListLayout);
            mPseudoListLayout.addView(view);
            if (i == amountToShow -1 && !isExpandable){
                // The view being added is the last view to be added
                setRoundedCornersForLastWidget(view);
            }
        }
    }

    /**
     * Turns a row count into a child count by adding one header for each change of header id,
     * starting from id 0. With ids 1, 1, 2: row 0 adds a header and a row (2), row 1 a row (3),
     * row 2 a header and a row (5).
     */
    private int getChildIndexForRow(int row) {
        int index = 0;
        long previousHeaderId = 0;
        for (int i = 0; i < row; i++) {
            if (getHeaderId(i) != previousHeaderId) {
                index++;
                previousHeaderId = getHeaderId(i);
            }
            index++;
        }
        return index;
    }

    public void setRoundedCornersForLastWidget(View view){
        View background = view.findViewById(R.id.multiTextLayout);
        if(background != null) {
            // Only a row view containing multiTextLayout gets the rounded bottom, filled with the
            // style sheet background color.
            GradientDrawable roundedBackground = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.bg_rounded_bottom_no_color);
            roundedBackground.setColor(mStyleSheet.getBackgroundColor());
            background.setBackgroundDrawable(roundedBackground);
        }
    }

    protected View.OnClickListener getExpanderButtonOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebinding with the flipped flag appends or trims rows instead of rebuilding the
                // list.
                showMore = !showMore;
                bindView(null);
            }
        };
    }

    @Override
    protected int getLayout() {
        return R.layout.list_view_pseudo;
    }

    protected int getMaxNumberOfRowsToShow() {
        // Three rows, or the adapter's count if it is smaller.
        return mViewAdapter.getCount()<3?mViewAdapter.getCount():3;
    }

    /**
     * A true result starts fully expanded and sets the button text to show less.
     */
    protected boolean shouldShowAll(){
        return false;
    }

    protected String getShowMoreContentDescription() {
        return mShowMoreContentDescription;
    }

    public View getHeaderView(int position){
        // Other adapters get null, but bindView asks for a header only when ids differ, and their
        // ids are all 0.
        return mViewAdapter instanceof QMWidgetListAdapter ? ((QMWidgetListAdapter)mViewAdapter).getHeaderView(position, null, mPseudoListLayout) : null;
    }

    protected long getHeaderId(int position){
        return mViewAdapter instanceof QMWidgetListAdapter ? ((QMWidgetListAdapter)mViewAdapter).getHeaderId(position) : 0;
    }
}
