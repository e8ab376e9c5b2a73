/*
 * Holds one theme's colors, text sizes, typefaces and widget drawable choices for the UI. Setters
 * parse hex color strings into ARGB ints and keep the previous value when given null or empty
 * input. Getters return those ints, fixed constants, or values derived from other getters. A
 * single transparency flag, set through setTransparency, switches title, subtitle, body and
 * background colors to fixed values and picks transparent instead of opaque drawables, so it must
 * be set before views read their colors. init fills most colors with defaults but leaves the
 * general background color untouched.
 */
package com.dralatix.qmstylesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;

public class QMStyleSheet {
    private int headerBarColor;

    private int titleColor;

    private int subtitleColor;

    private int quaternaryColor;

    private int quinaryColor;

    private int bodyTextColor;

    private int backgroundColor;

    private int navBackgroundColor;

    private int navTextColor;

    /**
     * Default false. Read by the title, subtitle, body and background getters, by every
     * widget-drawable choice and by the logon-button colors.
     */
    private boolean isTransparent;

    public static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    public static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    public static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    public static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
    public static final String STYLE_QUINARY_RGB_COLOR = "quinaryRGBColor";
    public static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    public static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
    public static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
    public static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";
    public static final String STYLE_USE_TRANSPARENT_VIEW = "useTransparentView";

    private Typeface sansSerifLightTypeface = null;
    private Typeface sansSerifTypeface = null;

    /**
     * Resets colors to defaults and turns transparency off. backgroundColor is not set here, so it
     * stays 0 (Color.TRANSPARENT as an ARGB int) unless setBackgroundColor was called.
     */
    public void init(){
        setHeaderBarColor("#000000");       // Header Background
        setTitleColor("#000000");           // Text and Cards background(transparent)
        setSubtitleColor("#000000");        // Text and Cards background (non-transparent)
        setBodyTextColor("#000000");        // Text and Dates background
        setQuarternaryColor("#000000");     // Section Headers Text Background
        setQuinaryColor("#000000");         // Bullet txt Background
        setNavigationBackgroundColor("#000000");
        setNavigationTextColor("#DFDFDF");

        setTransparency(false);

    }

    /**
     * Text and Cards background (transparent)
     */
    public void setTitleColor(String titleColorHex){
        // Null or empty input leaves the current color unchanged, as in every setter below. Any
        // other string goes to Color.parseColor, which throws IllegalArgumentException if it is
        // not a recognised color such as #RRGGBB or #AARRGGBB.
        if(!TextUtils.isEmpty(titleColorHex)){
            titleColor = Color.parseColor(titleColorHex);
        }
    }

    /**
     * Text and Cards background (non-transparent)
     */
    public void setSubtitleColor(String subtitleColorHex){
        if(!TextUtils.isEmpty(subtitleColorHex)){
            subtitleColor = Color.parseColor(subtitleColorHex);
        }
    }

    /**
     * Text and Dates background
     */
    public void setBodyTextColor(String bodyTextColorHex){
        if(!TextUtils.isEmpty(bodyTextColorHex)){
            bodyTextColor = Color.parseColor(bodyTextColorHex);
        }
    }

    /**
     * Section Headers Text Background
     */
    public void setQuarternaryColor(String quarternaryColorHex){
        if(!TextUtils.isEmpty(quarternaryColorHex)){
            quaternaryColor = Color.parseColor(quarternaryColorHex);
        }
    }
    /**
     * Bullet txt Background
     */
    public void setQuinaryColor(String quinaryColorHex){
        if(!TextUtils.isEmpty(quinaryColorHex)){
            quinaryColor = Color.parseColor(quinaryColorHex);
        }
    }

    /**
     * Header Background
     */
    public void setHeaderBarColor(String headerBarColorHex){
        if(!TextUtils.isEmpty(headerBarColorHex)){
            headerBarColor = Color.parseColor(headerBarColorHex);
        }
    }

    public void setBackgroundColor(String backgroundColorHex){
        if(!TextUtils.isEmpty(backgroundColorHex)){
            backgroundColor = Color.parseColor(backgroundColorHex);
        }
    }

    public void setNavigationBackgroundColor(String navigationBackgroundColorHex){
        if(!TextUtils.isEmpty(navigationBackgroundColorHex)){
            navBackgroundColor = Color.parseColor(navigationBackgroundColorHex);
        }
    }

    public void setNavigationTextColor(String navigationTextColorHex){
        if(!TextUtils.isEmpty(navigationTextColorHex)){
            navTextColor = Color.parseColor(navigationTextColorHex);
        }
    }

