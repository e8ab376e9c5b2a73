/*
 * Base class for elements placed in image pixel coordinates. Subclasses decide hit testing and
 * drawing, while Layer uses distanceTo to choose among hits.
 */
package com.dralatix.core.view.map;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MapElement {
	double x;
	double y;
	BaseLayerView mHost;
	MapElementOptions mOptions;

	MapElement(BaseLayerView host, MapElementOptions options) {
		mHost = host;
		mOptions = options;
		// The position is copied at construction, so changing the options afterwards does not move
		// the element.
		x = options.getX();
		y = options.getY();
	}

	public MapElementOptions getOptions() {
		return mOptions;
	}

	public abstract boolean checkHit(double x, double y);

	public abstract void draw(Matrix matrix, Canvas canvas);

	public void notifyClick() {
		if (mOptions.getOnClickListener() != null) {
			mOptions.getOnClickListener().onClick(this);
		}
	}

	double distanceTo(double x, double y) {
		// This is the straight-line distance; an element at (3, 4) is 5 from the origin.
		return Math.hypot(this.x - x, this.y - y);
	}

	@Override
	public String toString() {
		// Returns the options' title, which is null when none was set.
		return mOptions.getTitle();
	}

	public interface MapOnclickListener {
		public void onClick(MapElement clickedElement);
	}
}
