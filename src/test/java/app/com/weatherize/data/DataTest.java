/*
 * Robolectric tests, on the application context, of how DatabaseHandler stores, finds and removes
 * Location rows and how Location is built from an Address or a Place. They also cover SharedPref's
 * defaults and theme colour and the unit switch in Tools.getTemp.
 */
package app.com.weatherize.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;

import app.com.weatherize.model.Location;
import app.com.weatherize.utils.Tools;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Leaves id and address unset; the first test shows that a saved row's id becomes lat_lng, as
     * in "48.85_2.35".
     */
    private static Location location(String name, double lat, double lng, long created_at) {
        Location l = new Location();
        l.name = name;
        l.lat = lat;
        l.lng = lng;
        l.created_at = created_at;
        return l;
    }

    @Test
    public void savingTheSameCoordinatesReplacesTheRowAndPutsItFirst() {
        DatabaseHandler db = new DatabaseHandler(ctx);
        db.saveLocation(location("Paris", 48.85, 2.35, 1));
        db.saveLocation(location("Rome", 41.9, 12.5, 2));
        // Same coordinates as the first Paris but a later created_at: the count stays 2, and this
        // renamed row comes first.
        db.saveLocation(location("Paris centre", 48.85, 2.35, 3));
        List<Location> list = db.getLocationList();
        assertEquals(2, db.getLocationSize());
        assertEquals("Paris centre", list.get(0).name);
        assertEquals("48.85_2.35", list.get(0).id);
        assertEquals("Rome", db.getLocation(41.9, 12.5).name);
        // Longitude 12.51 instead of 12.5 finds nothing, so a lookup needs the exact coordinates.
        assertNull(db.getLocation(41.9, 12.51));
    }

    @Test
    public void deleteDeleteAllAndTruncate() {
        DatabaseHandler db = new DatabaseHandler(ctx);
        db.saveLocation(location("Paris", 48.85, 2.35, 1));
        db.saveLocation(location("Rome", 41.9, 12.5, 2));
        // created_at 0 differs from the stored 2, yet the row is removed, so deletion does not
        // depend on created_at.
        db.deleteLocation(location("Rome", 41.9, 12.5, 0));
        assertEquals(1, db.getLocationSize());
        assertEquals("Paris", db.getLocationList().get(0).name);
        db.deleteAllLocation();
        assertEquals(0, db.getLocationList().size());
        db.saveLocation(location("Rome", 41.9, 12.5, 2));
        db.truncateDB(db.getWritableDatabase());
        assertEquals(0, db.getLocationSize());
    }

    @Test
    public void locationFromAddressAndFromPlace() {
        Address address = new Address(Locale.FRANCE);
        address.setLocality("Paris");
        // The two address lines joined with ", " give the address, and the locality gives the
        // name.
        address.setAddressLine(0, "1 Rue de Rivoli");
        address.setAddressLine(1, "75001 Paris");
        address.setLatitude(48.85);
        address.setLongitude(2.35);
        Location l = new Location().getLocation(address);
        assertEquals("Paris", l.name);
        assertEquals("1 Rue de Rivoli, 75001 Paris", l.address);
        assertEquals(48.85, l.lat, 0);
        assertEquals(2.35, l.lng, 0);
        assertTrue(l.created_at > 0);

        // An anonymous Place supplying only a name, an address and coordinates.
        l = new Location().getLocation(new Place() {
            public CharSequence getName() { return "Rome"; }
            public CharSequence getAddress() { return "Piazza Venezia, Rome"; }
            public LatLng getLatLng() { return new LatLng(41.9, 12.5); }
        });
        assertEquals("Rome", l.name);
        assertEquals("Piazza Venezia, Rome", l.address);
        assertEquals(41.9, l.lat, 0);
        assertEquals(12.5, l.lng, 0);
    }

    @Test
    public void settingsDefaultsAndThemeColour() {
        SharedPref pref = new SharedPref(ctx);
        // With nothing stored, both coordinates read 0.
        assertEquals(0, pref.getCurrentLat(), 0);
        assertEquals(0, pref.getCurrentLng(), 0);
        assertEquals(Color.parseColor("#3F51B5"), pref.getThemeColorInt());
        pref.setThemeColor("#808080");
        assertEquals(Color.rgb(128, 128, 128), pref.getThemeColorInt());
        // The darker theme colour must have less red than the stored 128.
        assertTrue(Color.red(pref.getThemeColorIntDarker()) < 128);
    }

    @Test
    public void temperatureFollowsTheStoredUnit() {
        SharedPref pref = new SharedPref(ctx);
        pref.setTempUnit(0);
        // 300.15 K is 27°C; in Fahrenheit, 27 * 9 / 5 + 32 = 80.6, which rounds to 81.
        assertEquals("27°C", Tools.getTemp(ctx, 300.15));
        pref.setTempUnit(1);
        assertEquals("81°F", Tools.getTemp(ctx, 300.15));
    }

}
