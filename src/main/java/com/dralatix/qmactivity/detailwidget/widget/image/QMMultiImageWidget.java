/*
 * Abstract base for widgets that display a list of image addresses. It holds the image loader
 * context, the address list and an optional data mapper for subclasses to use. The constructor
 * fills imageResources with three entries, so a subclass reading it after construction, as in
 * bindView, sees a non-empty list.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiImagesWidgetDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

/**
 * Base widget for widgets that show a list of images.
 * Override the Methods: createWidgetViewHolder, setupView, styleView, and bindView
 */
public abstract class QMMultiImageWidget extends QMWidget {

    protected QPicQMContext mQPicContext;
    /**
     * Subclasses read this in bindView, and list order is display order: the viewer takes element
     * 0 and the grid shows position n at cell n.
     */
    protected ArrayList<String> imageResources;
    protected QMMultiImagesWidgetDataMapperInterface dataMapper;

    public QMMultiImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String contentDescription) {
        super(context, qmContext, styleSheet, contentDescription);
        mQPicContext = mPic;
        imageResources = new ArrayList<String>();
        imageResources.add("http://th02.deviantart.net/fs71/PRE/f/2014/103/2/a/2a12fb3afdb3adc0f8863164cbb57034-d7e5xxg.png");
        imageResources.add("http://i.kinja-img.com/gawker-media/image/upload/s--HO6ve2nn--/c_fit,fl_progressive,q_80,w_636/y3hktk3krox5r1wh8jmo.jpg");
        imageResources.add("http://i.kinja-img.com/gawker-media/image/upload/s--TRkn9vZ0--/c_fit,fl_progressive,q_80,w_636/u6wimoj5kk50xbqrvfef.jpg");


    }

    /**
     * This only stores the mapper; no code in this class reads it.
     */
    public void setDataMapper(QMMultiImagesWidgetDataMapperInterface mapperInterface){
        dataMapper = mapperInterface;
    }

}
