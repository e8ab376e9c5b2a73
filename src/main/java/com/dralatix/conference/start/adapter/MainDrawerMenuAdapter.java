/*
 * Binds DrawerItem rows into the menu_drawer_row layout, taking the title and icon from the
 * attached component when there is one and from the item otherwise. A ViewHolder caches the three
 * child views of each row. bindContents fills those views and sets the row background, and
 * styleContents applies navigation text styling. The adapter keeps one selected index, which
 * decides which row gets the highlighted background.
 */
package com.dralatix.conference.start.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MainDrawerMenuAdapter extends QMArrayViewHolderAdapter2<DrawerItem> {

    private ImageView mRowIconIV;

    /**
     * These view fields are assigned only in bindContents, so styleContents works on whichever row
     * was bound most recently.
     */
    private TextView mRowTitleTV, mRowNotificationTV;

    /**
     * -1 means no row is selected; any negative value disables the highlight.
     */
    private int mSelectedPosition = -1;

    public MainDrawerMenuAdapter(Context context, QMQuickEvent mEvent, ArrayList elements) {
        super(context, mEvent, elements);
    }

    @Override
    protected ViewHolder createRowViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putParent(convertView);
        viewHolder.putViewFromParent(convertView, R.id.rowIcon);
        viewHolder.putViewFromParent(convertView, R.id.rowTitle);
        viewHolder.putViewFromParent(convertView, R.id.rowNotificationTV);
        return viewHolder;
    }

    @Override
    protected void bindContents(ViewHolder viewHolder, int position) {
        mRowIconIV = (ImageView) viewHolder.get(R.id.rowIcon);
        mRowTitleTV = (TextView) viewHolder.get(R.id.rowTitle);
        mRowNotificationTV = (TextView) viewHolder.get(R.id.rowNotificationTV);

        Object obj = getItem(position);
        DrawerItem drawerItem = (DrawerItem) obj;
        QMComponent qpComp = drawerItem.getQPComponent();
        
        
        if(qpComp != null) {
            TextUtility.setText(mRowTitleTV, qpComp.getTitle());
            // When the component's icon cannot be resolved, the image view keeps whatever drawable
            // it already had; R.drawable.icon is handed to the utility along with the component
            // icon.
            Drawable icon = DrawableUtility.getDrawable(getContext(), qpComp.getIcon(), R.drawable.icon, qmQuickEvent);
            if (icon != null) {
                mRowIconIV.setImageDrawable(icon);
            }
        } else {
            TextUtility.setText(mRowTitleTV, drawerItem.getTitle());
            mRowIconIV.setImageResource(drawerItem.getIconResId());
        }

        // Notification text is set in both branches; it is null unless the component provides
        // notifications.
        TextUtility.setText(mRowNotificationTV, drawerItem.getNotificationText());

        mRowTitleTV.setContentDescription(qpComp != null ? qpComp.getName() : drawerItem.getTitle());
        
        View itemParent = viewHolder.getParent();
        if (itemParent != null){
            // Example: with mSelectedPosition 2, only the row at position 2 gets the darkened
            // navigation colour, and every other row gets the transparent selector; with -1, every
            // row gets the selector.
            if (mSelectedPosition >= 0 && position == mSelectedPosition) {
                int pressedColor = BitmapDrawableUtility.getPressedColorByPercentage(styleSheet.getNavigationBackgroundColor(), 30);
                itemParent.setBackgroundColor(pressedColor);
            } else {
                itemParent.setBackgroundResource(R.drawable.list_transparent_row_selector);
            }
        }

    }

    @Override
    protected void styleContents(ViewHolder viewHolder) {
        TextUtility.setTextStyle(mRowTitleTV, styleSheet.getDefaultNavigationTextSize(),
                styleSheet.getNavigationTextColor(), styleSheet.getSansSerifLightTypeface());
        // The notification label uses 80% of the navigation text size, so 20 becomes 16.
        TextUtility.setTextStyle(mRowNotificationTV,
                styleSheet.getDefaultNavigationTextSize() * 0.8f, styleSheet.getNavigationTextColor(),
                styleSheet.getSansSerifLightTypeface());
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.menu_drawer_row;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Only stores the index; nothing here redraws the list, so rows show the new selection once
     * they are bound again.
     */
    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }
}
