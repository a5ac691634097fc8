/*
 * Inflates the map layout into itself, reads the pin and path colours from XML attributes with
 * resource defaults, and wires the inflated children into the zoom-map setup. Only the attribute
 * constructor does this; the plain constructor leaves the container and pin unset.
 */
package eu.sysavik.navimap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Component for showing a map and routes on it.
 */
public class MapView extends ZoomMap {
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MapView, 0, 0);
        int locationPinColor = attributes.getColor(R.styleable.MapView_pinColor, getResources().getColor(R.color.location_pin));
        int navigationPathColor = attributes.getColor(R.styleable.MapView_navPathColor, getResources().getColor(R.color.navigation_path));
        // Recycling returns the TypedArray to the pool; both colours are already copied out.
        attributes.recycle();

        navigationColor = navigationPathColor;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this view.
        inflater.inflate(R.layout.map_layout, this, true);
        ImageView locationPin = (ImageView) findViewById(R.id.location_pin);
        locationPin.setColorFilter(locationPinColor);
        // Assumes the first child is the PhotoView and the second the pin ImageView; reordering
        // the layout breaks these casts.
        setMapContainer(this, (PhotoView) getChildAt(0));
        setLocationPin((ImageView) getChildAt(1));
    }

    public MapView(Context context) {
        super(context);
    }
}
