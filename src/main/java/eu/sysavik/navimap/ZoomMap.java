/*
 * Renders a static map image into a bitmap sized to about the screen width, paints map objects and
 * the current navigation route onto it, and hands the result to a PhotoView for pinch zooming.
 * drawObjects derives scaleX and scaleY, which convert map-metadata units to bitmap pixels. Route
 * drawing, tap hit-testing and pin placement all use these factors. getDisplayRect turns
 * PhotoView's display rectangle into the visible window in bitmap pixels. Tap handling, location
 * updates and redraws all rely on that window. setMapContainer must run before any drawing, tap or
 * position update because it stores the photoView they all use.
 */
package eu.sysavik.navimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import eu.sysavik.navimap.entity.Edge;
import eu.sysavik.navimap.entity.Graph;
import eu.sysavik.navimap.entity.MapObject;
import eu.sysavik.navimap.entity.PointF;

import java.util.ArrayList;

class ZoomMap extends Map {
    protected int canvasWidth;
    protected int canvasHeight;
    /**
     * Bitmap pixels per map-metadata unit, recomputed on every drawObjects call and left at 1
     * until the first draw.
     */
    protected double scaleX = 1;
    protected double scaleY = 1;
    @ColorInt
    protected int navigationColor = Color.rgb(120, 120, 120);
    protected PhotoView photoView;
    /**
     * Counts setPosition calls while following. Starting from 0, the map recentres on the second
     * call and then on every sixth call after that.
     */
    private int moveMapCounter = 0;

    private boolean followUserPin = false;
    /**
     * The first draw applies a fixed zoom of 3; later draws restore the zoom and centre the user
     * had before the redraw.
     */
    private boolean isMapInitZoomSet = false;
    @Nullable
    private Graph navigationRoute = null;
    private PointF currentUserLocation = null;

    private Drawable mapDrawable;

    public ZoomMap(Context context) {
        super(context);
    }

    public ZoomMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawObjects() {
        Bitmap b = getBitmap();
        // Nothing is drawn without a map drawable (getBitmap returns null) or metadata, since the
        // scale factors divide by the metadata dimensions.
        if (b == null || mapMetaData == null) return;
        Canvas mapBitmap = new Canvas(b);
        // The base map is stretched over the whole bitmap, so object and route coordinates only
        // need the metadata-to-bitmap scale.
        mapDrawable.setBounds(0, 0, mapBitmap.getWidth(), mapBitmap.getHeight());
        mapDrawable.draw(mapBitmap);

        canvasWidth = mapBitmap.getWidth();
        canvasHeight = mapBitmap.getHeight();
        // Example: a 1080-pixel-wide bitmap over metadata 2000 units wide gives scaleX 0.54, so
        // map x 1000 lands on bitmap x 540.
        scaleX = (float) mapBitmap.getWidth() / mapMetaData.getWidth();
        scaleY = (float) mapBitmap.getHeight() / mapMetaData.getHeight();

        if (mapObjects != null && !mapObjects.isEmpty()) {
            Paint paint = new Paint();

            for (java.util.Map.Entry<String, MapObject> entry : mapObjects.entrySet()) {
                MapObject mo = entry.getValue();

                if (mo.getBackgroundDrawable() != null) {
                    Drawable d = mapObjectDrawables.get(mo.getBackgroundDrawable());
                    // The drawable is looked up by the object's key and tinted by multiplying it
                    // with the object's colour resource.
                    d.setColorFilter(new PorterDuffColorFilter(
                            getContext().getResources().getColor(mo.getBackgroundColor()), PorterDuff.Mode.MULTIPLY));
                    d.setBounds((int) (mo.getPosX() * scaleX), (int) (mo.getPosY() * scaleY),
                            (int) ((mo.getPosX() + mo.getWidth()) * scaleX),
                            (int) ((mo.getPosY() + mo.getHeight()) * scaleY));
                    d.draw(mapBitmap);
                } else {
                    paint.setColor(getContext().getResources().getColor(mo.getBackgroundColor()));
                    // Alpha is set after setColor because setColor also replaces alpha; 100 of 255
                    // keeps the map underneath visible.
                    paint.setAlpha(100);
                    mapBitmap.drawRect((int) (mo.getPosX() * scaleX), (int) (mo.getPosY() * scaleY),
                            (int) ((mo.getPosX() + mo.getWidth()) * scaleX),
                            (int) ((mo.getPosY() + mo.getHeight()) * scaleY), paint);
                }
            }
        }

        // The route is painted after the objects so it lies on top of them; a null route draws
        // nothing.
        drawGraph(mapBitmap, navigationRoute, navigationColor);

        // Scale and window are read before the new bitmap replaces the image, so the previous view
        // can be restored afterwards; the scale is clamped up to the minimum.
        float saveScale = photoView.getScale() >= photoView.getMinimumScale() ?
                photoView.getScale() : photoView.getMinimumScale();

        RectF rectF = getDisplayRect();
        photoView.setImageBitmap(b);
        if (!isMapInitZoomSet) {
            photoView.setScale(3f);
            isMapInitZoomSet = true;
        } else if (rectF != null) {
            photoView.setScale(saveScale, rectF.centerX(), rectF.centerY(), false);
        }
    }

