// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.services.geocoder;

/**
 * The answer to a geocode request (the app asks none).
 */
public class GeocodeResult {
}
