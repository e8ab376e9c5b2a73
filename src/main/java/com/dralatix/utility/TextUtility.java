/*
 * Static helpers that fill Android views from strings and style them. Many setters hide a view
 * when its text is null, blank or tag-only, and show it otherwise. The phone, email and URL
 * binders attach click listeners that launch the dialer, mail composer or browser, report an
 * analytics key, and then notify a TextUtilsCallback. HTML content is wrapped in a small styled
 * page before being loaded into a WebView, and section headers are filled from a layout holding a
 * text view and a separator. The rest are stateless string helpers (tag stripping, address
 * joining, boolean parsing, accent removal, hashing, random tokens) plus keyboard, toast and tab
 * styling shortcuts.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.app3914.R;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtility {

    //regular expressions
    public static final String REGEX_HTML_TAGS = "<[^>]*>";
    /**
     * The scoped (?s:...) flag lets '.' cross line breaks, so a whole-string match succeeds when a
     * tag appears anywhere, even in multi-line text.
     */
    public static final String REGEX_CONTAINS_HTML_TAGS = "(?s:.*<[^>]*>.*)";
    /**
     * A local part of letters, digits and ._%+-, then an '@', a domain of letters, digits, dots or
     * hyphens, and a final dot before a top-level part of at least two letters; isEmailValid
     * requires the whole input to match.
     */
    public static final String EMAIL_ADDRESS_PATTERN =
            "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
    /**
     * Matches an http or https scheme, one or more '//' groups, then a run of URL-style
     * characters; the outer group captures the whole link.
     */
    public static final String URL_FORMAT_REGULAR_EXPRESSION = "((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&!]*)";
    public static final String URL_BITLY_REGULAR_EXPRESSION = "(bit.ly/[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)";

    /**
     * True for null or zero length, for whitespace only, and for text whose only content is HTML
     * tags plus whitespace; for example "<p> </p>" strips to "" and counts as empty.
     * removeAccents, removeCRLF and concatStrings rely on this broader test.
     */
    public static boolean isEmpty(String string) {
        return TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim()) || TextUtils.isEmpty(string.replaceAll(REGEX_HTML_TAGS, "").trim());
    }

    /**
     * Convenience overload that passes empty strings for the analytics component, key and params.
     */
    public static void setClickablePhoneNumberTextView(TextView tv, String displayText, final String phoneNumber, int textColor, final Context androidContext, boolean isUnderlined, boolean isWithTel, final TextUtilsCallback cb, final QMAnalyticsHelper analyticsHelper) {
        setClickablePhoneNumberTextView(tv, displayText, phoneNumber, textColor, androidContext, isUnderlined, isWithTel, cb, analyticsHelper, "", "", "");
    }

    public static void setClickablePhoneNumberTextView(TextView tv, String displayText, final String phoneNumber, int textColor, final Context androidContext, boolean isUnderlined, boolean isWithTel, final TextUtilsCallback cb, final QMAnalyticsHelper analyticsHelper, final String compName, final String analyticsKey, final String params) {

        if (tv != null) {
            // Only a null or zero-length number changes visibility here; otherwise the view's
            // current visibility is kept.
            if (TextUtils.isEmpty(phoneNumber)) {
                tv.setVisibility(View.GONE);
            } else {

                SpannableString phoneNumberSpannableText = new SpannableString(phoneNumber);
                if (isUnderlined)
                    phoneNumberSpannableText.setSpan(new UnderlineSpan(), 0, phoneNumberSpannableText.length(), 0);

                // A non-empty displayText wins and is set as plain text, so the underline built
                // above shows only when the number itself is displayed, optionally prefixed with
                // "Tel : ".
                if (!TextUtils.isEmpty(displayText)) {
                    tv.setText(displayText);
                } else {
                    if (isWithTel) {
                        tv.setText(TextUtils.concat("Tel : ", phoneNumberSpannableText));
                    } else {
                        tv.setText(phoneNumberSpannableText);
                    }
                }

                tv.setTextColor(textColor);
                // Whitespace-only numbers pass the earlier emptiness check and are displayed, but
                // get no click listener.
                if (phoneNumber != null && phoneNumber.trim().length() > 0) {
                    tv.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri phoneUri = Uri.parse("tel:" + phoneNumber);
                                    boolean dialSuccess = ActivityUtility.dialNumber(androidContext, phoneUri);

                                    // Analytics is reported whether or not dialing succeeded,
                                    // while the callback below fires only when dialNumber returns
                                    // true.
                                    if (analyticsHelper != null) {
                                        analyticsHelper.reportAnalyticsByKey(compName,
                                                analyticsKey,
                                                params);
                                    }

                                    if (cb != null) {
                                        if (dialSuccess) {
                                            cb.phoneClicked(phoneNumber);
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Convenience overload that passes empty strings for the analytics component, key and params.
     */
    public static void setClickableEmailTextView(TextView tv, String displayString, final String email, int textColor, final Context androidContext, boolean isUnderlined, final TextUtilsCallback cb, final QMAnalyticsHelper analyticsHelper) {
        setClickableEmailTextView(tv, displayString, email, textColor, androidContext, isUnderlined, cb, analyticsHelper, "", "", "");
    }

    public static void setClickableEmailTextView(TextView tv, String displayString, final String email, int textColor, final Context androidContext, boolean isUnderlined, final TextUtilsCallback cb, final QMAnalyticsHelper analyticsHelper,
                                                 final String compName, final String analyticsKey, final String params) {
        if (tv != null) {
            if (TextUtils.isEmpty(email)) {
                tv.setVisibility(View.GONE);
            } else {
                SpannableString emailSpannableText = new SpannableString(email);
                if (isUnderlined)
                    emailSpannableText.setSpan(new UnderlineSpan(), 0, emailSpannableText.length(), 0);

                // As with phone numbers, a non-empty displayString replaces the underlined address
                // text.
                if (!TextUtils.isEmpty(displayString)) {
                    tv.setText(displayString);
                } else {
                    tv.setText(emailSpannableText);
                }
                tv.setTextColor(textColor);
                // A whitespace-only address is shown but gets no click listener.
                if (email != null && email.trim().length() > 0) {
                    tv.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The composer intent has an empty subject and body. Analytics
                                    // is sent before the activity starts, and the callback follows
                                    // it without any success check.
                                    Intent emailIntent = ActivityUtility.getEmailComposerIntent(androidContext, email, "", "");
                                    if (analyticsHelper != null) {
                                        analyticsHelper.reportAnalyticsByKey(compName,
                                                analyticsKey,
                                                params);
                                    }
                                    androidContext.startActivity(emailIntent);
                                    if (cb != null) {
                                        cb.emailClicked(email);
                                    }

                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Convenience overload that passes empty strings for the analytics component, key and params.
     */
    public static boolean setClickableTextViewToURL(TextView tv, String contentText, final String url, int textColor, final Context androidContext, boolean isUnderlined, final TextUtilsCallback cb, final QMAnalyticsHelper analyticsHelper) {
        return setClickableTextViewToURL(tv, contentText, url, textColor, androidContext, isUnderlined, cb, analyticsHelper, "", "", "");
    }

    /**
     * Returns true when the view is shown, and false when tv is null or both contentText and url
     * are empty. Empty contentText falls back to displaying the url itself. Non-empty text with an
     * empty url is shown without a listener; for example ("Website", "") displays "Website",
     * returns true and does nothing on tap.
     */
    public static boolean setClickableTextViewToURL(TextView tv, String contentText, final String url, int textColor, final Context androidContext, boolean isUnderlined, final TextUtilsCallback cb, final QMAnalyticsHelper analyticsHelper,
                                                    final String compName, final String analyticsKey, final String params) {
        if (tv != null) {
            boolean hasUrl = !TextUtils.isEmpty(url);

            if (TextUtils.isEmpty(contentText)) {
                if (!hasUrl) {
                    tv.setVisibility(View.GONE);
                    return false;
                }
                contentText = url;
            }

            SpannableString textSpannableText = new SpannableString(contentText);
            if (isUnderlined)
                textSpannableText.setSpan(new UnderlineSpan(), 0, textSpannableText.length(), 0);

            tv.setText(textSpannableText);
            tv.setTextColor(textColor);
            // Unlike the phone and email binders, this one makes the view visible again, undoing
            // an earlier GONE.
            tv.setVisibility(View.VISIBLE);

            if (hasUrl) {
                tv.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Analytics and the callback both run unconditionally after the
                                // browser is asked to open the url.
                                ActivityUtility.openInDeviceBrowser(androidContext, url);
                                if (analyticsHelper != null) {
                                    analyticsHelper.reportAnalyticsByKey(compName,
                                            analyticsKey,
                                            params);
                                }
                                if (cb != null) {
                                    cb.urlClicked(url);
                                }
                            }
                        }
                );
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps content in the mobile template only when it is non-empty and lacks "<html". The check
     * is case-sensitive, so "<HTML>" content is wrapped too. Null or empty content is hidden by
     * the main overload.
     */
    public static void setTextInWebView(WebView webview, String content, String hexColorCode) {
        boolean shouldSurroundWithHTML = false;
        if (!TextUtils.isEmpty(content)) {
            shouldSurroundWithHTML = !content.contains("<html");
        }
        setTextInWebView(webview, content, hexColorCode, shouldSurroundWithHTML);
    }

    public static void setTextInWebView(WebView webview, String content, String hexColorCode, boolean shouldSurroundWithHTML) {
        // The (View) null cast makes dependents a one-element array holding null rather than a
        // null array. setViewVisibility skips that element, so no dependent view is touched.
        setTextInWebView(webview, content, hexColorCode, shouldSurroundWithHTML, (View) null);
    }

    public static void setTextInWebView(WebView webview, String content, String hexColorCode, boolean shouldSurroundWithHTML, View... dependents) {
        // Content counts as absent when it is null or has no text left after tags are stripped and
        // trimmed; the web view and every dependent are then hidden instead of loaded.
        if (webview != null) {
            //remove html tags for testing if content string is valuable
            if (content == null || TextUtils.isEmpty(content.replaceAll(REGEX_HTML_TAGS, "").trim())) {
                int visibility = View.GONE;
                webview.setVisibility(visibility);
                setViewVisibility(visibility, dependents);
            } else {
                String s = shouldSurroundWithHTML ?
                        getHTMLStringContentForMobileWebView(content, hexColorCode) :
                        content;

                webview.setVisibility(View.VISIBLE);
                setViewVisibility(View.VISIBLE, dependents);
                // A transparent background lets the parent's background show behind markup that
                // sets none of its own.
                webview.setBackgroundColor(Color.TRANSPARENT);
                // With null base and history URLs, the string is loaded directly as UTF-8 HTML.
                webview.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
            }
        }
    }


    public static String stripHTMLTagsFromText(String string) {
        // Removes every <...> run but leaves entities such as &amp; untouched; null is returned as
        // null.
        return null != string ? string.replaceAll(REGEX_HTML_TAGS, "") : string;
    }


    public static void setLocalizedSectionHeaderView(View sectionHeaderView, L localizedKey, String text, int textColor, float textSize) {
        setLocalizedSectionHeaderView(sectionHeaderView,
                localizedKey,
                text,
                textColor,
                textSize,
                Typeface.BOLD);
    }

    public static void setLocalizedSectionHeaderView(View sectionHeaderView, L localizedKey, String text, int textColor, float textSize, int typeface) {
        // Zero means "not set" for both values, so a 0 color becomes black and a 0 size becomes
        // 16. The header text comes from L.getString(localizedKey), and the side padding of 0
        // leaves the existing padding unchanged.
        int color = textColor == 0 ? Color.BLACK : textColor;
        float size = textSize == 0 ? 16 : textSize;
        String localized = L.getString(localizedKey);

        setSectionHeaderView(sectionHeaderView, localized, color, size, typeface, 0);
    }

    public static void setSectionHeaderView(View sectionHeaderView, String text, int textColor, float textSize, int sidePadding) {
        setSectionHeaderView(sectionHeaderView,
                text,
                textColor,
                textSize,
                Typeface.BOLD,
                sidePadding);
    }

    public static void setSectionHeaderView(View sectionHeaderView, String text, int textColor, float textSize, int typeface, int sidePadding) {
        // The header view must contain a TextView with id sectionHeaderTextView and a view with id
        // sectionHeaderSeparator; the separator is used without a null check. Empty text makes the
        // text view GONE through setText, but the header itself is still made visible. The
        // separator reuses the text color. A non-zero sidePadding replaces the left and right
        // padding and zeroes the top and bottom.
        if (sectionHeaderView != null) {
            TextView sectionTextView = (TextView) sectionHeaderView.findViewById(R.id.sectionHeaderTextView);
            View sectionSeparaterView = sectionHeaderView.findViewById(R.id.sectionHeaderSeparator);

            setText(sectionTextView, text);
            setTextStyle(sectionTextView, textSize, textColor, typeface);
            if (sidePadding != 0) {
                setTextPadding(sectionTextView, sidePadding, 0, sidePadding, 0);
            }
            sectionSeparaterView.setBackgroundColor(textColor);
            sectionHeaderView.setVisibility(View.VISIBLE);
        }
    }


    public static String stripWeirdlyEncodedCharacters(String content) {
        // Null or empty input returns null rather than the input.
        if (!TextUtils.isEmpty(content)) {
            //the \ufffd character is the diamond question mark
            //replace with single quote
            return content.replace("\ufffd", "&#39;");
        } else {
            return null;
        }
    }

    public static String getHTMLStringContentForWebView(String content, String hexColorCode) {
        // The template has two %s slots, color then body, filled by String.format. Content is
        // passed as an argument, so '%' signs in it are copied literally. Null content yields an
        // empty body. The body and links share the given color over a transparent background.
        String returnContent = "<html><head>"
                + "<style>body, a {background-color:transparent;font-family: helvetica,arial,sans-serif; font-size:13px; line-height:1.6em; color:%s;} </style></head>"
                + "<body>" + "%s" + "</body></html>";
        returnContent = String.format(returnContent, hexColorCode, content == null ? "" : content);
        return returnContent;
    }

    public static String getHTMLStringContentForMobileWebView(String content, String hexColorCode) {
        // Same shape as the template above, but with a viewport tag that fixes the width to the
        // device and disables zoom, a Roboto font stack, and no background or link rule.
        String returnContent = "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">"
                + "<style>body {font-family: roboto,arial,sans-serif; font-size:13px; line-height:1.6em; color:%s;} </style></head>"
                + "<body>" + "%s" + "</body></html>";
        returnContent = String.format(returnContent, hexColorCode, content == null ? "" : content);
        return returnContent;
    }

    public static void linkifyTextView(TextView tv, String regex, String scheme, Linkify.MatchFilter mf, Linkify.TransformFilter tf) {
        // The regex is compiled on every call. Each match becomes a link whose target is the
        // scheme plus the matched text, after the optional match and transform filters run.
        Pattern pattern = Pattern.compile(regex);
        Linkify.addLinks(tv, pattern, scheme, mf, tf);
        // The text view is made non-focusable once links are added; tv must not be null.
        tv.setFocusable(false);
    }


    //Methods that will modify view properties
    public static void setText(TextView tv, CharSequence text) {
        // Null or empty text hides the view instead of setting it. Any other text, even
        // whitespace, makes the view visible.
        if (tv != null) {
            if (TextUtils.isEmpty(text)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            }
        }
    }

    public static void setHtmlTextInTextView(TextView tv, String text) {
        if (tv != null) {
            // Empty text leaves the view unchanged, unlike setText, which hides it.
            // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps.
            if (!TextUtils.isEmpty(text)) {
                tv.setText(Html.fromHtml(text, null, new HtmlTagHandler()));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public static void setHtmlTextInTextViewClickable(TextView tv, String text) {
        if (tv != null) {
            if (!TextUtils.isEmpty(text)) {
                // This variant sets the parsed HTML without installing a movement method.
                tv.setText(Html.fromHtml(text, null, new HtmlTagHandler()));
            }
        }
    }

    public static void setLocalizedText(TextView tv, L localizedKey) {
        setLocalizedText(tv, localizedKey, "");
    }

    public static void setLocalizedText(TextView tv, L localizedKey, String defaultString) {
        // Nothing happens when tv or the key is null. If both the localized string and
        // defaultString are empty, the view keeps its current text. The two-argument overload
        // passes "" as the default.
        if (tv != null && localizedKey != null) {
            String text = L.getString(localizedKey);
            if (!TextUtils.isEmpty(text)) {
                tv.setText(text);
            } else if (!TextUtils.isEmpty(defaultString)) {
                tv.setText(defaultString);
            }
        }
    }

    public static void setTextWithDependents(TextView tv, CharSequence text, View... dependents) {
        //resets the visibility to gone or visible
        setText(tv, text);

        // Dependents copy the visibility that setText just chose, so empty text hides a label and
        // its companions together; a null tv leaves them untouched.
        if (tv != null && dependents != null) {
            int visibility = tv.getVisibility();
            setViewVisibility(visibility, dependents);
        }
    }

    public static void setViewVisibility(int visibility, View... vies) {
        // Null arrays and null elements are skipped.
        if (vies != null) {
            for (View v : vies) {
                if (v != null) {
                    v.setVisibility(visibility);
                }
            }
        }
    }

    public static void setTextVisibility(View tv, int visibility) {
        setViewVisibility(tv, visibility);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setTextColor(TextView tv, int color) {
        if (tv != null) {
            tv.setTextColor(color);
        }
    }


    public static void setHintTextColor(TextView tv, int color) {
        if (tv != null) {
            tv.setHintTextColor(color);
        }
    }

    public static void setHintTextColor(TextView tv, int color, int alpha) {
        if (tv != null) {
            // Only the alpha channel is replaced; for example, color 0xFF336699 with alpha 128
            // becomes 0x80336699.
            color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            tv.setHintTextColor(color);
        }
    }

    public static void setTextBackgroundColor(View tv, int color) {
        if (tv != null) {
            tv.setBackgroundColor(color);
        }
    }

    public static void setTextSize(TextView tv, float size) {
        if (tv != null) {
            // TextView.setTextSize(float) interprets the size in scaled pixels.
            tv.setTextSize(size);
        }
    }

    public static void setTextTypeFace(TextView tv, int typeface) {
        if (tv != null) {
            // typeface is a style constant such as Typeface.BOLD, applied to the default font
            // family.
            tv.setTypeface(Typeface.defaultFromStyle(typeface));
        }
    }

    public static void setTextTypeFace(TextView tv, Typeface typeface) {
        if (tv != null) {
            tv.setTypeface(typeface);
        }
    }

    public static void setTextGravity(TextView tv, int gravity) {
        if (tv != null) {
            tv.setGravity(gravity);
        }
    }

    public static void setTextStyle(TextView tv, float size, int color, int typeface) {
        setTextColor(tv, color);
        setTextSize(tv, size);
        setTextTypeFace(tv, typeface);
    }

    public static void setTextStyle(TextView tv, float size, int textColor, int hintColour, int typeface) {
        setTextColor(tv, textColor);
        setHintTextColor(tv, hintColour);
        setTextSize(tv, size);
        setTextTypeFace(tv, typeface);
    }

    public static void setTextStyle(TextView tv, float size, int color, Typeface typeface) {
        setTextColor(tv, color);
        setTextSize(tv, size);
        setTextTypeFace(tv, typeface);
    }

    /**
     * Primary text is two units larger than the stylesheet's default size, bold, and in the title
     * color; styleSheet must not be null.
     */
    public static void setTextStylePrimary(TextView tv, QMStyleSheet styleSheet) {
        setTextStyle(tv,
                styleSheet.getDefaultTextSize() + 2,
                styleSheet.getTitleColor(),
                Typeface.BOLD);
    }

    /**
     * Secondary text uses the default size, the subtitle color and normal weight.
     */
    public static void setTextStyleSecondary(TextView tv, QMStyleSheet styleSheet) {
        setTextStyle(tv,
                styleSheet.getDefaultTextSize(),
                styleSheet.getSubtitleColor(),
                Typeface.NORMAL);
    }

    public static void setTextPadding(TextView tv, int left, int top, int right, int bottom) {
        if (tv != null) {
            tv.setPadding(left, top, right, bottom);
        }
    }

    public static void setLineSpacing(TextView tv, float add, float multiplier) {
        if (tv != null) {
            tv.setLineSpacing(add, multiplier);
        }
    }


    public static void setTabStyle(TabLayout tabLayout, QMStyleSheet styleSheet) {
        // tabLayout and styleSheet must be non-null. Normal and selected tab text get the same
        // color, so only the indicator, in the subtitle color, marks the selected tab.
        tabLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
        tabLayout.setTabTextColors(styleSheet.getRowHeaderTextColor(), styleSheet.getRowHeaderTextColor());
        tabLayout.setSelectedTabIndicatorColor(styleSheet.getSubtitleColor());
        // setSelectedTabIndicatorHeight takes pixels, not dp.
        tabLayout.setSelectedTabIndicatorHeight(14);
    }

    public static void hideKeyboardFromTextView(View tv) {
        // The window token comes from the given view, so that view must be attached to a window
        // for the call to act. Flags 0 request neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS.
        if (tv != null) {
            //find the input_method_service
            //Context.INPUT_METHOD_SERVICE
            InputMethodManager imm = (InputMethodManager) tv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            //use the imm to hide the keyboard
            imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
        }
    }

    public static void forceKeyboardFrom(View view) {
        if (view != null) {
            // Focus is requested first because showSoftInput targets a view that holds input
            // focus. SHOW_IMPLICIT marks the request as not explicitly made by the user.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboardFrom(Window window, View view) {
        if (view != null) {
            view.requestFocus();
            // window must not be null; the visible state is set on the window's soft input mode
            // rather than through InputMethodManager.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * context must be an Activity, because it is cast in order to post the toast through
     * runOnUiThread; this lets callers on background threads show a message.
     */
    public static void showToast(final Context context, final String message) {
        ((Activity) context).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
        );
    }

    public static String getTextFromResource(Context context, int resource) {
        return context.getResources().getString(resource);
    }

    /**
     * Java already packs varargs into an array, which is returned as is.
     */
    public static String[] getStringGenerics(String... strings) {
        return strings;
    }

    public static String formatAddress(String... addressFields) {
        // Plain fields are joined with newlines, and null or empty fields are skipped. A field
        // starting with ',' is appended to the current line without a newline. Example: ("1 Main
        // St", "Springfield", ", IL", "") gives "1 Main St\nSpringfield, IL". addressFields must
        // not be null.
        String formattedAddress = "";
        for (int i = 0; i < addressFields.length; i++) {
            if (!TextUtils.isEmpty(addressFields[i])) {
                if (addressFields[i].startsWith(",")) {
                    // A comma field with nothing but whitespace after the comma is dropped.
                    if (TextUtils.isEmpty(addressFields[i].substring(1).trim())) {
                        continue;
                    }
                    int indexOfLastNewLine = formattedAddress.lastIndexOf('\n');
                    // The first test requires formattedAddress to be empty, where lastIndexOf
                    // returns -1, so a comma field is dropped only when nothing has been collected
                    // yet; later comma fields are always appended.
                    if (TextUtils.isEmpty(formattedAddress) && (indexOfLastNewLine < 0
                            || indexOfLastNewLine + 1 == formattedAddress.length()
                            || TextUtils.isEmpty(formattedAddress.substring(indexOfLastNewLine + 1).trim()))) {
                        continue;
                    }
                } else if (!TextUtils.isEmpty(formattedAddress)) {
                    formattedAddress += "\n";
                }
                formattedAddress += addressFields[i];
            }
        }
        return formattedAddress;
    }

    public static boolean parseBoolean(String arg) {
        // Only the exact strings "true" and "1" give true; "TRUE", "yes" or " 1" give false, and
        // null throws NullPointerException.
        return arg.equals("true") || arg.equals("1");
    }

    public static boolean parseBoolean(String arg, boolean defaultFlag) {
        // Null or empty input returns defaultFlag and never reaches the overload that would throw
        // on null.
        return !TextUtils.isEmpty(arg) ? TextUtility.parseBoolean(arg) : defaultFlag;
    }

    public static boolean isEmailValid(String email) {
        // Null returns false; otherwise the whole string must match EMAIL_ADDRESS_PATTERN, which
        // is compiled on each call.
        boolean isValid = false;

        if (email != null) {
            String expression = EMAIL_ADDRESS_PATTERN;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(email);
            isValid = matcher.matches();
        }

        return isValid;
    }

    public static String removeAccents(String text) {
        // NFD splits accented letters into a base letter plus combining marks, which
        // DIACRITICAL_MARKS then deletes, so "Café" becomes "Cafe". Null, blank or tag-only input
        // returns "".
        return isEmpty(text) ? "" :
                Normalizer.normalize(text, Normalizer.Form.NFD)
                        .replaceAll(DIACRITICAL_MARKS, "");
    }

    /**
     * Matches one or more characters from the Unicode Combining Diacritical Marks block.
     */
    public static final String DIACRITICAL_MARKS
            = "\\p{InCombiningDiacriticalMarks}+";

    public static String removeCRLF(String text) {
        if (!isEmpty(text)) {
            // HTML escaping runs first, then each CR and LF becomes an underscore, so "a<b\r\n"
            // becomes "a&lt;b__". Null, blank and tag-only text is returned unchanged.
            text = TextUtils.htmlEncode(text)
                    .replace('\n', '_')
                    .replace('\r', '_');
        }
        return text;
    }

    public static String generateRandomString() {
        SecureRandom random = new SecureRandom();
        // A random value of up to 130 bits, written in base 32 with digits 0-9 and a-v, gives at
        // most 26 characters; values with leading zero digits come out shorter.
        return new BigInteger(130, random).toString(32);
    }

    public static String capitalizeFirstLetter(String line) {
        String returnLine = line;
        // Null and empty lines are returned unchanged. A one-character line goes through
        // String.toUpperCase. Longer lines uppercase only the first char and keep the rest, so
        // "hello World" becomes "Hello World".
        if (!TextUtils.isEmpty(line)) {
            if (line.length() == 1) {
                returnLine = line.toUpperCase();
            } else {
                returnLine = Character.toUpperCase(line.charAt(0)) + line.substring(1);
            }
        }
        return returnLine;
    }

    public static boolean isFirstCharAlphanumeric(String s) {
        boolean returnFlag = false;
        if (!TextUtils.isEmpty(s)) {
            char c = s.charAt(0);
            // Only ASCII letters and digits count, so a first letter such as 'é' gives false, as
            // does null or empty input.
            returnFlag = ('A' <= c && c <= 'Z')
                    || ('a' <= c && c <= 'z')
                    || ('0' <= c && c <= '9');
        }
        return returnFlag;
    }

    public static String concatStrings(String original, String additional) {
        // additional is appended only when isEmpty rejects it, so a null, blank or tag-only suffix
        // returns original as is.
        return !isEmpty(additional) ? original + additional : original;

    }


    public static String MD5Hashing(String target) {
        // If the MD5 algorithm is unavailable, the input is returned unchanged. target must not be
        // null, and its bytes come from the platform default charset.
        String hashedString = target;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(target.getBytes());

            byte byteData[] = md.digest();

            //convert the bytes to hex format
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two,
                // zero-padding each byte: 0x0a gives 266, then "10a", then "0a". A 16-byte digest
                // therefore yields 32 lowercase hex characters.
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }


            hashedString = sb.toString();

        } catch (NoSuchAlgorithmException nsae) {
            //fail silently
        }
        return hashedString;

    }

    /**
     * Tap notifications from the binders above: phoneClicked fires only when dialing reports
     * success, emailClicked after the composer activity is started, and urlClicked after the
     * browser call.
     */
    public interface TextUtilsCallback {

        void phoneClicked(String phoneNumber);

        void emailClicked(String email);

        void urlClicked(String url);

    }
}
