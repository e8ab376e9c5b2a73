/*
 * Shows one image from the inherited image list, with a caption, a progress bar and an
 * unavailable-photo text, all inside the gallery_photo layout. The inherited widget lifecycle
 * drives it. createWidgetViewHolder collects the four child views, and setupView reads them back
 * into fields from the holder stored as the view's tag. styleView colors the two text views from
 * the style sheet, and bindView resets the status views and starts loading the first image.
 * setupView has to run before styleView and bindView, because both use the fields it fills.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * This widget shows the first image of the image list with a caption.
 * Override the Methods: createWidgetViewHolder, setupView, styleView, and bindView
 */
public class QMImageViewerWidget extends QMMultiImageWidget {

    private ImageView photoImageView;
    private ProgressBar qProgressBar;
    private TextView qPhotoUnavailableTextView;
    private TextView mCaptionTextView;



    public QMImageViewerWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String contentDescription) {
        super(context, qmContext, styleSheet, mPic, contentDescription);
    }

    @Override
    public ViewHolder createWidgetViewHolder(){
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.progressBar);
        viewHolder.putViewFromParent(getView(), R.id.photoUnavailableTextView);
        viewHolder.putViewFromParent(getView(), R.id.photoCaptionTextView);
        viewHolder.putViewFromParent(getView(), R.id.picture);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        // The holder is taken from the tag of getView(), not from the view parameter; when it is
        // null, the four fields keep their previous values, which are null on first setup.
        ViewHolder viewHolder = (ViewHolder)thisView.getTag();
        if(viewHolder != null) {
            qProgressBar = (ProgressBar)viewHolder.get(R.id.progressBar);
            qPhotoUnavailableTextView = (TextView)viewHolder.get(R.id.photoUnavailableTextView);
            mCaptionTextView = (TextView)viewHolder.get(R.id.photoCaptionTextView);
            photoImageView = (ImageView) viewHolder.get(R.id.picture);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        TextUtility.setTextColor(mCaptionTextView,mStyleSheet.getPhotoGalleryCaptionColor());
        TextUtility.setTextColor(qPhotoUnavailableTextView,mStyleSheet.getPhotoGalleryUnavailablePhotoTextColor());
    }

    @Override
    public void bindView(View v) {
        // The progress bar is set to GONE and drops out of the layout, while the unavailable text
        // is only INVISIBLE and keeps its space.
        qProgressBar.setVisibility(View.GONE);
        qPhotoUnavailableTextView.setVisibility(View.INVISIBLE);

        // Only index 0 is loaded, so imageResources must be non-empty, or ArrayList.get throws
        // IndexOutOfBoundsException; the placeholder drawable shows until the loader fills
        // photoImageView.
        mQPicContext.with(mContext)
                .load(imageResources.get(0))
                .placeholder(R.drawable.image_photo_placeholder)
                .into(photoImageView);
        TextUtility.setText(mCaptionTextView,"test image");
    }

    @Override
    protected int getLayout() {
        return R.layout.gallery_photo;
    }

}
