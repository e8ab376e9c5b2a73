package com.dralatix.conference.activityfeed.dao;

import com.dralatix.app3914.R;
import com.dralatix.conference.announcements.dao.AnnouncementsDataSource;
import com.dralatix.conference.events.dataSource.PopularEventsDataSource;
import com.dralatix.conference.gallery.dataSource.GalleryDataSource;

public class DataSourceFeedItemLink {

	   public enum ComponentType {
		   Announcements (AnnouncementsDataSource.class, "Announcements", false, R.drawable.icon_activity_announcement, true), 
		   Twitter (TwitterDataSource.class, "Twitter", true, R.drawable.icon_activity_twitter, true), 
		   Events (PopularEventsDataSource.class, "What's On", false, R.drawable.icon_activity_time, true), 
		   Gallery (GalleryDataSource.class, "Gallery", false, R.drawable.icon_activity_gallery, true), 
		   BlankFeedItem (BlankDataSource.class, "Blank", false, 0, false), 
		   LogoFeedItem (LogoDataSource.class, "Logo", false, 0, false), 
		   ArrowFeedItem(ArrowDataSource.class, "Arrows", false, 0, false);


		   private final Class mDataSourceClass;
		   private final String mDefaultTitle;
		   private final boolean mConstructorRequiresContext;
		   private final int mIconResourceId;
		   private final boolean mDisplayInFilter;
		   
		   // Private Constructor of the Enum
		   private ComponentType (Class dataSourceClass, String defaultTitle, boolean constructorRequiresContext, int iconResourceId, boolean displayInFilter) {
			   mDataSourceClass = dataSourceClass;
			   mDefaultTitle = defaultTitle;
			   mConstructorRequiresContext = constructorRequiresContext;
			   mIconResourceId = iconResourceId;
			   mDisplayInFilter = displayInFilter;
		   }

		   
			   /*
			    * Method: ComponentType.getDataSourceClass
			    * Purpose: to retrieve the class for a DataSource
			    */
			   public Class getDataSourceClass() {
				   return mDataSourceClass;
			   }
		   
			   /*
			    * Method: ComponentType.getConstructorRequiresContext
			    * Purpose: to determine whether a particular DataSource requires a Context item in the constructor
			    */			   
			   public boolean getConstructorRequiresContext() {
				   return mConstructorRequiresContext;
			   }
		   
			   /*
			    * Method: ComponentType.getIconResourceId
			    * Purpose: to return the resource Id of the Icon for a particular Section
			    */			   	   
			   public int getIconResourceId() {
				  return mIconResourceId;
			   }
		   
			   /*
			    * Method: ComponentType.getDefaultTitle
			    * Purpose: to retrieve the default Title for a particular Section
			    */			   
			   public String getDefaultTitle() {
				   return mDefaultTitle;
			   }
		   
			   /*
			    * Method: ComponentType.getDisplayInFilter
			    * Purpose: to determine if an item appears in the ActionBar Filter
			    */			   
			   public boolean getDisplayInFilter() {
				   return mDisplayInFilter;
			   }
	   }
}
