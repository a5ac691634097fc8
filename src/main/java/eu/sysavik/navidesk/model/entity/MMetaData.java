/*
 * Describes map metadata through two anchors, each pairing a pixel point with a latitude/longitude
 * position, shaped for Firebase Realtime Database mapping. The snake_case getters and setters
 * carry the stored first_anchor and second_anchor values. The camelCase overrides return the same
 * anchors and are marked @Exclude, so the mapper ignores them and writes no duplicate keys.
 */
package eu.sysavik.navidesk.model.entity;

import com.google.firebase.database.Exclude;

import eu.sysavik.navimap.entity.AnchorPoint;
import eu.sysavik.navimap.entity.MapMetaData;

public class MMetaData extends MapMetaData {

    private Anchor first_anchor;
    private Anchor second_anchor;

    /**
     * A no-argument constructor lets the database mapper instantiate the class.
     */
    public MMetaData() {
    }

    public Anchor getFirst_anchor() {
        return first_anchor;
    }

    public void setFirst_anchor(Anchor first_anchor) {
        this.first_anchor = first_anchor;
    }

    public Anchor getSecond_anchor() {
        return second_anchor;
    }

    public void setSecond_anchor(Anchor second_anchor) {
        this.second_anchor = second_anchor;
    }

    @Exclude
    @Override
    public Anchor getFirstAnchor() {
        return first_anchor;
    }

    @Exclude
    @Override
    public Anchor getSecondAnchor() {
        return second_anchor;
    }

    public static class Anchor extends AnchorPoint {

        public Pixel pixel;
        public Position position;

        @Override
        public float getX() {
            // Requires pixel to be set; a null pixel throws NullPointerException, as a null
            // position does in the latitude and longitude getters.
            return pixel.x;
        }

        @Override
        public float getY() {
            return pixel.y;
        }

        @Override
        public double getLatitude() {
            return position.lat;
        }

        @Override
        public double getLongitude() {
            return position.lon;
        }

        private static class Position {
            public double lat;
            public double lon;
        }

        private static class Pixel {
            public float x;
            public float y;
        }
    }
}
