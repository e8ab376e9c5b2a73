/*
 * Groups widgets under a titled header bar whose click folds the widget list away or opens it
 * again, animating an arrow and the list. createView inflates the section layout and appends each
 * widget's row to its inner list. setupView then finds the layout, list, header, title and arrow
 * in a given view and pairs list child i with widget i. bindView needs those header views, so it
 * must follow setupView: it colours the header, sets title and description, wires the toggle,
 * binds and styles every widget and shows or hides the list from the expanded flag. That flag is
 * the only state the header listener reads and writes.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 *
 * QMWidgetSectionWithBuiltInHeader
 * A container to handle the collection and layout of QMWidgets.  Includes a header, and the option to be collapsed
 *
 */
public class QMWidgetSectionWithBuiltInHeader implements QMWidgetSectionInterface {

    private ViewGroup mLayout;
    private View mSectionHeader;
    private ViewGroup mPseudoListLayout;

    private ArrayList<QMWidget> widgets;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private QMWidgetStyle style;

    private TextView mSectionHeaderTextView;
    private String mSectionTitle = " ";
    private QMStyleSheet mQPStyleSheet;
    private ImageView mSectionHeaderArrowImageView;
    private Animation mRotateUpAnimation;
    private Animation mRotateDownAnimation;
    /**
     * Duration in milliseconds shared by both arrow rotations and the list fade. It must be set
     * before the rotations are built, because setupAnimationFill reads it.
     */
    private int animationLength;
    /**
     * Every constructor overwrites this default. When false, bindView hides the arrow and attaches
     * no click listener.
     */
    private boolean mIsCollapsible = true;
    /**
     * Read by bindView to show or hide the list, and flipped by the header listener on each click.
     */
    private boolean mIsExpanded = false;
    private String mContentDescription;

    public QMWidgetSectionWithBuiltInHeader(Context ctx, QMStyleSheet qpStyleSheet, String sectionTitle, boolean isCollapsible,
            String contentDescription) {
        mContext = ctx;
        widgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(mContext);
        mQPStyleSheet = qpStyleSheet;
        mIsCollapsible = isCollapsible;
        mIsExpanded = true; // Sections always start expanded
        mSectionTitle = sectionTitle;
        mContentDescription = contentDescription;
        setupAnimations();
    }

    /**
     * Builds a collapsible section.
     */
    public QMWidgetSectionWithBuiltInHeader(Context ctx, QMStyleSheet qpStyleSheet, String sectionTitle, String contentDescription) {
        this(ctx, qpStyleSheet, sectionTitle, true, contentDescription);
    }

    /**
     * Builds the two arrow rotations once so every toggle reuses them. Both pivot on the arrow's
     * centre (0.5 of its own width and height) and cover the same half turn in opposite
     * directions.
     */
    protected void setupAnimations() {
        // Set the duration length of the animation
        animationLength = 220;

        AccelerateInterpolator accelerate = new AccelerateInterpolator();
        DecelerateInterpolator decelerate = new DecelerateInterpolator();

        // Setup the rotate header arrow animations
        mRotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Turns from -180 back to 0 degrees, undoing the up rotation; the interpolator starts
        // slowly and speeds up.
        mRotateDownAnimation.setInterpolator(accelerate);
        setupAnimationFill(mRotateDownAnimation);

        mRotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Turns from 0 to -180 degrees; the interpolator starts fast and slows toward the end.
        mRotateUpAnimation.setInterpolator(decelerate);
        setupAnimationFill(mRotateUpAnimation);
    }

    /**
     * Fill-after keeps the arrow at its end angle once the rotation stops, so it stays turned
     * instead of snapping back.
     */
    private void setupAnimationFill(Animation a) {
        a.setDuration(animationLength);
        a.setFillEnabled(true);
        a.setFillAfter(true);
    }

    public void addWidget(QMWidget widget) {
        widgets.add(widget);
    }

    public void createView() {

        mLayout = (ViewGroup) mLayoutInflater.inflate(R.layout.widget_section_with_builtin_header, null);
        // Only the inner list is found here. The header, title and arrow fields stay unset until
        // setupView runs, and bindView needs them.
        mPseudoListLayout = (ViewGroup) mLayout.findViewById(R.id.genericListLayout);

        for (QMWidget widget : widgets) {
            View rowView = widget.createView(mPseudoListLayout, mLayoutInflater);
            mPseudoListLayout.addView(rowView);
        }
    }

    public void setupView(View view) {
        // Cast to LinearLayout although the field is a ViewGroup, so the widgetSectionLayout view
        // must be a LinearLayout or a ClassCastException follows.
        mLayout = (LinearLayout) view.findViewById(R.id.widgetSectionLayout);
        mPseudoListLayout = (ViewGroup) mLayout.findViewById(R.id.genericListLayout);
        mSectionHeader = mLayout.findViewById(R.id.expandableRowHeader);
        mSectionHeaderTextView = (TextView) mLayout.findViewById(R.id.sectionHeader);
        mSectionHeaderArrowImageView = (ImageView) mLayout.findViewById(R.id.sectionArrow);
        for (int i = 0; i < widgets.size(); i++) {
            // Relies on the list holding one child per widget in add order. getChildAt returns
            // null past the last child, so a shorter list hands that widget a null view.
            View rowView = mPseudoListLayout.getChildAt(i);
            widgets.get(i).setupView(rowView);
        }
    }

