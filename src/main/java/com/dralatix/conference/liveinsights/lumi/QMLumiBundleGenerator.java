/*
 * Packs the event's look and texts into a Bundle for the Lumi SDK screens. getLumiBundle copies
 * five stylesheet colours and the transparency flag, and the full local path of the blurred
 * background artifact. It adds the joined session's ids and name when a session was given, and
 * each label in LUMI_STRINGS as localized by the Localer. The inputs are fixed in the constructor,
 * and each call builds a new Bundle.
 */
package com.dralatix.conference.liveinsights.lumi;

import android.content.Context;
import android.os.Bundle;

import com.drabevan.reactor.api.objects.Session;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * Builds the extras the Lumi SDK screens read through QMLumiConfiguration: the event's colours and
 * background, the joined session, and the localized labels.
 */
public class QMLumiBundleGenerator {

    /**
     * File name inside the Artifacts folder; its full path is worked out on each call.
     */
    private static final String BACKGROUND_IMAGE = "image_main_bg_blurred.png";

    /**
     * Labels handed to the SDK, each stored under its enum constant's name.
     */
    private static final L[] LUMI_STRINGS = {
            L.LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE,
            L.LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE,
            L.LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE,
            L.LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE,
            L.LABEL_LUMI_DISCUSSIONS_LIST_TITLE,
            L.LABEL_LUMI_SHARE_YOUR_THOUGHTS,
            L.LABEL_LUMI_POLL_OPEN_TITLE,
            L.LABEL_LUMI_POLL_OPEN_INSTRUCTIONS,
            L.LABEL_LUMI_POLL_CLOSED_TITLE,
            L.LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS,
            L.LABEL_LUMI_POLL_RESULTS_TITLE,
            L.BUTTON_CLEAR,
            L.BUTTON_SEND,
            L.ALERT_LUMI_DISCUSSION_SENT_MESSAGE,
            L.ALERT_SENDING
    };

    private Context mContext;
    private Localer mLocaler;
    private QMContext mQMContext;
    private QMStyleSheet mStyleSheet;
    private Session mSession;

    public QMLumiBundleGenerator(Context context, Localer localer, QMContext qmContext, QMStyleSheet styleSheet, Session session) {
        mContext = context;
        mLocaler = localer;
        mQMContext = qmContext;
        mStyleSheet = styleSheet;
        mSession = session;
    }

    public Bundle getLumiBundle() {
        Bundle bundle = new Bundle();

        // Title, subtitle and body text colours become the primary, secondary and tertiary
        // colours, stored as ints exactly as the stylesheet returns them.
        bundle.putInt(QMLumiConfiguration.STYLE_PRIMARY_RGB_COLOR, mStyleSheet.getTitleColor());
        bundle.putInt(QMLumiConfiguration.STYLE_SECONDARY_RGB_COLOR, mStyleSheet.getSubtitleColor());
        bundle.putInt(QMLumiConfiguration.STYLE_TERTIARY_RGB_COLOR, mStyleSheet.getBodyTextColor());
        bundle.putInt(QMLumiConfiguration.STYLE_BACKGROUND_DEFAULT_RGB_COLOR, mStyleSheet.getBackgroundColor());
        bundle.putInt(QMLumiConfiguration.STYLE_BAR_TINT_RGB_COLOR, mStyleSheet.getHeaderBarColor());
        bundle.putBoolean(QMLumiConfiguration.STYLE_USE_TRANSPARENT_VIEW, mStyleSheet.isThemeTransparent());

        // The path is resolved against mQMContext in the Artifacts storage folder.
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        bundle.putString(QMLumiConfiguration.BACKGROUND_IMAGE_PATH,
                fileManager.getCompleteFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, BACKGROUND_IMAGE));

        // Without a session the three session keys are left out entirely, so readers get the
        // Bundle defaults (0 for ints, null for strings).
        if (mSession != null) {
            bundle.putInt(QMLumiConfiguration.LUMI_JOINED_SESSION_ID, mSession.getSessionId());
            bundle.putInt(QMLumiConfiguration.LUMI_PROJECT_ID, mSession.getProjectId());
            bundle.putString(QMLumiConfiguration.LUMI_SESSION_NAME, mSession.getSessionName());
        }

        for (L key : LUMI_STRINGS) {
            // The key is the enum name, for example "BUTTON_SEND", and the value is its text in
            // the current language.
            bundle.putString(key.name(), mLocaler.getString(key));
        }
        return bundle;
    }
}
