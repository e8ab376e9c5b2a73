/*
 * Displays the inherited image list as a grid of square thumbnails. createWidgetViewHolder and
 * setupView find the GridView in the photo_thumbnail layout. bindView then hands imageResources to
 * a private ArrayAdapter, whose getView inflates one gallery_thumbnail cell per position, sizes it
 * by screen density and starts an asynchronous load into its ImageView. setupView has to run
 * before bindView, which uses mGridView.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

/**
 * This widget shows the images as a grid of thumbnails.
 * Override the Methods: createWidgetViewHolder, setupView, styleView, and bindView
 */
public class QMThumbnailGridWidget extends QMMultiImageWidget {

    /**
     * Set by setupView; it stays null until then, and also when no holder is found.
     */
    private GridView mGridView;


    public QMThumbnailGridWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String contentDescription) {
        super(context, qmContext, styleSheet, mPic, contentDescription);
    }

    @Override
    public ViewHolder createWidgetViewHolder(){
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.myGrid);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder)thisView.getTag();
        if(viewHolder != null) {
            mGridView = (GridView)viewHolder.get(R.id.myGrid);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    /**
     * No style sheet values apply to the grid, so this stays empty.
     */
    @Override
    public void styleView() {
    }

    @Override
    public void bindView(View v) {

        // The adapter gets the widget's own imageResources list, not a copy, as its thumbNails.
        mGridView.setAdapter(new ThumbnailImageAdapter(mContext,imageResources,R.layout.gallery_thumbnail));
    }

    @Override
    protected int getLayout() {
        return R.layout.photo_thumbnail;
    }


    /**
     * Serves each image address as one grid cell; getCount and getItem read thumbNails directly
     * rather than ArrayAdapter's own storage.
     */
    private class ThumbnailImageAdapter extends ArrayAdapter<String>
    {
        ArrayList<String> thumbNails;

        public ThumbnailImageAdapter(Context context, ArrayList images,int layout)
        {
            // getView is overridden without calling super, so the resource arguments given to
            // ArrayAdapter here play no part in building cells.
            super(context, 0, layout,images);
            thumbNails = images;
        }

        @Override
        public int getCount()
        {
            return thumbNails.size();
        }

        @Override
        public String getItem(int position)
        {
            return thumbNails.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every position reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // A new cell is inflated on each call with no parent, so the root's XML layout params
            // are dropped; the params set below size the cell instead.
            View grid = inflater.inflate(R.layout.gallery_thumbnail, null);


                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                // Sizes are raw pixels chosen by density: a DENSITY_MEDIUM (160 dpi) screen gets
                // 80x80 cells, and any other density, for example 320, gets 100x100.
                switch(metrics.densityDpi){
                    case  DisplayMetrics.DENSITY_MEDIUM:
                        grid.setLayoutParams(new AbsListView.LayoutParams(80,80));
                        break;
                    default:
                        grid.setLayoutParams(new AbsListView.LayoutParams(100,100));

                }


                // With 5 px padding on every side, an 80x80 cell leaves a 70x70 area for the
                // image, and a 100x100 cell leaves 90x90.
                grid.setPadding(5, 5, 5, 5);
                grid.setClickable(true);
                ImageView imageView = (ImageView) grid.findViewById(R.id.thumbnail);
                imageView.setAdjustViewBounds(false);
                // CENTER_CROP fills the square and crops the overflow while keeping the aspect
                // ratio; with adjustViewBounds off, the view does not resize to the bitmap's
                // proportions.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The load is asynchronous, so the placeholder stays in the cell until the image
                // arrives.
                mQPicContext.with(mContext)
                        .load(thumbNails.get(position))
                        .placeholder(R.drawable.image_photo_placeholder)
                        .into(imageView);




            return grid;
        }

    }

}
