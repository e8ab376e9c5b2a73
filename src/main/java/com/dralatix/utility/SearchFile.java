package com.dralatix.utility;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files named after a download's file name, with or without the extension added
 * from the downloaded content's type.
 */
public class SearchFile implements FilenameFilter {

	private final String mFileName;

	public SearchFile(String fileName) {
		mFileName = fileName;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.equals(mFileName) || name.startsWith(mFileName + ".");
	}
}