    public void bindView() {
        // The header background must be a GradientDrawable or this cast throws. The same drawable
        // is recoloured and set back on the header.
        GradientDrawable mSectionHeaderBackground = (GradientDrawable) mSectionHeader.getBackground();

        // A solid theme paints the header bar colour with white text and a navigation-coloured
        // arrow. A transparent theme uses the transparent bar colour and applies the bar colour to
        // both text and arrow.
        if (!mQPStyleSheet.isThemeTransparent()) {
            mSectionHeaderBackground.setColor(mQPStyleSheet.getHeaderBarColor());
            TextUtility.setTextColor(mSectionHeaderTextView, Color.WHITE);
            BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView, mQPStyleSheet.getNavigationTextColor());
        } else {
            mSectionHeaderBackground.setColor(mQPStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(mSectionHeaderTextView, mQPStyleSheet.getHeaderBarColor());
            BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView, mQPStyleSheet.getHeaderBarColor());
        }

        mSectionHeader.setBackgroundDrawable(mSectionHeaderBackground);
        mSectionHeader.setContentDescription(mContentDescription);

        // The size is read from an integer resource rather than a dimension.
        TextUtility.setTextSize(mSectionHeaderTextView, mContext.getResources().getInteger(R.integer.large_text_size));
        TextUtility.setText(mSectionHeaderTextView, mSectionTitle);

        // Only attach click listener if the section is collapsible
        if (mIsCollapsible)
            mSectionHeader.setOnClickListener(getSectionHeaderClickListener());
        else
            mSectionHeaderArrowImageView.setVisibility(View.GONE);

        for (QMWidget widget : widgets) {
            widget.bindView(null);
            widget.styleView();
        }

        // Applied on every bind, so a rebind leaves the list folded or open as the user left it.
        mPseudoListLayout.setVisibility((mIsExpanded ? View.VISIBLE : View.GONE));
    }

    /**
     * Each call returns a new listener that picks its branch from mIsExpanded. A freshly built
     * section is expanded, so the first click rotates the arrow up, fades the list out, hides it
     * and sets the flag false. The next click reverses all of this.
     */
    protected OnClickListener getSectionHeaderClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mIsExpanded) {
                    expandHeader(true);
                    showWidgetAnimation(mPseudoListLayout, animationLength, true);
                    TextUtility.setViewVisibility(mPseudoListLayout, View.VISIBLE);
                    mIsExpanded = true;
                } else {
                    expandHeader(false);
                    showWidgetAnimation(mPseudoListLayout, animationLength, false);
                    TextUtility.setViewVisibility(mPseudoListLayout, View.GONE);
                    mIsExpanded = false;
                }
            }
        };
    }

    public void setCollapsible(boolean flag) {
        mIsCollapsible = flag;
    }

    /**
     * Starts the rotation that matches the direction, then sets the same fixed 270-degree image
     * matrix in both cases.
     */
    public void expandHeader(boolean expand) {
        Matrix matrix = initHeaderArrowMatrix();
        if (expand) {
            mSectionHeaderArrowImageView.startAnimation(mRotateDownAnimation);
        } else {
            mSectionHeaderArrowImageView.startAnimation(mRotateUpAnimation);
        }

        mSectionHeaderArrowImageView.setImageMatrix(matrix);
    }

    /**
     * Returns a 270-degree rotation about the drawable's centre. The pivot uses integer halves, so
     * a 25 by 25 drawable turns about (12, 12). The arrow must hold a drawable, since getDrawable
     * returns null otherwise.
     */
    private Matrix initHeaderArrowMatrix() {
        Matrix matrix = new Matrix();
        RectF drawableRect = new RectF();
        RectF viewRect = new RectF();

        Rect bounds = mSectionHeaderArrowImageView.getDrawable().getBounds();
        viewRect.set(bounds);
        matrix.mapRect(drawableRect, viewRect);

        float angle = 270;
        matrix.postRotate(angle, bounds.width() / 2, bounds.height() / 2);
        return matrix;
    }

    /**
     * Loads the fade from an animation resource (the accelerate one when expanding, the decelerate
     * one when collapsing) and replaces its duration with the given length.
     */
    private void showWidgetAnimation(View view, int durationInMillis, boolean easeIn) {

        Animation fade;

        if (easeIn) {
            fade = AnimationUtils.loadAnimation(mContext, R.anim.accelerate_interpolator);
        } else {
            fade = AnimationUtils.loadAnimation(mContext, R.anim.decelerate_interpolator);
        }
        fade.setDuration(durationInMillis);
        view.startAnimation(fade);
    }

    /**
     * Refreshes each widget in list order and leaves the header untouched.
     */
    public void refresh() {
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).refresh();
        }
    }

    /**
     * Stores the title for the next bindView and, once setupView has found the title view, shows
     * it at once.
     */
    public void setSectionTitle(String sectionTitle) {
        mSectionTitle = sectionTitle;
        if (mSectionHeaderTextView != null)
            TextUtility.setText(mSectionHeaderTextView, sectionTitle);
    }

    public int getSize() {
        return widgets.size();
    }

    @Override
    public View getView() {
        // Null until createView or setupView has run.
        return mLayout;
    }
}
