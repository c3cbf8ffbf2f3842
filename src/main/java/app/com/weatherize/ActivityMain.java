/*
 * Builds one Retrofit API in onCreate, then in onRefresh sends two independent requests for the
 * stored coordinates. The current weather goes to the FragmentNow in frame_content, and
 * FORECAST_DAYS days of forecast go to the RecyclerView's adapter. Retrofit's callbacks are posted
 * to the main looper, so each answer can change views directly. The two calls share the
 * swipe_refresh spinner and one failure path, onRequestFailed, and api must be built before
 * onRefresh first runs.
 */
package app.com.weatherize;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.com.weatherize.adapter.AdapterForecast;
import app.com.weatherize.connection.API;
import app.com.weatherize.data.SharedPref;
import app.com.weatherize.fragment.FragmentNow;
import app.com.weatherize.model.Daily;
import app.com.weatherize.model.ResponseForecast;
import app.com.weatherize.model.ResponseNow;
import app.com.weatherize.utils.Tools;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The start: the current weather (FragmentNow) above the daily forecast list. It asks the weather
 * service on start and on each pull of swipe_refresh, for the location SharedPref holds.
 */
public class ActivityMain extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The system property that points the service's base URL elsewhere, API.BASE_URL when unset.
     */
    public static final String BASE_URL_PROPERTY = "weatherize.base_url";
    // The number of days of API's forecast example.
    private static final int FORECAST_DAYS = 16;

    /**
     * Public so ActivityMainTest can read isRefreshing and isEnabled; whichever request finishes
     * first, by success or failure, switches the spinner off.
     */
    public SwipeRefreshLayout swipe_refresh;
    private FragmentNow fragmentNow;
    private AdapterForecast adapter;
    private API api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentNow = new FragmentNow();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragmentNow).commit();

        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; rows appear only when the forecast callback calls setItems.
        adapter = new AdapterForecast(this, new ArrayList<Daily>());
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterForecast.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Daily item) {
                // Reads the description from the tapped row's view rather than from item, so the
                // toast shows it as the row displays it: a row for dt 1700000000 showing "Moderate
                // Rain" toasts getDateFull(1700000000) + ", Moderate Rain".
                String description = ((TextView) view.findViewById(R.id.description)).getText().toString();
                Toast.makeText(ActivityMain.this, Tools.getDateFull(item.dt) + ", " + description, Toast.LENGTH_SHORT).show();
            }
        });

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);

        final Handler handler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, API.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Runs every response and failure callback on the main thread, where
                        // setRefreshing, displayData and setItems may touch views.
                        handler.post(command);
                    }
                })
                .build().create(API.class);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        swipe_refresh.setRefreshing(true);
        // Read anew on each refresh, so a location stored after onCreate is used on the next pull;
        // ActivityMainTest stores lat 60 and then calls onRefresh.
        SharedPref sharedPref = new SharedPref(this);
        double lat = sharedPref.getCurrentLat();
        double lng = sharedPref.getCurrentLng();
        // The two calls run concurrently and may answer in either order; neither waits for the
        // other.
        api.getNow(lat, lng).enqueue(new Callback<ResponseNow>() {
            @Override
            public void onResponse(Call<ResponseNow> call, Response<ResponseNow> response) {
                // A non-2xx answer takes the same path as a network error; onFailure ignores its
                // Throwable, so the null is never read.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                swipe_refresh.setRefreshing(false);
                fragmentNow.displayData(response.body());
            }

            @Override
            public void onFailure(Call<ResponseNow> call, Throwable t) {
                onRequestFailed();
            }
        });
        // cnt is FORECAST_DAYS, so for lat 10 and lng -122.5 the path is
        // /forecast/daily?lat=10.0&lon=-122.5&cnt=16.
        api.getForecastDaily(lat, lng, FORECAST_DAYS).enqueue(new Callback<ResponseForecast>() {
            @Override
            public void onResponse(Call<ResponseForecast> call, Response<ResponseForecast> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                swipe_refresh.setRefreshing(false);
                adapter.setItems(response.body().list);
            }

            @Override
            public void onFailure(Call<ResponseForecast> call, Throwable t) {
                onRequestFailed();
            }
        });
    }

    /**
     * Shared by both calls, so when both fail the toast appears twice.
     */
    private void onRequestFailed() {
        swipe_refresh.setRefreshing(false);
        Toast.makeText(this, "Failed to load the weather", Toast.LENGTH_SHORT).show();
    }

}
