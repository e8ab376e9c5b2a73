/*
 * A multi-token variant of the autocomplete widget that inflates its own layout. After the
 * parent's binding, it installs a comma tokenizer so each comma-separated entry gets its own
 * suggestions. It keeps its own mEditText field, typed as MultiAutoCompleteTextView, which
 * setupView fills from the editText id and bindView uses to set the tokenizer.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMMultiAutoCompleteTextWidget extends QMAutoCompleteTextWidget {

    /**
     * Filled by setupView; bindView dereferences it, so setupView must run first.
     */
    protected MultiAutoCompleteTextView mEditText;
    
    public QMMultiAutoCompleteTextWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext cache, ListAdapter adapter, QMAutoCompleteTextWidgetDataMapper dataMapper, String contentDescriptor) {
        super(ctx, qmContext, styleSheet, cache, adapter, dataMapper, contentDescriptor);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_multi_auto_complete_text_widget;
    }

    @Override
    public void setupView(View item) {
       super.setupView(item);
       View view = getView();
       ViewHolder holder = (ViewHolder) view.getTag();
           
       if(holder != null) {
           // The background view comes from the multiTextLayout id in this layout; if the holder
           // is missing, an error is logged and neither field is set.
           mLayoutBackground = (ViewGroup)holder.get(R.id.multiTextLayout);
           mEditText = (MultiAutoCompleteTextView)holder.get(R.id.editText);
       }else{
           QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() " +
                   "is implemented and correctly fills the viewHolder in this widget");       
       }
    }

    @Override
    public void bindView(View item) {
        super.bindView(item);
        // Set on every bind after the parent's work; with a CommaTokenizer, typing "red, gre"
        // looks up completions only for "gre" and keeps "red, " in place.
        mEditText.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }
}
