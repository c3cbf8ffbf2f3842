/*
 * Holds a location's name, address and coordinates, filled from either a Places Place or an
 * android Address; both fillers overwrite this object's fields, stamp created_at and return this,
 * and neither sets id.
 */
package app.com.weatherize.model;

import android.location.Address;

import app.com.weatherize.utils.Tools;

import com.google.android.gms.location.places.Place;

public class Location {

    public String id;
    public String name;
    public String address;

    public double lat;
    public double lng;
    /**
     * Milliseconds since the epoch at the last fill.
     */
    public long created_at;

    public Location getLocation(Place place) {
        this.name = place.getName().toString();
        this.address = place.getAddress().toString();
        this.lat = place.getLatLng().latitude;
        this.lng = place.getLatLng().longitude;
        this.created_at = System.currentTimeMillis();
        return this;
    }

    public Location getLocation(Address address) {
        this.name = address.getLocality();
        this.address = Tools.getAddressString(address);
        this.lat = address.getLatitude();
        this.lng = address.getLongitude();
        this.created_at = System.currentTimeMillis();
        return this;
    }

}
