/*
 * Lists tweets as QMTwitterWidget rows, with the follow button hidden and the background rounded
 * on all sides. Tapping a tweet opens the Twitter component's detail screen with the tweet and the
 * component's hash code. The adapter also serves as a sticky-header adapter but puts every row
 * under one header that is never shown.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwitterWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import twitter4j.Status;

public class TwitterWidgetListAdapter extends QMWidgetListAdapter<Status> implements StickyListHeadersAdapter{

	public TwitterWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId,
			List<Status> objects, QMStyleSheet styleSheet) {
		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(Status object) {
		QMTwitterWidget mTwitterWidget = new QMTwitterWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), null, object, null);
		mTwitterWidget.setFollowButtonVisibility(false);
    	// The rounded background applies to all sides of every row, since each row is built the
    	// same way.
    	mTwitterWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);
		return mTwitterWidget;
	}
	
	@Override
	public QMWidgetAction<Status> getItemClickListener(final Status object){
    	return new QMWidgetAction<Status>(mContext, object){
    		public void click(View view, Status obj){
    	    	// The component is cast to QMTwitterComponent to read its hash code, so the
    	    	// component registered under the Twitter name must be of that type.
    	    	QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMTwitterComponent.getComponentName());
    			Intent intent = detailComponent.getDetailIntent(mContext, null);
    			Bundle bundle = new Bundle();
    			// The whole Status goes into the bundle as a Serializable under "tweetObj", and
    			// the hash code under "twitterHashCode".
    			bundle.putSerializable("tweetObj", obj);
    			bundle.putString("twitterHashCode", ((QMTwitterComponent)detailComponent).getHashCode());
    			intent.putExtras(bundle);
				mContext.startActivity(intent);
    		}
		};
	}

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // A fresh view set to GONE is returned for every header, and the recycled view is ignored,
        // so the header takes no space.
        View v = new View(mContext);
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    public long getHeaderId(int i) {
        // Every row returns the same id, 0, so all tweets fall under that single hidden header.
        return 0L;
    }

}
