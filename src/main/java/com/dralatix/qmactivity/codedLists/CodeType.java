/*
 * Three code kinds, each paired with a display text; fromString maps a display text back to its
 * kind.
 */
package com.dralatix.qmactivity.codedLists;

public enum CodeType {
    PIN("Pin Code"),
    QR("QR Code"),
    PIN_OR_QR("Both");

    private String text;

    CodeType(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Matching ignores case, so "qr code" gives QR, while null or unknown text gives null.
     */
    public static CodeType fromString(String text) {
        if (text != null) {
            for (CodeType b : CodeType.values()) {
                if (text.equalsIgnoreCase(b.text)) {
                    return b;
                }
            }
        }
        return null;
    }
}
