/*
 * Runs ActivityMain under Robolectric against WeatherServer, which listens on localhost for the
 * whole class, so the expected texts follow from that server's formulas for the stored
 * coordinates. Before each test, the base URL property is pointed at that server and latitude 10
 * is stored; tests that need a refusing or recording server overwrite the property afterwards.
 * Answers arrive on network threads and are posted to the main looper, so launch and idleUntil
 * alternate between advancing the looper and real sleeps until a condition holds. rows and text
 * are shared with StartExample.
 */
package app.com.weatherize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.weatherize.adapter.AdapterForecast;
import app.com.weatherize.data.SharedPref;
import app.com.weatherize.fragment.FragmentNow;
import app.com.weatherize.model.Daily;
import app.com.weatherize.model.ResponseNow;
import app.com.weatherize.utils.Tools;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import weatherservice.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * One server serves every test in the class; stop(0) closes it without waiting for exchanges
     * still in progress.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startService() throws Exception {
        server = WeatherServer.start();
    }

    @AfterClass
    public static void stopService() {
        server.stop(0);
    }

    @Before
    public void pointAtService() {
        // Reset before each test because some tests replace this property, and system properties
        // outlive a single test in the same JVM.
        System.setProperty(ActivityMain.BASE_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        // Latitude 10 gives WeatherServer 303.15 - 0.5 * 10 = 298.15 K, which the app shows as
        // 25°C.
        new SharedPref(RuntimeEnvironment.getApplication()).setCurrentLat(10);
    }

    /** Launches ActivityMain and waits for both answers of the service. */
    static ActivityMain launch() throws Exception {
        // setup() drives the activity through create, start and resume, so onCreate has already
        // sent both requests.
        final ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Forecast rows exist only after the forecast answer has reached setItems.
                return rows(a).getAdapter().getItemCount() > 0 && !a.swipe_refresh.isRefreshing();
            }
        });
        return a;
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 500 rounds. Each round advances the paused main looper by 20 ms so posted
        // callbacks run, then sleeps 10 ms of real time so the server threads can answer, which
        // gives at least 5 seconds before the wait gives up.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails the test if the condition never held within those rounds.
        assertTrue(done.call());
    }

    static RecyclerView rows(ActivityMain a) {
        return a.findViewById(R.id.recycler_view);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheWeatherOfTheStoredLocation() throws Exception {
        ActivityMain a = launch();
        assertEquals("25°C", text(a.getWindow().getDecorView(), R.id.temp));
        // There are 16 rows because the app asks for cnt=16 and WeatherServer returns exactly cnt
        // days.
        assertEquals(16, rows(a).getAdapter().getItemCount());
    }

    @Test
    public void failedRequestTellsTheUserAndEndsTheRefresh() throws Exception {
        // Binding port 0 and closing the socket leaves a port with nothing listening, so both
        // requests are refused and reach onFailure.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(ActivityMain.BASE_URL_PROPERTY, "http://localhost:" + closed.getLocalPort() + "/");
        final ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Any toast ends the wait; the assertion below checks that it carries the failure
                // text.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Failed to load the weather", ShadowToast.getTextOfLatestToast());
        assertFalse(a.swipe_refresh.isRefreshing());
    }

    @Test
    public void pullIsEnabledOnlyAtTheTopAndAsksAgain() throws Exception {
        final ActivityMain a = launch();
        NestedScrollView scroll = a.findViewById(R.id.nested_scroll_view);
        // Forty pixels down the scroll view the pull must be disabled, and back at 0 it must be
        // enabled again.
        scroll.scrollTo(0, 40);
        assertFalse(a.swipe_refresh.isEnabled());
        scroll.scrollTo(0, 0);
        assertTrue(a.swipe_refresh.isEnabled());

        // Latitude 60 gives 303.15 - 30 = 273.15 K, that is 0°C, both for the current weather and
        // for the first forecast day, whose i % 3 offset is 0. Seeing 0°C proves that onRefresh
        // read the new location.
        new SharedPref(a).setCurrentLat(60);
        a.onRefresh();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The row may not be laid out yet, so getChildAt(0) is checked for null before it
                // is read.
                return text(a.getWindow().getDecorView(), R.id.temp).equals("0°C")
                        && rows(a).getChildAt(0) != null && text(rows(a).getChildAt(0), R.id.temp).equals("0°C");
            }
        });
        assertFalse(a.swipe_refresh.isRefreshing());
    }

    @Test
    public void detailRowsShowTheirMessages() throws Exception {
        ActivityMain a = launch();
        // ids and messages pair up by index: clicking each detail row must toast its own message.
        int[] ids = {R.id.lyt_pressure, R.id.lyt_wind_speed, R.id.lyt_wind_direction, R.id.lyt_humidity,
                R.id.lyt_date, R.id.lyt_sunrise, R.id.lyt_sunset};
        String[] messages = {"Pressure", "Wind speed", "Wind direction", "Humidity", "Date update data",
                "Sunrise time", "Sunset time"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void displayDataFillsTheViewsAndKeepsMissingParts() throws Exception {
        ActivityMain a = launch();
        FragmentNow fragment = (FragmentNow) a.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        View v = fragment.getView();
        // 300.15 K shows as 27°C, "light rain" is capitalised word by word, 1012.5 keeps its
        // decimal, and icon 10n maps to the tenn drawable.
        fragment.displayData(new Gson().fromJson("{\"main\":{\"temp\":300.15,\"pressure\":1012.5,\"humidity\":80},"
                + "\"weather\":[{\"description\":\"light rain\",\"icon\":\"10n\"}],\"wind\":{\"speed\":3.6,\"deg\":250},"
                + "\"dt\":1700000000,\"sys\":{\"sunrise\":1699990000,\"sunset\":1700030000}}", ResponseNow.class));
        assertEquals("27°C", text(v, R.id.temp));
        assertEquals("Light Rain", text(v, R.id.description));
        assertEquals("1012.5 hpa", text(v, R.id.pressure));
        assertEquals("3.6 m/s", text(v, R.id.wind_speed));
        assertEquals("250 degrees", text(v, R.id.wind_direction));
        assertEquals("80 %", text(v, R.id.humidity));
        assertEquals(Tools.getDateSimple(1700000000), text(v, R.id.date));
        assertEquals(Tools.getTime(1699990000), text(v, R.id.sunrise));
        assertEquals(Tools.getTime(1700030000), text(v, R.id.sunset));
        ImageView icon = v.findViewById(R.id.icon);
        assertEquals(R.drawable.tenn, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // This answer has no wind or sys, and 280.15 K is 7°C. The checks after it show the icon
        // changing to ic_f for 01d while the earlier wind and sunrise texts stay on screen.
        fragment.displayData(new Gson().fromJson("{\"main\":{\"temp\":280.15,\"pressure\":1000,\"humidity\":50},"
                + "\"weather\":[{\"description\":\"clear sky\",\"icon\":\"01d\"}],\"dt\":1700000000}", ResponseNow.class));
        assertEquals(R.drawable.ic_f, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("3.6 m/s", text(v, R.id.wind_speed));
        assertEquals("250 degrees", text(v, R.id.wind_direction));
        assertEquals(Tools.getTime(1699990000), text(v, R.id.sunrise));

        // the last temperature shows in a FragmentNow created later
        FragmentNow later = new FragmentNow();
        // commitNow creates the view synchronously so it can be read at once; it shows 7°C, the
        // temperature of the last displayData call.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, later).commitNow();
        assertEquals("7°C", text(later.getView(), R.id.temp));
    }

    @Test
    public void forecastRowsShowTheDayAndTapsReachTheListener() throws Exception {
        ActivityMain a = launch();
        Gson gson = new Gson();
        // 290.15 K is 17°C, and pressure 1010 shows without decimals as "1010 hpa".
        Daily rain = gson.fromJson("{\"dt\":1700000000,\"temp\":{\"day\":290.15},\"pressure\":1010,\"humidity\":55,"
                + "\"weather\":[{\"description\":\"moderate rain\",\"icon\":\"10d\"}]}", Daily.class);
        // An empty weather list must still give a row, with "-" as its description.
        Daily none = gson.fromJson("{\"dt\":1700086400,\"temp\":{\"day\":291.15},\"pressure\":1011,\"humidity\":56,"
                + "\"weather\":[]}", Daily.class);
        AdapterForecast adapter = (AdapterForecast) rows(a).getAdapter();
        adapter.setItems(Arrays.asList(rain));
        // Lets the RecyclerView lay out the row for the new items before the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = rows(a).getChildAt(0);
        assertEquals(Tools.getDateFull(1700000000), text(row, R.id.day));
        assertEquals("Moderate Rain", text(row, R.id.description));
        assertEquals("1010 hpa", text(row, R.id.pressure));
        assertEquals("55 %", text(row, R.id.humidity));
        assertEquals("17°C", text(row, R.id.temp));
        // The click reaches the listener set in onCreate, whose toast joins the full date and the
        // row's description.
        row.performClick();
        assertEquals(Tools.getDateFull(1700000000) + ", Moderate Rain", ShadowToast.getTextOfLatestToast());

        adapter.setItems(Arrays.asList(none));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(1, adapter.getItemCount());
        assertEquals("-", text(rows(a).getChildAt(0), R.id.description));
    }

    @Test
    public void serviceCallsSendTheLocationAndHeaders() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Two queued answers, one per request; MockWebServer hands them out in arrival order
        // whatever the path, so both requests get the same body.
        mock.enqueue(new MockResponse().setBody("{\"list\":[]}"));
        mock.enqueue(new MockResponse().setBody("{\"list\":[]}"));
        mock.start();
        System.setProperty(ActivityMain.BASE_URL_PROPERTY, mock.url("/").toString());
        // With latitude 10 from pointAtService, both requests must carry lat=10.0 and lon=-122.5.
        new SharedPref(RuntimeEnvironment.getApplication()).setCurrentLng(-122.5);
        Robolectric.buildActivity(ActivityMain.class).setup();
        RecordedRequest first = mock.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest second = mock.takeRequest(5, TimeUnit.SECONDS);
        String[] paths = {first.getPath(), second.getPath()};
        // The requests may arrive in either order; sorting puts /forecast before /weather.
        Arrays.sort(paths);
        assertEquals("/forecast/daily?lat=10.0&lon=-122.5&cnt=16", paths[0]);
        assertEquals("/weather?lat=10.0&lon=-122.5", paths[1]);
        for (RecordedRequest r : new RecordedRequest[]{first, second}) {
            assertEquals("Weatherize", r.getHeader("User-Agent"));
            assertEquals("max-age=0", r.getHeader("Cache-Control"));
        }
        mock.shutdown();
    }

}
