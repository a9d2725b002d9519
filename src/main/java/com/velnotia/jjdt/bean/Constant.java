/*
 * Builds a Google Maps panorama link for a pano id, with the viewpoint set to the given
 * coordinates.
 */
package com.velnotia.jjdt.bean;

public class Constant {

    public static String getGoogleStreetUrl(double latitude, double longitude, String panoId) {
        return "https://www.google.com/maps/@?api=1&map_action=pano&pano=" + panoId
                + "&viewpoint=" + latitude + "," + longitude;
    }
}
