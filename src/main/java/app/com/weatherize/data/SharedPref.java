/*
 * Stores the current coordinates, the temperature unit, the theme color and caller-keyed
 * never-ask-again flags in one private preferences file named MAIN_PREF. Coordinates are saved as
 * strings and parsed back, giving 0.0 when never set, and the theme color getters fall back to
 * colorPrimary while no color has been stored.
 */
package app.com.weatherize.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.com.weatherize.R;
import app.com.weatherize.utils.Tools;

/**
 *  This class use for store data to mobile local storage
 **/
public class SharedPref {

    private static final String CURRENT_LAT = "KEY_CURRENT_LAT";
    private static final String CURRENT_LNG = "KEY_CURRENT_LNG";
    private static final String TEMP_UNIT = "KEY_TEMP_UNIT";
    public static final String THEME_COLOR_KEY = "THEME_COLOR_KEY";

    private Context context;
    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
    }

    public void setCurrentLat(double lat) {
        // Double.toString keeps the full double value, and getCurrentLat turns this string back
        // into a number with Double.parseDouble.
        sharedPreferences.edit().putString(CURRENT_LAT, Double.toString(lat)).apply();
    }

    public double getCurrentLat() {
        String data = sharedPreferences.getString(CURRENT_LAT, "0");
        return Double.parseDouble(data);
    }

    public void setCurrentLng(double lng) {
        sharedPreferences.edit().putString(CURRENT_LNG, Double.toString(lng)).apply();
    }

    public double getCurrentLng() {
        String data = sharedPreferences.getString(CURRENT_LNG, "0");
        return Double.parseDouble(data);
    }

    /**
     * The caller chooses the key, and it shares the file with the other keys, so it must not equal
     * any of them.
     */
    public void setNeverAskAgain(String key, boolean status) {
        sharedPreferences.edit().putBoolean(key, status).apply();
    }

    public boolean getNeverAskAgain(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setTempUnit(int val) {
        sharedPreferences.edit().putInt(TEMP_UNIT, val).apply();
    }

    public int getTempUnit() {
        return sharedPreferences.getInt(TEMP_UNIT, 0);
    }

    public void setThemeColor(String theme_color) {
        // commit writes synchronously, unlike apply in the other setters, so the color is already
        // on storage when this returns.
        sharedPreferences.edit().putString(THEME_COLOR_KEY, theme_color).commit();
    }

    public String getThemeColor() {
        return sharedPreferences.getString(THEME_COLOR_KEY, "");
    }

    public int getThemeColorInt() {
        if (getThemeColor().equals("")) {
            return context.getResources().getColor(R.color.colorPrimary);
        } else {
            // The stored string must be in a form Color.parseColor accepts, such as "#3F51B5";
            // otherwise parseColor throws.
            return Color.parseColor(getThemeColor());
        }
    }

    public int getThemeColorIntDarker() {
        if (getThemeColor().equals("")) {
            return Tools.colorDarker(context.getResources().getColor(R.color.colorPrimary));
        } else {
            return Tools.colorDarker(Color.parseColor(getThemeColor()));
        }
    }

}
