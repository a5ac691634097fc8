/*
 * Stand-in for the PhotoView 2 API (com.github.chrisbanes.photoview, not served by any registry
 * here): hands on to the served PhotoView 1.2.4 (uk.co.senab.photoview), which does the zooming.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        super.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onViewTap(view, x, y);
            }
        });
    }
}
