/*
 * An ImageView whose PhotoViewAttacher handles zoom and pan. onDraw draws each layer with the
 * attacher's current image-to-view matrix, so the elements follow the image. A tap is mapped back
 * through the inverted matrix into image pixels and offered to the layers in the order they were
 * added.
 */
package com.dralatix.core.view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoomable image (PhotoViewAttacher) with layers of map elements drawn over it. Element positions
 * are in the image's own pixel coordinates.
 */
public class BaseLayerView extends ImageView {
	private List<Layer<? extends MapElement>> mLayers = new ArrayList<Layer<? extends MapElement>>();
	private PhotoViewAttacher mAttacher;

	public BaseLayerView(Context context) {
		super(context);
		initAttacher();
	}

	public BaseLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttacher();
	}

	public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttacher();
	}

	/**
	 * Any previous attacher is cleaned up before a new one is attached, so calling this again does
	 * not leave two attachers on the view.
	 */
	protected void initAttacher() {
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		mAttacher = new PhotoViewAttacher(this);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				onTap(x, y);
			}
		});
	}

	public void addLayer(Layer<? extends MapElement> layer) {
		mLayers.add(layer);
	}

	public void clear() {
		for (Layer<? extends MapElement> layer : mLayers) {
			layer.clear();
		}
	}

	protected Matrix getImageToViewMatrix() {
		// The display matrix includes the current zoom and pan. The ImageView's own matrix is used
		// only when no attacher is set.
		return mAttacher != null ? mAttacher.getDisplayMatrix() : getImageMatrix();
	}

	private void onTap(float viewX, float viewY) {
		Matrix inverse = new Matrix();
		// The matrix cannot be inverted when it is degenerate, for example with a zero scale, and
		// the tap is then dropped. With a scale of 2 and a translation of (10, 0), a view tap at
		// (110, 40) maps to image point (50, 20).
		if (!getImageToViewMatrix().invert(inverse)) {
			return;
		}
		float[] point = {viewX, viewY};
		inverse.mapPoints(point);
		for (Layer<? extends MapElement> layer : mLayers) {
			// The first layer that handles the tap stops the search, and the view is redrawn to
			// reflect any change.
			if (layer.onTap(point[0], point[1])) {
				invalidate();
				return;
			}
		}
		// Subclasses override onTapMissed to react when no layer handled the tap.
		onTapMissed();
	}

	protected void onTapMissed() {
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor can call setImageDrawable before initAttacher has run, hence the
		// null check.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = getImageToViewMatrix();
		// Layers are drawn after the image, in the order they were added, so later layers appear
		// on top.
		for (Layer<? extends MapElement> layer : mLayers) {
			layer.draw(matrix, canvas);
		}
	}
}