    private void drawGraph(Canvas mapBitmap, Graph graph, @ColorInt int navigationColor) {
        if (graph != null) {
            ArrayList<PointF> points = graph.getPoints();

            Paint paint = new Paint();
            paint.setColor(navigationColor);
            paint.setStrokeWidth(5f);

            for (Edge e : graph.getEdges()) {
                // Each edge holds two indices into the graph's point list, and both endpoints are
                // scaled from map units to bitmap pixels.
                mapBitmap.drawLine((float) (points.get(e.getV1()).x * scaleX), (float) (points.get(e.getV1()).y * scaleY),
                        (float) (points.get(e.getV2()).x * scaleX), (float) (points.get(e.getV2()).y * scaleY), paint);
            }
        }
    }

    @Override
    public void setMapContainer(RelativeLayout mapContainer, PhotoView photoView) {
        super.setMapContainer(mapContainer, photoView);

        this.photoView = photoView;

        // Starts with the free zoom range of 2 to 5.
        setFollowUserPin(false);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onMapViewTap(x, y);
            }
        });
    }


    private void onMapViewTap(float x, float y) {
        if (!mapObjects.isEmpty()) {
            PointF click = new PointF();
            RectF rectF = getDisplayRect();
            if (rectF == null) return;
            // Container pixels per bitmap pixel of the visible window. Example: a container 1080
            // wide showing 360 bitmap pixels gives 3, so a tap at x 540 maps to bitmap x 180 plus
            // the window's left edge, then divided by scaleX into map units.
            double scfx = (double) mapContainerWidth / (rectF.right - rectF.left);
            double scfy = (double) mapContainerHeight / (rectF.bottom - rectF.top);
            click.x = (float) ((x / scfx + rectF.left) / scaleX);
            click.y = (float) ((y / scfy + rectF.top) / scaleY);

            for (java.util.Map.Entry<String, MapObject> object : mapObjects.entrySet()) {
                // Every object whose rectangle contains the point triggers the callback, so
                // overlapping objects each report a click.
                if (isInRectBounds(object.getValue(), click)) {
                    if (mapCallback != null) {
                        mapCallback.onMapItemClick(object.getKey());
                    }
                }
            }
        }
    }

    private boolean isInRectBounds(MapObject object, PointF position) {
        // Edges are inclusive, so a tap exactly on a border counts as inside.
        return object.getPosX() <= position.x && object.getPosX() + object.getWidth() >= position.x &&
                object.getPosY() <= position.y && object.getPosY() + object.getHeight() >= position.y;
    }

    @Override
    public void rotateMap(double angle) {
        //do nothing
    }

    @Override
    public void setPosition(double latitude, double longitude) {
        // The converter takes longitude first, the reverse of this method's parameters.
        currentUserLocation = conv.pixelCoordinateFromLongitudeAndLatitude(longitude, latitude);
        // The pin is placed at the nearest point on the navigation graph rather than at the raw
        // location.
        PointF nearestPoint = navigation.getNearestPointOnGraph(currentUserLocation);
        if (followUserPin) {
            if (moveMapCounter < 0) {
                moveMapCounter = 5;
                photoView.setScale(3f, (float) (nearestPoint.x * scaleX), (float) (nearestPoint.y * scaleY),
                        false);
            }
            --moveMapCounter;
        }

        RectF displayRect = getDisplayRect();
        if (displayRect != null) {
            double scfx = (double) mapContainerWidth / (displayRect.right - displayRect.left);
            double scfy = (double) mapContainerHeight / (displayRect.bottom - displayRect.top);
            // This reverses the tap transform: bitmap x minus the window's left edge, times
            // container pixels per bitmap pixel, minus half the pin width so the pin is centred on
            // the point.
            locationPin.setTranslationX((float) ((nearestPoint.x * scaleX - displayRect.left)
                    * scfx - halfLocationPinWidth));
            locationPin.setTranslationY((float) ((nearestPoint.y * scaleY - displayRect.top)
                    * scfy - halfLocationPinHeight));
        }
    }


    @Nullable
    protected RectF getDisplayRect() {
        // PhotoView reports where the scaled image sits in view coordinates; the code below turns
        // that into the part of the bitmap that is visible.
        RectF rectF = photoView.getDisplayRect();
        if (rectF != null) {
            final float photoViewScale = photoView.getScale();
            final float imageRatio = (float) canvasWidth / canvasHeight;
            final float viewRatio = (float) photoView.getWidth() / photoView.getHeight();
            float scaleFactor;

            // scaleFactor is screen pixels per bitmap pixel, taken along the axis that fills the
            // view. Example: a bitmap 1080 wide in a view 1080 wide at zoom 3 gives 3.
            if (imageRatio > viewRatio) {//image will have horizontal padding
                scaleFactor = 1 / (canvasWidth / (float) photoView.getWidth() / photoViewScale);
            } else {//image will have vertical padding
                scaleFactor = 1 / (canvasHeight / (float) photoView.getHeight() / photoViewScale);
            }

            // The image's left edge goes negative as the user scrolls right, so negating it and
            // dividing by scaleFactor gives the window's left edge in bitmap pixels.
            rectF.left = -rectF.left / scaleFactor;
            rectF.top = -rectF.top / scaleFactor;
            rectF.right = rectF.left + photoView.getWidth() / scaleFactor;
            rectF.bottom = rectF.top + photoView.getHeight() / scaleFactor;

            // With padding around the image the window can start before the bitmap; it is clamped
            // to 0 and the opposite edge moves in by the same amount.
            if (rectF.top < 0) {
                rectF.bottom -= Math.abs(rectF.top);
                rectF.top = 0;
            }
            if (rectF.left < 0) {
                rectF.right -= Math.abs(rectF.left);
                rectF.left = 0;
            }
        }
        return rectF;
    }

    /**
     * Find path to point with mapobject Id.
     */
    public void navigateToMapObject(String objId) {
        MapObject mapObject = mapObjects.get(objId);
        if (mapObject != null) {
            // The navigation target is the centre of the object's rectangle.
            navigateToLocationOnMap(new PointF((float) (mapObject.getPosX() + mapObject.getWidth() / 2.0),
                            (float) (mapObject.getPosY() + mapObject.getHeight() / 2.0)));
        }
    }

    public void navigateToLocationOnMap(PointF finalPoint) {

        // The route runs from the last position given to setPosition. The map is redrawn to show
        // the route, and the view then starts following the pin.
        navigationRoute = navigation.getPathToPoint(finalPoint, currentUserLocation);
        drawObjects();
        followUserPin = true;
    }

    private void setFollowUserPin(boolean pinned) {
        followUserPin = pinned;
        if (followUserPin) {
            // While following, the zoom is locked to a narrow band just under 3. The medium scale
            // sits between the minimum and maximum.
            photoView.setMaximumScale(3);
            photoView.setMediumScale(2.999f);
            photoView.setMinimumScale(2.998f);
        } else {
            photoView.setMaximumScale(5);
            photoView.setMediumScale(3);
            photoView.setMinimumScale(2);
        }
    }

    private Bitmap getBitmap() {
        if (mapDrawable == null) return null;

        Context context = mapContainer.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        float scale = 1f;
        // Example: a drawable 4000 wide on a 1080-pixel screen gives 3.70, which rounds to 4 and
        // makes a bitmap 1000 wide; a ratio of 1.3 rounds to 1 and keeps the full size.
        if (mapDrawable.getIntrinsicWidth() > screenWidth) {
            scale = (float) Math.round((float) mapDrawable.getIntrinsicWidth() / screenWidth);
        }

        return Bitmap.createBitmap(
                Math.round(mapDrawable.getIntrinsicWidth() / scale),
                Math.round(mapDrawable.getIntrinsicHeight() / scale),
                Bitmap.Config.ARGB_8888);
    }

    @Override
    public void setMapDrawable(Drawable mapDrawable) {
        this.mapDrawable = mapDrawable;
    }

    @Override
    public void resetMapParams() {
        // The map drawable and the zoom limits are kept; the next draw applies the initial zoom
        // again.
        followUserPin = false;
        isMapInitZoomSet = false;
        moveMapCounter = 0;
        navigationRoute = null;
        currentUserLocation = null;
    }

}
