/*
 * Supplies images to Html.fromHtml by returning an empty placeholder drawable at once and
 * downloading the real image on an AsyncTask. In the background step, the source URL is fetched
 * with Apache HttpClient, decoded, and scaled to the container's width. The UI-thread step gives
 * the placeholder the same bounds, points it at the decoded image, redraws the container and adds
 * the image height to it. The container must be a TextView, since it is cast to one when resizing.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLImageParser implements Html.ImageGetter {
    View mContainer;
    Context mContext;

    public URLImageParser(View container, Context context) {
        mContainer = container;
        mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();

        // get the actual source
        ImageGetterAsyncTask asyncTask =
                new ImageGetterAsyncTask(urlDrawable);

        // Each image tag starts its own task. The placeholder begins with empty bounds, so it
        // takes no space until its download completes.
        asyncTask.execute(source);

        // return reference to URLDrawable which will asynchronously load the image specified in the src tag
        return urlDrawable;
    }

    /**
     * Delegates drawing to the downloaded drawable and draws nothing while that is still null.
     */
    private class URLDrawable extends BitmapDrawable {
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    private class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        // Get the Drawable from URL
        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            Drawable drawable = null;

            DefaultHttpClient httpClient = new DefaultHttpClient();

            try {
                HttpGet request = new HttpGet(source);
                HttpResponse response = httpClient.execute(request);
                InputStream content = response.getEntity().getContent();
                try {
                    drawable = Drawable.createFromStream(content, "src");
                } finally {
                    content.close();
                }

                // Width becomes the container width, and height keeps the aspect ratio by
                // multiplying before the integer division: a 400x200 image in a 1080-pixel
                // container gets height 200*1080/400 = 540. A null decode result or a zero
                // intrinsic width throws inside the try, so the task returns null.
                drawable.setBounds(0, 0, 0
                                + mContainer.getWidth(),
                        drawable.getIntrinsicHeight()
                                * mContainer.getWidth() / drawable
                                .getIntrinsicWidth());

            } catch (Exception e) {
                return null;
            } finally {
                // Runs on every path, including the early return from the catch, so the client's
                // connections are released.
                httpClient.getConnectionManager().shutdown();
            }

            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // set the correct bound according to the result from HTTP call
            if (result != null) {
                // onPostExecute runs on the UI thread, so view methods can be called here; a null
                // result leaves the placeholder empty. The height added to the TextView is the
                // same scaled image height used for these bounds.
                urlDrawable.setBounds(0, 0, 0 + mContainer.getWidth(), 0 + result.getIntrinsicHeight() * mContainer.getWidth() / result.getIntrinsicWidth());
                // change the reference of the current drawable to the result from the HTTP call
                urlDrawable.drawable = result;

                // redraw the image by invalidating the container
                mContainer.invalidate();

                // resize the textview for multiline display
                ((TextView) mContainer).setHeight((mContainer.getHeight() + result.getIntrinsicHeight() * mContainer.getWidth() / result.getIntrinsicWidth()));
            }
        }
    }
}
