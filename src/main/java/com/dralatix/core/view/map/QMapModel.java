/*
 * Immutable holder for one map entry: database id, map id, display name, remote URL, local file
 * path, tag id and landmark id, all fixed in the constructor. toString returns only the name, so
 * adapters that call toString show the name.
 */
package com.dralatix.core.view.map;

public class QMapModel {
	private long mId;
	private String mMapId;
	private String mName;
	private String mUrl;
	private String mFilePath;
	private String mTagId;
	private long mLandmarkId;

	public QMapModel(long id, String mapId, String name, String url, String filePath, String tagId, long landmarkId) {
		mId = id;
		mMapId = mapId;
		mName = name;
		mUrl = url;
		mFilePath = filePath;
		mTagId = tagId;
		mLandmarkId = landmarkId;
	}

	public long getId() {
		return mId;
	}

	public String getMapId() {
		return mMapId;
	}

	public String getName() {
		return mName;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getTagId() {
		return mTagId;
	}

	public long getLandmarkId() {
		return mLandmarkId;
	}

	@Override
	public String toString() {
		return mName;
	}
}
