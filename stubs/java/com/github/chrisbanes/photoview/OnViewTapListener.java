/*
 * Stand-in for the PhotoView 2 API (com.github.chrisbanes.photoview, not served by any registry
 * here), see PhotoView.
 */
package com.github.chrisbanes.photoview;

import android.view.View;

/**
 * A tap on the view, at view coordinates x and y.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
