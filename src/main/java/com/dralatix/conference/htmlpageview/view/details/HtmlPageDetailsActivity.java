/*
 * Hosts HtmlPageDetailsWebFragment in R.id.content and passes the launch intent's extras straight
 * through as the fragment's arguments.
 */
package com.dralatix.conference.htmlpageview.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;

public class HtmlPageDetailsActivity extends QMWebActivity {

    @Override
    protected void bindContents() {
        // If a fragment is already in the container, for example one restored after recreation,
        // this returns early so no second copy is added.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            QMFragment fragment = HtmlPageDetailsWebFragment.newInstance(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
        }else{
            // Without extras no fragment is added and the content area stays empty.
            QL.with(qmContext, this).w("WebView no bundle was supplied to the HtmlPage WebActivity");
        }
    }
}