    public int getTitleColor(){

        // In transparent mode text is forced to white whatever color was parsed. The parsed value
        // is kept and is returned again once transparency is turned off.
        return isTransparent ? Color.WHITE : titleColor;
    }

    public int getSubtitleColor(){
        return isTransparent ? Color.WHITE : subtitleColor;
    }

    public int getBodyTextColor(){
        return isTransparent ? Color.WHITE : bodyTextColor;
    }

    /**
     * Unlike the title, subtitle and body colors, this getter, getQuinaryColor and
     * getHeaderBarColor return the parsed value even in transparent mode.
     */
    public int getQuaternaryColor(){return quaternaryColor; }

    public int getQuinaryColor(){return quinaryColor; }

    public int getHeaderBarColor(){
        return headerBarColor;
    }
    public int getTransparentHeaderBarColor(){
        // A fixed ARGB constant, independent of the parsed header bar color and of the
        // transparency flag.
        return 0xCDFFFFFF;
    }

    public int getBackgroundColor(){
        // Transparent mode returns a fixed ARGB constant instead of the backgroundColor field.
        return isTransparent ? 0x5C393939 : backgroundColor;
    }

    public int getNavigationBackgroundColor(){
        return navBackgroundColor;
    }

    public int getNavigationTextColor(){
        return navTextColor;
    }

    public int getListingViewBackgroundColor(){
        return Color.TRANSPARENT;
    }

    public int getDetailsViewBackgroundColor(){
        // Delegates to getTitleColor, so it turns white in transparent mode.
        return getTitleColor();
    }

    public int getHeaderTitleColor() {
        return Color.WHITE;
    }

    public float getHeaderTitleSize() {
        return 17.0f;
    }

    public int getRowHeaderTextColor() {
        return Color.WHITE;
    }

    public int getRowHeaderBackgroundColor() {
        // Follows the header bar color, so a change through setHeaderBarColor shows here as well.
        return getHeaderBarColor();
    }

    public int getButtonTextColor() {
        return Color.WHITE;
    }

    public String toHexString(int colorCode){
        // The 0xFFFFFF mask drops the alpha byte, and the format prints six uppercase hex digits.
        // Color.WHITE (0xFFFFFFFF) gives "#FFFFFF" and 0x80123456 gives "#123456". %06X pads small
        // values, so 0x0000FF gives "#0000FF".
        return String.format("#%06X", (0xFFFFFF & colorCode));
    }
    public int getActivityFeedTitleColor(boolean usesTransparentView) {
        // The argument can only force white. When it is false the result still comes from
        // getTitleColor, which is white anyway if this instance is in transparent mode.
        int toReturn = usesTransparentView ? Color.WHITE : getTitleColor();
        return toReturn;
    }
    public int getActivityFeedSubtitleColor(boolean usesTransparentView) {
        int toReturn = usesTransparentView ? Color.WHITE : getSubtitleColor();
        return toReturn;
    }

    /**
     * Returns a drawable resource id. all, top and bottom choose a rounded variant. Any other
     * constant gets the plain transparent or opaque background and ignores the selection flag. A
     * null rounded value makes the switch throw NullPointerException.
     */
    public int getWidgetBackground(WidgetBackgroundRoundedType rounded, boolean shouldDoSelectionBackground) {
        int background = 0;
        switch (rounded) {
            case all:
                background = getWidgetRoundedCornerBackground(shouldDoSelectionBackground);
                break;
            case top:
                background = getWidgetTopRoundedCornerBackground(shouldDoSelectionBackground);
                break;
            case bottom:
                background = getWidgetBottomRoundedCornerBackground(shouldDoSelectionBackground);
                break;
            default:
                background = isThemeTransparent() ? R.drawable.bg_transparent_normal : R.drawable.bg_opaque_normal;
                break;
        }
        return background;
    }

    public int getWidgetTopRoundedCornerBackground(boolean shouldDoSelectionBackground) {
        // Four-way pick: transparency chooses the transparent or opaque family, then the flag
        // chooses the selector drawable or the static one. The bottom and all-corner methods below
        // follow the same pattern.
        return isThemeTransparent() ? shouldDoSelectionBackground ? R.drawable.bg_transparent_rounded_top_selector : R.drawable.bg_transparent_rounded_top : shouldDoSelectionBackground ? R.drawable.bg_opaque_rounded_top_selector : R.drawable.bg_opaque_rounded_top;
    }

