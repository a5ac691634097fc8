/*
 * Extends the zoom map with a second pin added to the root layout and moved on every position
 * update, beside the pin the superclass handles. setLocationPin has to run before setPosition,
 * since only setLocationPin creates the pin that setPosition moves.
 */
package eu.sysavik.navimap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eu.sysavik.navimap.entity.PointF;

/**
 * Zoomable map which additionally shows a red debug pin at the position
 * converted directly from the given latitude and longitude.
 */

class DebugZoomMap extends ZoomMap {

	private ImageView debugLocationPin;

	public DebugZoomMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DebugZoomMap(Context context) {
		super(context);
	}

	@Override
	public void setLocationPin(ImageView locationPinView) {
		super.setLocationPin(locationPinView);
		debugLocationPin = new ImageView(locationPinView.getContext());
		debugLocationPin.setImageResource(R.drawable.location_pin);
		// A full-alpha red tint keeps this pin distinct from the regular one.
		debugLocationPin.setColorFilter(Color.argb(255, 255, 0, 0));
		((RelativeLayout) locationPinView.getRootView()).addView(debugLocationPin);
	}

	@Override
	public void setPosition(double lat, double lon) {
		super.setPosition(lat, lon);
		// Longitude comes first and latitude second here, the reverse of this method's parameter
		// order.
		PointF rawPosition = conv.pixelCoordinateFromLongitudeAndLatitude(lon, lat);
		RectF mapRect = getDisplayRect();
		// When no display rect is available, the debug pin stays where it was.
		if (mapRect != null) {
			// Ratio of container size to displayed map size; for example, a 1000 px container
			// showing a 2000 px-wide rect gives 0.5.
			double scfx = (double) mapContainerWidth / (mapRect.right - mapRect.left);
			double scfy = (double) mapContainerHeight / (mapRect.bottom - mapRect.top);
			// The point is scaled by scaleX, shifted by the rect's left edge and rescaled to
			// container units, then half the pin width is subtracted to center the pin.
			debugLocationPin.setTranslationX((float) ((rawPosition.x * scaleX - mapRect.left) * scfx - halfLocationPinWidth));
			debugLocationPin.setTranslationY((float) ((rawPosition.y * scaleY - mapRect.top) * scfy - halfLocationPinHeight));
		}
	}
}
