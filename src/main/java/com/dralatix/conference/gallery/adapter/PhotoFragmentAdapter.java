/*
 * Pages photo fragments for a view pager, building one PhotoFragment per position from the photo's
 * object id. The page count comes from the numItems constructor argument, not from the list size,
 * so the caller must keep the two consistent.
 */
package com.dralatix.conference.gallery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.view.details.PhotoFragment;

import java.util.ArrayList;

public class PhotoFragmentAdapter extends FragmentStatePagerAdapter{
	
	private int NUM_ITEMS = 0;
	private ArrayList<QMPhoto> mPhotos;
	public PhotoFragmentAdapter(FragmentManager fm, int numItems, ArrayList<QMPhoto> qPhotos) {
		super(fm);
		this.NUM_ITEMS = numItems;
		this.mPhotos = qPhotos;
	}
	@Override
	public int getCount() {
		return NUM_ITEMS;
	}
	@Override
	public Fragment getItem(int position) {
		PhotoFragment fragment = null;
		// With a null or empty list no fragment is created and null is returned.
		if(mPhotos != null && mPhotos.size() > 0){
			QMPhoto qPhoto = mPhotos.get(position);
			fragment = PhotoFragment.newInstance(qPhoto.getObjectId());
		}
		return fragment;
	}
}
