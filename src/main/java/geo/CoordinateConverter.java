/*
 * The result is a new map keyed "x" and "y", so callers read the two projected values by name.
 */
package geo;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts a WGS84 point to spherical Mercator metres.
 */
public class CoordinateConverter {

    private static final double EARTH_RADIUS = 6378137;

    public static Map<String, Double> toXY(double longitude, double latitude) {
        Map<String, Double> map = new HashMap<>();
        // For example, longitude 116.3975 gives an x of about 12957312.
        map.put("x", EARTH_RADIUS * Math.toRadians(longitude));
        map.put("y", EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
        return map;
    }
}
