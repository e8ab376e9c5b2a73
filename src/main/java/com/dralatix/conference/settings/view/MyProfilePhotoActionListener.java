/*
 * Callback through which a view asks for the profile photo to be updated.
 */
package com.dralatix.conference.settings.view;

public interface MyProfilePhotoActionListener {
	public abstract void requestUpdatePhoto();
}
