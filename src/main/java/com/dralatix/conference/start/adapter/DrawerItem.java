/*
 * Holds one navigation drawer row: either plain title and icon values or an attached component,
 * which the adapter prefers when present and which can supply notification text.
 */
package com.dralatix.conference.start.adapter;

import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMNotificationProvider;

public class DrawerItem {
    /**
     * Drawable resource id the adapter shows when no component is attached; it is 0 if never set.
     */
    private int iconResId;
    private int secondaryResId;
    private String title, sectionTitle;
    private Bundle extras;
    private QMComponent qpComponent;

    public String getTitle() {
        return title;
    }

    /**
     * Setters return this so a row can be built in one chained expression; setQPComponent returns
     * void and must be called as a separate statement.
     */
    public DrawerItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public DrawerItem setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public int getSecondaryResId() {
        return secondaryResId;
    }

    public DrawerItem setSecondaryResId(int secondaryResId) {
        this.secondaryResId = secondaryResId;
        return this;
    }

    public Bundle getExtras() {
        return extras;
    }

    public DrawerItem setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public DrawerItem setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
        return this;
    }
    
    public QMComponent getQPComponent(){
        return qpComponent;
    }
    
    public void setQPComponent(QMComponent qpComponent){
        this.qpComponent = qpComponent;
    }
    
    
    /**
     * Returns text only when the attached component implements QMNotificationProvider; with no
     * component, or one that does not provide notifications, it returns null.
     */
    public String getNotificationText(){
        if(qpComponent != null && qpComponent instanceof QMNotificationProvider){
            QMNotificationProvider componentWithNotification = (QMNotificationProvider) qpComponent;
            return componentWithNotification.getNotificationText();
        }
        return null;
    }
}
