/*
 * The icon map starts empty. setComponentIcons replaces it with the caller's map rather than
 * merging. QMLayoutXMLParser stores each icon under its id, and it sets the splash images from the
 * portrait and landscape attributes and the background from the portrait attribute.
 */
package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Container for the application layout. This should contain the logo, icons, background and splash images.
 */

public class QMLayout {

	private Map<String, QMIcon> iconLayouts;
	private String logo;
	private String splashPortrait;
	private String splashLandscape;
	private String background;
	
	public QMLayout(){
		this.iconLayouts = new HashMap<String, QMIcon>();
	}
	
	
	public String getBackground() {
		return background;
	}
	
	public void setBackground(String background) {
		this.background = background;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public String getSplashPortrait() {
		return splashPortrait;
	}
	
	public void setSplashPortrait(String splashPortrait) {
		this.splashPortrait = splashPortrait;
	}
	
	public String getSplashLandscape() {
		return splashLandscape;
	}
	
	public void setSplashLandscape(String splashLandscape) {
		this.splashLandscape = splashLandscape;
	}
	
	public Map<String, QMIcon> getComponentIcons() {
		return iconLayouts;
	}
	
	public void setComponentIcons(Map<String, QMIcon> componentIcons) {
		this.iconLayouts = componentIcons;
	}
	
}
