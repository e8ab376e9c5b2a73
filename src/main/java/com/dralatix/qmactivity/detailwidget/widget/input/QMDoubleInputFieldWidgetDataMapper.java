/*
 * Carries the data for a widget with two labelled input fields. For each field it holds a label
 * text and style, an input value and style, and an enabled flag, plus an object id for the first
 * field only. Every member is a plain field behind a getter and a setter, with no checks. Defaults
 * are Java's own: null for strings and styles and false for both enabled flags, so both fields
 * count as disabled until a setter turns them on.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import com.dralatix.qmactivity.detailwidget.datamapper.QMWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

public class QMDoubleInputFieldWidgetDataMapper extends QMWidgetDataMapper {

    private String mInputTextLabel1;
    private QMWidgetStyle mInputTextLabel1Style;
    private String mInputTextLabel2;
    private QMWidgetStyle mInputTextLabel2Style;
    private String mInputText1;
    /**
     * The only identifier kept; the second input has no matching id field.
     */
    private String mInputText1ObjectId;
    private QMWidgetStyle mInputText1Style;
    /**
     * Defaults to false, unlike the auto-complete mapper's enabled flag, which starts as true.
     */
    private boolean mInputText1IsEnabled;
    private String mInputText2;
    private QMWidgetStyle mInputText2Style;
    /**
     * Also false by default, so a caller must set both flags to have two editable inputs.
     */
    private boolean mInputText2IsEnabled;

    public String getInputTextLabel1() {
        return mInputTextLabel1;
    }

    public void setInputTextLabel1(String inputTextLabel1) {
        mInputTextLabel1 = inputTextLabel1;
    }

    public QMWidgetStyle getInputTextLabel1Style() {
        return mInputTextLabel1Style;
    }

    public void setInputTextLabel1Style(QMWidgetStyle inputTextLabel1Style) {
        this.mInputTextLabel1Style = inputTextLabel1Style;
    }

    public String getInputTextLabel2() {
        return mInputTextLabel2;
    }

    public void setInputTextLabel2(String inputTextLabel2) {
        this.mInputTextLabel2 = inputTextLabel2;
    }

    public QMWidgetStyle getInputTextLabel2Style() {
        return mInputTextLabel2Style;
    }

    public void setInputTextLabel2Style(QMWidgetStyle inputTextLabel2Style) {
        this.mInputTextLabel2Style = inputTextLabel2Style;
    }

    public String getInputText1() {
        return mInputText1;
    }

    public void setInputText1(String inputText1) {
        this.mInputText1 = inputText1;
    }

    public String getInputText1ObjectId() {
        return mInputText1ObjectId;
    }

    public void setInputText1ObjectId(String inputText1ObjectId) {
        this.mInputText1ObjectId = inputText1ObjectId;
    }

    public boolean isInputText1IsEnabled() {
        return mInputText1IsEnabled;
    }

    public void setInputText1IsEnabled(boolean inputText1IsEnabled) {
        this.mInputText1IsEnabled = inputText1IsEnabled;
    }

    public QMWidgetStyle getInputText1Style() {
        return mInputText1Style;
    }

    public void setInputText1Style(QMWidgetStyle inputText1Style) {
        this.mInputText1Style = inputText1Style;
    }

    public String getInputText2() {
        return mInputText2;
    }

    public void setInputText2(String inputText2) {
        this.mInputText2 = inputText2;
    }

    public boolean isInputText2IsEnabled() {
        return mInputText2IsEnabled;
    }

    public void setInputText2IsEnabled(boolean inputText2IsEnabled) {
        this.mInputText2IsEnabled = inputText2IsEnabled;
    }

    public QMWidgetStyle getInputText2Style() {
        return mInputText2Style;
    }

    public void setInputText2Style(QMWidgetStyle inputText2Style) {
        this.mInputText2Style = inputText2Style;
    }


}
