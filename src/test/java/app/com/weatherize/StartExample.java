/*
 * Runs as a Robolectric JUnit test so ActivityMain can be driven without a device. It starts
 * WeatherServer, stores the coordinates and waits through ActivityMainTest.launch for both
 * answers. It then prints the current-weather texts and one line per forecast day to standard
 * output. The base URL is set here because ActivityMainTest's @Before does not run for this class.
 */
package app.com.weatherize;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.com.weatherize.data.SharedPref;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherservice.WeatherServer;

/**
 * The README's start: the stand-in service answers, ActivityMain opens at -Dlat and -Dlng, and
 * this prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        HttpServer server = WeatherServer.start();
        System.setProperty(ActivityMain.BASE_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // An unset property reads as "0"; a non-numeric one throws NumberFormatException.
        pref.setCurrentLat(Double.parseDouble(System.getProperty("lat", "0")));
        pref.setCurrentLng(Double.parseDouble(System.getProperty("lng", "0")));
        ActivityMain a = ActivityMainTest.launch();
        print("Now at " + pref.getCurrentLat() + ", " + pref.getCurrentLng() + ":", a.getWindow().getDecorView(),
                R.id.temp, R.id.description, R.id.pressure, R.id.wind_speed, R.id.wind_direction, R.id.humidity,
                R.id.date, R.id.sunrise, R.id.sunset);
        RecyclerView list = ActivityMainTest.rows(a);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so days that would lie off
            // screen, and so have no laid-out child, are printed too.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(row, i);
            print("Day " + (i + 1) + ":", row.itemView, R.id.day, R.id.description, R.id.pressure, R.id.humidity, R.id.temp);
        }
        server.stop(0);
    }

    private static void print(String title, View root, int... ids) {
        StringBuilder sb = new StringBuilder(title);
        for (int id : ids) sb.append("  ").append(ActivityMainTest.text(root, id));
        System.out.println(sb);
    }

}
