/*
 * Extends Android's Html parsing with strikethrough text and plain-text bulleted and numbered
 * lists, as an Html.TagHandler that receives the open and close tags the parser passes to it. Each
 * opening tag is pushed together with the current output length; a closing tag is handled only
 * when it matches the top of that stack, which supplies the start and end offsets for spans. List
 * state is shared across calls: a stack of enclosing list kinds, one item counter per open ol, and
 * a nesting depth that sets the indentation.
 */
package com.dralatix.utility;

import android.text.Editable;
import android.text.Html;
import android.text.style.StrikethroughSpan;

import java.util.Stack;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    static final String TAG_STRIKE_LONG = "strike";
    static final String TAG_STRIKE_SHORT = "s";

    static final String TAG_LIST_PARENT_BULLET = "ul";
    static final String TAG_LIST_PARENT_NUMBERED = "ol";
    static final String TAG_LIST_ITEM = "li";

    /**
     * A close tag that does not match the top entry is ignored and leaves this stack unchanged.
     */
    Stack<TagElement> mStack = new Stack<TagElement>();
    Stack<String> mListParentStack = new Stack<String>(); // Keep track of the ul or ol so the proper bullet point is used
    /**
     * One counter per open ol, so a nested ol numbers from 1 and its parent's count resumes once
     * it closes.
     */
    Stack<Integer> mNumberedListCounterStack = new Stack<Integer>();
    int mListNestingLevel = 0;

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
            XMLReader xmlReader) {
        int currentLocation = output.length();
        TagElement currentTag = new TagElement(tag, currentLocation);

        if(opening){
            mStack.push(currentTag);
            processStartTag(currentTag, output);
        }else{

            TagElement startingTag = mStack.peek();
            // Names are compared case-sensitively here, while processEndTag matches the list tags
            // ignoring case.
            if(startingTag.getTag().equals(currentTag.getTag())){
                mStack.pop();
                processEndTag(startingTag, currentTag, output);
            }
        }

    }

    private void processStartTag(TagElement startTag, Editable output){
        String tag = startTag.getTag();
        if(tag.equalsIgnoreCase(TAG_LIST_PARENT_BULLET)){
            processStartUL(startTag, output);
            mListParentStack.push(TAG_LIST_PARENT_BULLET);
        }else if(tag.equalsIgnoreCase(TAG_LIST_PARENT_NUMBERED)){
            processStartUL(startTag, output);
            mListParentStack.push(TAG_LIST_PARENT_NUMBERED);
            mNumberedListCounterStack.push(0);
        }else if(tag.equalsIgnoreCase(TAG_LIST_ITEM)){
            processStartLI(startTag, output);
        }
    }

    private void processEndTag(TagElement startTag, TagElement endTag, Editable output){
        String tag = startTag.getTag();
        if(tag.equalsIgnoreCase(TAG_LIST_PARENT_BULLET)){
            processEndUL(startTag, endTag, output);
            mListParentStack.pop();
        }else if(tag.equalsIgnoreCase(TAG_LIST_PARENT_NUMBERED)){
            processEndUL(startTag, endTag, output);
            mListParentStack.pop();
            mNumberedListCounterStack.pop();
        }else if(tag.equalsIgnoreCase(TAG_LIST_ITEM)){
            processEndLI(startTag, endTag, output);
        }else if(tag.equalsIgnoreCase(TAG_STRIKE_LONG) || tag.equals(TAG_STRIKE_SHORT)){
            processStrike(startTag, endTag, output);
        }
    }

    private void processStartUL(TagElement startTag, Editable output){
        mListNestingLevel++;
    }

    private void processEndUL(TagElement startTag, TagElement endTag, Editable output){
        mListNestingLevel--;
    }

    private void processStartLI(TagElement startTag, Editable output){

        // Indent by the current list nesting level
        for (int i = 0; i < mListNestingLevel; i++) {
            output.append("\t");
        }

        // Get list parent
        String topListItemParent = mListParentStack.peek();
        String bulletText = "-";

        if(topListItemParent.equals(TAG_LIST_PARENT_BULLET)){
            bulletText = "\u2022";
        }else if(topListItemParent.equals(TAG_LIST_PARENT_NUMBERED)){
            // Pops, increments and pushes back the innermost counter, so the first li writes "1. "
            // and the second "2. ".
            Integer currentNumberBullet = mNumberedListCounterStack.pop();
            currentNumberBullet = currentNumberBullet+1;
            bulletText = currentNumberBullet + ".";
            mNumberedListCounterStack.push(currentNumberBullet);
        }

        output.append(bulletText + " ");
    }

    private void processEndLI(TagElement startTag, TagElement endTag, Editable output){
        // Ends the item's line so the next item or text starts on a new line.
        output.append("\n");
    }

    private void processStrike(TagElement startTag, TagElement endTag, Editable output){
        // The span covers the text appended between the opening and closing tags, using the
        // offsets captured in handleTag, with no span flags.
        output.setSpan(new StrikethroughSpan(), startTag.getLocation(),
                endTag.getLocation(), 0);
    }

    /**
     * Pairs a tag name with the output length at the moment the tag was seen.
     */
    class TagElement{

        private String mTag;
        private int mLocation;

        public TagElement(String tag, int location) {
            super();
            setTag(tag);
            setLocation(location);
        }

        public String getTag() {
            return mTag;
        }

        public void setTag(String mTag) {
            this.mTag = mTag;
        }

        public int getLocation() {
            return mLocation;
        }

        public void setLocation(int mLocation) {
            this.mLocation = mLocation;
        }

    }

}
