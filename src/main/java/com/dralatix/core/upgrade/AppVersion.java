/*
 * Parses the version string once, in the constructor, into major, minor and patch. Ordering is
 * left to AppVersionComparator, and toString rebuilds the text.
 */
package com.dralatix.core.upgrade;

import android.text.TextUtils;

/**
 * A template version "major.minor[.patch]". A null or unreadable string gives the default version.
 */
public class AppVersion {

	private int major;
	private int minor;
	private String patch;
	private boolean isDefault;

	public AppVersion(String version) {
		isDefault = true;
		if (!TextUtils.isEmpty(version)) {
			String[] parts = version.trim().split("\\.", 3);
			try {
				major = Integer.parseInt(parts[0]);
				// A single number such as "3" gives minor 0 and no patch.
				minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
				patch = parts.length > 2 ? parts[2] : null;
				isDefault = false;
			} catch (NumberFormatException e) {
				// For "2.x" the minor fails to parse, so every field is reset and isDefault stays
				// true.
				major = 0;
				minor = 0;
				patch = null;
			}
		}
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public String getPatch() {
		return patch;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public int compareTo(AppVersion other) {
		return new AppVersionComparator().compare(this, other);
	}

	@Override
	public String toString() {
		if (isDefault) {
			// A default version prints as the empty string.
			return "";
		}
		return major + "." + minor + (TextUtils.isEmpty(patch) ? "" : "." + patch);
	}
}
