package eu.sysavik.navimap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;

import eu.sysavik.navimap.entity.AnchorPoint;
import eu.sysavik.navimap.entity.MapMetaData;
import eu.sysavik.navimap.entity.MapObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The map component of the library, which can be used for showing indoor routes and other items.
 */

abstract class Map extends RelativeLayout {
	/** Tag for debug log output. */
	private static final String TAG = "MAP";
	/** Coordinate converter instance. */
	protected CoordinateConverter conv;
	/** Scaling factor between the map and its container X and Y. */
	protected double scalingFactorX, scalingFactorY;
	/** Data storage for Map related data. */
	protected MapMetaData mapMetaData;
	/** Objects that are represented on the map. */
	protected HashMap<String, MapObject> mapObjects = new HashMap<>();
	/** Preloaded map object drawables. */
	protected HashMap<Integer, Drawable> mapObjectDrawables = new HashMap<>();
	/** Class for calculating navigation routes on the map. */
	protected Navigation navigation;
	/** Map container. Holds map and map items. */
	protected RelativeLayout mapContainer;
	/** Dimension variables of mapContainer. */
	protected int mapContainerWidth, mapContainerHeight;

	protected ImageView locationPin;
	protected int halfLocationPinWidth, halfLocationPinHeight;
	/** Callback for when user clicks on a map item. */
	@Nullable protected MapCallback mapCallback;

	public Map(Context context) {
		super(context);
	}

	public Map(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set map meta data to be used in the map component.
	 *
	 * @param mapMetaData Map meta data containing information about the map.
	 */
	public void setMapMetaData(MapMetaData mapMetaData) {
		this.mapMetaData = mapMetaData;
		// The list always holds two anchors here, so fromAnchors does not throw on count.
		conv = CoordinateConverter.fromAnchors(Arrays.asList(
				mapMetaData.getFirstAnchor(),
				mapMetaData.getSecondAnchor()));
		navigation = new Navigation(mapMetaData.getGraph());
		// Sizes stay 0 until the first layout pass. The layout listener in setMapContainer then
		// computes the factors.
		if (mapContainerWidth > 0 && mapContainerHeight > 0) {
			setScalingFactor();
		}
		if (mapContainer != null) drawObjects();
	}

	/**
	 * Calculate scaling factor between width and height of map and map container.
	 */
	private void setScalingFactor() {
		// A container 1080 px wide showing a map 2160 wide gives 0.5.
		scalingFactorX = (double) mapContainerWidth / mapMetaData.getWidth();
		scalingFactorY = (double) mapContainerHeight / mapMetaData.getHeight();
	}

	/**
	 * Adds a map object to the map overlay.
	 *
	 * @param mapObject Map object to be added to map.
	 */
	public void putMapObject(final MapObject mapObject) {
		// A second object with the same id replaces the first.
		mapObjects.put(mapObject.getId(), mapObject);
		Integer drawableId = mapObject.getBackgroundDrawable();
		// Drawables are cached once per resource id and are never evicted, even by
		// removeMapObject.
		if (drawableId != null && !mapObjectDrawables.containsKey(drawableId)) {
			mapObjectDrawables.put(drawableId,
					getContext().getResources().getDrawable(drawableId));
		}
	}

	/**
	 * Removes a map object from the map overlay.
	 *
	 * @param mapObject Map object to be removed.
	 */
	public void removeMapObject(final MapObject mapObject) {
		// Nothing is redrawn here; invalidateMap updates the display.
		mapObjects.remove(mapObject.getId());
	}

	protected void setMapContainer(RelativeLayout mapContainer, final PhotoView mapView) {
		this.mapContainer = mapContainer;
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the size is read once and later size changes are
				// not picked up.
				mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				mapContainerWidth = mapView.getWidth();
				mapContainerHeight = mapView.getHeight();
				// Metadata may arrive later, in which case setMapMetaData computes the factors.
				if (mapMetaData != null) {
					setScalingFactor();
				}
				// This runs even without metadata, so drawObjects must handle a null mapMetaData.
				drawObjects();
			}
		});
	}

	protected void setLocationPin(ImageView locationPinView) {
		locationPin = locationPinView;
		this.locationPin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// This listener is never removed, so the half sizes refresh on every layout pass.
				// They are 0 until the pin is laid out.
				halfLocationPinWidth = locationPin.getWidth() / 2;
				halfLocationPinHeight = locationPin.getHeight() / 2;
			}
		});
	}

	public void setMapCallback(@Nullable MapCallback mapCallback) {
		this.mapCallback = mapCallback;
	}

	public void removeAllObjects() {
		// Nothing is redrawn, and cached drawables are kept.
		mapObjects.clear();
	}

	public void invalidateMap() {
		drawObjects();
	}

	/**
	 * Add all items, which must be drawn on the map.
	 */
	protected abstract void drawObjects();

	/**
	 * Method to set the background image of the map.
	 *
	 * @param drawable Image used as the background drawable of the map.
	 */
	public abstract void setMapDrawable(Drawable drawable);

	/**
	 * Method for rotating the map. Rotation angle is in degree.
	 * Positive value rotates the map anticlockwise.
	 *
	 * @param angle Rotation angle in degrees.
	 */
	public abstract void rotateMap(double angle);

	public abstract void setPosition(double latitude, double longitude);

	public abstract void resetMapParams();
}
