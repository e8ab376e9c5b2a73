/*
 * Holds a list of map elements for BaseLayerView, which calls the package-private draw and onTap
 * methods. Drawing asks each element to draw itself with the view's matrix. A tap gathers every
 * element whose checkHit accepts the point and picks the one nearest to it. That element's click
 * listener and the layer's selection listener are then notified.
 */
package com.dralatix.core.view.map;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public class Layer<T extends MapElement> {
	private List<T> mElements = new ArrayList<T>();
	private boolean mLayerVisible = true;
	private OnElementsSelectedListener mOnElementsSelectedListener;

	public void addMapElement(T element) {
		mElements.add(element);
	}

	public void clear() {
		mElements.clear();
	}

	public void setLayerVisible(boolean visible) {
		mLayerVisible = visible;
	}

	public boolean isLayerVisible() {
		return mLayerVisible;
	}

	/**
	 * Returns the first element whose options key equals the given key. Elements with a null key
	 * never match.
	 */
	public MapElement searchElement(String key) {
		if (key == null) {
			return null;
		}
		for (T element : mElements) {
			if (key.equals(element.getOptions().getKey())) {
				return element;
			}
		}
		return null;
	}

	public void setOnElementsSelectedListener(OnElementsSelectedListener listener) {
		mOnElementsSelectedListener = listener;
	}

	void draw(Matrix matrix, Canvas canvas) {
		// Visibility affects only drawing; onTap does not check it.
		if (mLayerVisible) {
			for (T element : mElements) {
				element.draw(matrix, canvas);
			}
		}
	}

	/**
	 * Hands a tap at image coordinates x, y to the elements it hits; returns whether anything took it.
	 */
	boolean onTap(double x, double y) {
		List<MapElement> hits = new ArrayList<MapElement>();
		MapElement nearest = null;
		for (T element : mElements) {
			if (element.checkHit(x, y)) {
				hits.add(element);
				// Only hit elements are compared. The strict less-than keeps the earlier element
				// on a tie, so hits at distances 5 and 3 select the one at 3.
				if (nearest == null || element.distanceTo(x, y) < nearest.distanceTo(x, y)) {
					nearest = element;
				}
			}
		}
		if (nearest == null) {
			return false;
		}
		boolean handled = false;
		// Either listener makes the tap count as handled. A hit with neither listener returns
		// false, so BaseLayerView offers the tap to the next layer.
		if (nearest.getOptions().getOnClickListener() != null) {
			nearest.notifyClick();
			handled = true;
		}
		if (mOnElementsSelectedListener != null) {
			mOnElementsSelectedListener.onElementsSelected(hits, nearest);
			handled = true;
		}
		return handled;
	}

	public interface OnElementsSelectedListener {
		public void onElementsSelected(List<MapElement> clickedElements, MapElement nearestElement);
	}
}
