/*
 * Single callback a caller invokes when its button is clicked.
 */
package com.dralatix.qmactivity;

public interface ButtonActionProvider {
    void onButtonClicked();
}