    public int getWidgetBottomRoundedCornerBackground(boolean shouldDoSelectionBackground) {
        return isThemeTransparent() ? shouldDoSelectionBackground ? R.drawable.bg_transparent_rounded_bottom_selector : R.drawable.bg_transparent_rounded_bottom : shouldDoSelectionBackground ? R.drawable.bg_opaque_rounded_bottom_selector : R.drawable.bg_opaque_rounded_bottom;
    }

    public int getWidgetRoundedCornerBackground(boolean shouldDoSelectionBackground) {
        return isThemeTransparent() ? shouldDoSelectionBackground ? R.drawable.bg_transparent_rounded_selector : R.drawable.bg_transparent_rounded : shouldDoSelectionBackground ? R.drawable.bg_opaque_rounded_selector : R.drawable.bg_opaque_rounded;
    }

    /**
     * Default size for components with a lot of text.
     */
    public float getDefaultTextSize() {
        return 15f;
    }
    public float getDefaultSectionHeaderTextSize() {
        return 14f;
    }
    /**
     * Scheduler header dates.
     */
    public float getCardTimeTextSize() {
        return 14f;
    }
    /**
     * This is for component card titles, anything i.e.Speaker name, Session title, Exhibitor
     * company, etc.
     */
    public float getCardTitleTextSize() {
        return 24f;
    }
    /**
     * Any secondary text, so in the speaker list, the component title would be, say, the speaker
     * name, but the secondary text is the company.
     */
    public float getCardSecondaryTextSize() {
        return 18f;
    }
    /**
     * Tertiary card text, smaller than the secondary text.
     */
    public float getCardThirdTextSize() {
        return 16f;
    }
    /**
     * Scheduler room text on the top navigation.
     */
    public float getDefaultNavigationTextSize() {
        return 18f;
    }
    /**
     * List item dialog (like a list of choices, filters), rating slider, past/future activities
     */
    public float getOptionsTextSize() {
        return 18f;
    }
    /**
     * Attendee list attendee title
     */
    public float getAttendeeTitleTextSize(){  return 18f; }
    /**
     * Attendee list attendee rank/company.
     */
    public float getAttendeeSecondaryTextSize(){  return 14f; }

    public int getSeparatorColor(Context ctx){
        // A null context yields 0 without a resource lookup. Otherwise the color comes from the
        // app's resources, not from any parsed field.
        return ctx != null ? ctx.getResources().getColor(R.color.bg_content_secondary) : 0;
    }

    public int getLogonButtonTextColor() {
        // Logon buttons swap colors with the theme. Transparent mode puts header-bar-colored text
        // on white; opaque mode puts white text on the header bar color.
        return isThemeTransparent() ? getHeaderBarColor() : Color.WHITE;
    }

    public int getLogonButtonBackgroundColor() {
        return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
    }

    public int getLogonCancelButtonTextColor() {
        return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
    }

    public int getLogonCancelButtonBackgroundColor() {
        // In opaque mode this is the backgroundColor field via getBackgroundColor, which is 0
        // unless setBackgroundColor ran.
        return isThemeTransparent() ? Color.WHITE : getBackgroundColor();
    }

    public int getPhotoGalleryCaptionColor() {
        return Color.WHITE;
    }

    public int getPhotoViewBackgroundColor() {
        return Color.BLACK;
    }

    public int getPhotoGalleryUnavailablePhotoTextColor(){
        return Color.WHITE;
    }

    public int getTwitterRowLeftColor() {
        // The left and right row colors share the title color and the bottom one uses the subtitle
        // color, so all three follow the transparency switch.
        return getTitleColor();
    }

    public int getTwitterRowRightColor() {
        return getTitleColor();
    }

    public int getTwitterRowBottomColor() {
        return getSubtitleColor();
    }

    public int getTwitterCharactersLeftColor(){
        return Color.BLACK;
    }

    public int getTweetAboutPrefixLabelColor(){
        return Color.BLACK;
    }

    public int getCurrentTwitterHashTagColor(){
        return Color.BLACK;
    }

    public Typeface getSansSerifLightTypeface(){
        // Created on the first request and cached in the field, so later calls return the same
        // Typeface object. getSansSerifTypeface caches the regular face the same way.
        if(sansSerifLightTypeface == null){
            sansSerifLightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return sansSerifLightTypeface;
    }

    public Typeface getSansSerifTypeface(){
        if(sansSerifTypeface == null){
            sansSerifTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return sansSerifTypeface;
    }

    public void setTransparency(boolean transparent) {
        // Takes effect on the next getter call; values already returned are not updated.
        isTransparent = transparent;
    }

    public boolean isThemeTransparent() {
        return isTransparent;
    }
}
