/*
 * Grid screen of photo thumbnails. It shows one gallery when the launching intent carries an "ID"
 * extra, and otherwise every photo the photo DAO lists. onCreate casts the component and calls
 * setupActivity, which loads the gallery and prepares the empty-state view. onStart then calls
 * bindContents, which runs a fresh query, switches between the grid and the empty view, and
 * attaches a new ImageAdapter. The activity owns the cursor: it closes the previous one on each
 * rebind and the current one in onDestroy. Tapping a thumbnail opens
 * GalleryDetailsFragmentActivity for that photo.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class GalleryThumbnailsActivity extends QMToolbarFragmentActivity {

	private GridView mGridView;
	protected View mEmptyDetailsView;
	private QMGallery mGallery;
	private QMGalleryComponent mQPGalleryComponent;
	private QPicQMContext mQPicContext;

	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The component is cast before setupActivity runs, because setupActivity uses
		// mQPGalleryComponent for the gallery DAO and the placeholder icon.
		mQPGalleryComponent = (QMGalleryComponent) qmComponent;
		setContentView(R.layout.photo_thumbnail);
		setupActivity();
		mGridView = (GridView) findViewById(R.id.myGrid);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebinding on every start runs the query again, so photos added while the screen was
		// hidden appear when the user returns.
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("ID")) {
				long _id = bundle.getLong("ID");
				// The gallery is loaded by its row id. Without the extra, mGallery stays null and
				// bindContents lists all photos instead.
				mGallery = mQPGalleryComponent.getGalleryDAO().init(_id);
			}
		}

		mQPicContext = getQMQuickEvent().getQPicContext();
		mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
		if (mEmptyDetailsView != null) {
			mEmptyDetailsView.setBackgroundColor(styleSheet
					.getBackgroundColor());
			ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(com.drabevan.sdkui.R.id.background_icon_imageView);
			TextView titleTextView = (TextView) mEmptyDetailsView
					.findViewById(R.id.title_textView);
			TextView subtitleTextView = (TextView) mEmptyDetailsView
					.findViewById(R.id.subtitle_textView);				
			// With no component, a bundled drawable is used as the empty-state icon.
			if (mQPGalleryComponent != null) {
				iconImageView.setImageDrawable(mQPGalleryComponent.getPlaceholderDrawable(this));
			} else {
				iconImageView.setImageResource(R.drawable.bg_gallery_no_photos);
			}
			TextUtility.setTextStylePrimary(titleTextView, styleSheet);
			TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);
			// Only the subtitle shows the empty-gallery message; the title line is hidden.
			titleTextView.setVisibility(View.GONE);
			TextUtility.setText(subtitleTextView, localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));
			
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		// The old cursor is kept so it can be closed only after the grid has a new adapter, which
		// stops the grid from being left on a closed cursor.
		Cursor _oldCursor = mCursor;
		if (mGallery == null) {
			mCursor = mQPGalleryComponent.getPhotoDAO().getListingData();
		} else {
			mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(
					mGallery.getGalleryId());
		}

		// With zero rows the empty-state view replaces the grid; any other count shows the grid.
		if (mCursor.getCount() == 0) {
			mGridView.setVisibility(View.GONE);
			mEmptyDetailsView.setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.VISIBLE);
			mEmptyDetailsView.setVisibility(View.GONE);
		}
		mGridView.setAdapter(new ImageAdapter(this, mCursor));
		// The identity check avoids closing the cursor that was just installed when the DAO
		// returns the same instance.
		if (_oldCursor != null && _oldCursor != mCursor) {
			_oldCursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
		if (mGallery != null) {
			mGallery.invalidate();
		}
	}
	

	/**
	 * CursorAdapter calls newView to create a cell and bindView to refill a reused one. Both build
	 * the photo from the current row and store its id as the view tag.
	 */
	public class ImageAdapter extends CursorAdapter {
		private Context mContext;

		public ImageAdapter(Context ctx, Cursor c) {
			super(ctx, c);
			mContext = ctx;
		}

		@Override
		public void bindView(View v, Context ctx, Cursor c) {
			ImageView imageView = (ImageView) v.findViewById(R.id.thumbnail);
			QMPhoto _qmPhoto = mQPGalleryComponent.getPhotoDAO().init(c);
			// The tag is read back by the click listener, so rewriting it on reuse makes each cell
			// open the photo it now shows.
			v.setTag(_qmPhoto.getId());
			setImage(imageView, _qmPhoto);
		}

		@Override
		public View newView(Context ctx, Cursor c, ViewGroup viewGroup) {
			final QMPhoto _qmPhoto = mQPGalleryComponent.getPhotoDAO().init(c);
			LayoutInflater li = LayoutInflater.from(ctx);
			View v = li.inflate(R.layout.gallery_thumbnail, null);
			// At the default density (160 dpi) cells are 80 by 80 pixels, and at any other density
			// 100 by 100. These are raw pixel sizes and are not scaled by density.
			if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
				v.setLayoutParams(new GridView.LayoutParams(80, 80));
			} else {
				v.setLayoutParams(new GridView.LayoutParams(100, 100));
			}
			v.setPadding(5, 5, 5, 5);
			v.setClickable(true);
			v.setOnClickListener(onClick);
			ImageView imageView = (ImageView) v.findViewById(R.id.thumbnail);
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.setTag(_qmPhoto.getId());
			setImage(imageView, _qmPhoto);
			return v;
		}
		
		// Uses the smallest available image size for the thumbnail
		private void setImage(ImageView imageView, QMPhoto _qmPhoto){
			// The medium URL is tried only when the small one is null or empty, and the large URL
			// only when both are. For example, a photo with no small URL but a medium URL loads
			// the medium image.
			String url = _qmPhoto.getSmallImageUrl();
			if (TextUtils.isEmpty(url)) {
				url = _qmPhoto.getMediumImageUrl();
			}
			if (TextUtils.isEmpty(url)) {
				url = _qmPhoto.getLargeImageUrl();
			}
			mQPicContext
			.with(mContext)
			.load(url)
			.into(imageView);
		}

		private View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v) {
				// The tag holds the photo id set in newView or bindView, and it is parsed back
				// through its string form.
				long _id = Long.valueOf(v.getTag().toString());
				Bundle _bundle = new Bundle();
				_bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, _id);
				if (mGallery != null) {
					// The gallery id goes along as "ID" only when this screen was opened for one
					// gallery.
					_bundle.putLong("ID", mGallery.getId());
				}
				Intent intent = new Intent(mContext,
						GalleryDetailsFragmentActivity.class);
				// The app id and component id are forwarded so the details screen can resolve the
				// same event and component.
				intent.putExtra("snapEventAppId",
						getQMQuickEvent().getAppId());
				intent.putExtra("component_id",
						mQPGalleryComponent.getComponentId());
				intent.putExtras(_bundle);
				mContext.startActivity(intent);
			}
		};
	}
}
