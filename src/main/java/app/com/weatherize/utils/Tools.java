package app.com.weatherize.utils;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;

import app.com.weatherize.data.SharedPref;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting helpers. Times from the weather service are epoch seconds.
 */
public class Tools {

    /**
     * The service sends Kelvin; this shows it in the unit SharedPref holds (0 Celsius,
     * 1 Fahrenheit), rounded, with its symbol.
     */
    public static String getTemp(Context ctx, double kelvin) {
        double celsius = kelvin - 273.15;
        if (new SharedPref(ctx).getTempUnit() == 1) {
            return Math.round(celsius * 9 / 5 + 32) + "°F";
        }
        return Math.round(celsius) + "°C";
    }

    public static String toCamelCase(String text) {
        StringBuilder sb = new StringBuilder();
        for (String word : text.split(" ")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(" ");
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    /**
     * At most two decimals, none for a whole number: 1013.0 gives "1013".
     */
    public static String getSimpleDouble(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    public static String getDateSimple(long seconds) {
        return format("dd MMM yyyy", seconds);
    }

    public static String getDateFull(long seconds) {
        return format("EEEE, dd MMMM yyyy", seconds);
    }

    public static String getTime(long seconds) {
        return format("HH:mm", seconds);
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /**
     * Every address line of the Address, joined by commas.
     */
    public static String getAddressString(Address address) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(address.getAddressLine(i));
        }
        return sb.toString();
    }

    /**
     * The same colour with its red, green and blue at 80%.
     */
    public static int colorDarker(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 8 / 10,
                Color.green(color) * 8 / 10, Color.blue(color) * 8 / 10);
    }

}
