/*
 * Holds the settings that QMAutoCompleteTextWidget and its labelled subclass read in bindView,
 * beyond the inherited text and style slots. These are the hint, the content description, whether
 * to request focus and whether the field is enabled. Each is a plain field with a getter and a
 * setter and no validation, and a change takes effect at the next bindView.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMAutoCompleteTextWidgetDataMapper extends QMPresentationWidgetDataMapper<Integer, Integer, Integer> {

    /*
    Member Variables
    --------------------------------------------------------------------
     */
    private String mEditTextHint;
    /**
     * Both this and the hint start out null and are passed to the field as they are.
     */
    private String mEditTextContentDescription;
    /**
     * With the defaults, an unconfigured mapper gives an enabled field that does not request
     * focus.
     */
    private boolean mEditTextShouldRequestFocus = false;
    private boolean mEditTextIsEnabled = true;

    /*
    Constructors
    --------------------------------------------------------------------
     */
    public QMAutoCompleteTextWidgetDataMapper(QMStyleSheet qmStyleSheet) {
        // The style sheet only goes to the parent mapper; nothing in this class uses it.
        super(qmStyleSheet);
    }


    /*
    Public Methods
    --------------------------------------------------------------------
     */

    public String getEditTextHint() {
        return mEditTextHint;
    }

    public void setEditTextHint(String hint) {
        mEditTextHint = hint;
    }

    public boolean isEditTextShouldRequestFocus() {
        return mEditTextShouldRequestFocus;
    }

    public void setEditTextShouldRequestFocus(boolean editTextShouldRequestFocus) {
        this.mEditTextShouldRequestFocus = editTextShouldRequestFocus;
    }

    public boolean isEditTextIsEnabled() {
        return mEditTextIsEnabled;
    }

    public void setEditTextIsEnabled(boolean editTextIsEnabled) {
        this.mEditTextIsEnabled = editTextIsEnabled;
    }

    public String getEditTextContentDescription() {
        return mEditTextContentDescription;
    }

    public void setEditTextContentDescription(String editTextContentDescription) {
        this.mEditTextContentDescription = editTextContentDescription;
    }
}
