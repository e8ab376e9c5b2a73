package com.drabevan.sdkui.polling;

/**
 * An object representing a PollList item containing one choice or question
 */

public class PollListItem {
    String itemText;
    boolean isTitle;
    int itemId;
    boolean isSelected = false;
    String votePercentageText = "0";
    float votePercentageValue = 0;
    public boolean isAnimating = false;

    /**
     *  Create a new PollListItem (choice or question)
     *
     * @param item_id Unique id for the item
     * @param item_text Short text description for the item (choice)
     * @param is_title Indicate if the item is a question
     */
    public PollListItem(int item_id, String item_text, boolean is_title) {
        this.itemId = item_id;
        this.itemText = item_text;
        this.isTitle = is_title;
    }

    /**Create a new PollListItem (choice or question)
     *
     * @param item_id Unique id for the item
     * @param item_text Short text description for the item (choice or question)
     * @param is_title Indicate if the item is a question
     * @param vote_percentage_text Percentage formatted text
     * @param vote_percentage_value Percentage result
     */
    public PollListItem(int item_id, String item_text, boolean is_title, String vote_percentage_text, float vote_percentage_value) {
        this.itemId = item_id;
        this.itemText = item_text;
        this.isTitle = is_title;
        this.votePercentageText = vote_percentage_text;
        this.votePercentageValue = vote_percentage_value;
    }
}
