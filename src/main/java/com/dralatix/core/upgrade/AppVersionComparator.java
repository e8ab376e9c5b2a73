/*
 * Orders AppVersion values by major, then minor, numerically. When both match, the patch strings
 * decide: two empty patches are equal, an empty patch sorts before a present one, and two present
 * patches compare part by part as numbers. For example, 3.1 with patch "2" against 3.1 without a patch gives 1.
 */
package com.dralatix.core.upgrade;

import android.text.TextUtils;

import java.util.Comparator;

public class AppVersionComparator implements Comparator<AppVersion> {

	@Override
	public int compare(AppVersion lhs, AppVersion rhs) {

		// Every branch below assigns a value, so this -1 is never returned as it stands.
		int result = -1;

		if (lhs.getMajor() == rhs.getMajor()) {
			if (lhs.getMinor() == rhs.getMinor()) {
				String lhsPatch = lhs.getPatch();
				String rhsPatch = rhs.getPatch();
				if (TextUtils.isEmpty(lhsPatch) && TextUtils.isEmpty(rhsPatch)) {
					result = 0;
				// Order of checks is important 
				} else if (!TextUtils.isEmpty(lhsPatch) && TextUtils.isEmpty(rhsPatch)) {
					result = 1;
				} else if (TextUtils.isEmpty(lhsPatch) && !TextUtils.isEmpty(rhsPatch)) {
					result = -1;
				} else {
					// Compared as numbers, so "9" against "35" gives a negative result.
					result = compareVersionNumbers(lhsPatch, rhsPatch);
				}
			} else if (lhs.getMinor() < rhs.getMinor()) {
				result = -1;
			} else {
				result = 1;
			}
		} else if (lhs.getMajor() < rhs.getMajor()) {
			result = -1;
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Compares dotted numbers part by part, numeric parts as numbers and others as strings, so
	 * "1.0.9" is before "1.0.10".
	 */
	static int compareVersionNumbers(String lhs, String rhs) {
		String[] lhsParts = lhs.split("\\.");
		String[] rhsParts = rhs.split("\\.");
		for (int i = 0; i < Math.min(lhsParts.length, rhsParts.length); i++) {
			int result;
			try {
				result = Long.valueOf(lhsParts[i]).compareTo(Long.valueOf(rhsParts[i]));
			} catch (NumberFormatException e) {
				result = lhsParts[i].compareTo(rhsParts[i]);
			}
			if (result != 0) {
				return result;
			}
		}
		return lhsParts.length - rhsParts.length;
	}
}
