package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places library's Place, which no registry serves: only the three members that
 * app.com.weatherize.model.Location calls. A place picker hands the app an object of this type.
 */
public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();

}
