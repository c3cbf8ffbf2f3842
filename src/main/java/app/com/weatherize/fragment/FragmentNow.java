/*
 * Shows current weather in a fragment. onCreateView inflates the layout and calls initComponent,
 * which shows the last saved temperature from default shared preferences, gives each detail row a
 * toast on click, and ties the host activity's swipe refresh to the scroll position. displayData
 * takes a ResponseNow and writes temperature, description, pressure, wind, humidity, date,
 * sunrise, sunset and an icon into the views. It also stores the temperature under "Temp", so the
 * next initComponent can show it before fresh data arrives. displayData reads root_view, so views
 * are only updated after onCreateView has run.
 */
package app.com.weatherize.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.com.weatherize.ActivityMain;
import app.com.weatherize.R;
import app.com.weatherize.model.ResponseNow;
import app.com.weatherize.utils.Tools;

public class FragmentNow extends Fragment {

    /**
     * Inflated layout, set in onCreateView and read by both initComponent and displayData; it
     * stays null until onCreateView runs.
     */
    private View root_view;
    private NestedScrollView nested_scroll_view;

    public FragmentNow() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_now, container, false);
        // Must follow inflation because every view lookup in initComponent goes through root_view.
        initComponent();
        return root_view;
    }

    private void initComponent() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The temperature is kept as the string form of a double; the empty default marks that
        // nothing has been saved yet.
        String savedTemp = preferences.getString("Temp", "");
        Log.d("Gettemp", savedTemp);
        // Skipping the empty case keeps Double.valueOf from being called on an empty string, which
        // would throw NumberFormatException.
        if (!savedTemp.equals("")) {
            ((TextView) root_view.findViewById(R.id.temp)).setText(Tools.getTemp(getContext(), Double.valueOf(savedTemp)));
        }
        root_view.findViewById(R.id.lyt_pressure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Pressure", Toast.LENGTH_SHORT).show();
            }
        });

        root_view.findViewById(R.id.lyt_wind_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Wind speed", Toast.LENGTH_SHORT).show();
            }
        });
        root_view.findViewById(R.id.lyt_wind_direction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Wind direction", Toast.LENGTH_SHORT).show();
            }
        });

        root_view.findViewById(R.id.lyt_humidity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Humidity", Toast.LENGTH_SHORT).show();
            }
        });
        root_view.findViewById(R.id.lyt_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Date update data", Toast.LENGTH_SHORT).show();
            }
        });
        root_view.findViewById(R.id.lyt_sunrise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Sunrise time", Toast.LENGTH_SHORT).show();
            }
        });
        root_view.findViewById(R.id.lyt_sunset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Sunset time", Toast.LENGTH_SHORT).show();
            }
        });

        nested_scroll_view = root_view.findViewById(R.id.nested_scroll_view);
        // For example, scrolling down to scrollY 120 disables refresh and scrolling back to 0
        // enables it again; the cast requires the host activity to be ActivityMain.
        nested_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // pull-to-refresh only when scrolled to the top
                ((ActivityMain) getActivity()).swipe_refresh.setEnabled(scrollY == 0);
            }
        });
    }

    /**
     * Each view group has its own null check, so a response missing wind or sys still fills the
     * fields it does have.
     */
    public void displayData(ResponseNow resp) {
        // A null resp or resp.main makes this lookup throw; catching it lets the rest of the
        // method run.
        try {
            ((TextView) root_view.findViewById(R.id.temp)).setText(Tools.getTemp(getContext(), resp.main.temp));
        }catch (NullPointerException e){
            Log.d("Caught the", "NullPointerException");
        }
        // Persists only when an activity is attached, because the default preferences need it, and
        // only when a temperature exists; apply writes in the background.
        if (getActivity() != null && resp != null && resp.main != null) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Temp", String.valueOf(resp.main.temp));
        editor.apply();
            Log.d("Savetemp", String.valueOf(resp.main.temp));
        }
        if (resp != null && root_view != null) {
            if (resp.weather != null) {
                // Only the first weather entry is read, here and for the icon below.
                if (resp.weather.get(0) != null)
                {((TextView) root_view.findViewById(R.id.description)).setText(Tools.toCamelCase(resp.weather.get(0).description));}}
            if (resp.main != null)
                ((TextView) root_view.findViewById(R.id.pressure)).setText(Tools.getSimpleDouble(resp.main.pressure) + " hpa");
            if (resp.wind != null) {
                ((TextView) root_view.findViewById(R.id.wind_speed)).setText(Tools.getSimpleDouble(resp.wind.speed) + " m/s");
                ((TextView) root_view.findViewById(R.id.wind_direction)).setText(Tools.getSimpleDouble(resp.wind.deg) + " degrees");
            }
            if (resp.main != null)
                ((TextView) root_view.findViewById(R.id.humidity)).setText(Tools.getSimpleDouble(resp.main.humidity) + " %");
            ((TextView) root_view.findViewById(R.id.date)).setText(Tools.getDateSimple(resp.dt));
            if (resp.sys != null) {
                ((TextView) root_view.findViewById(R.id.sunrise)).setText(Tools.getTime(resp.sys.sunrise));
                ((TextView) root_view.findViewById(R.id.sunset)).setText(Tools.getTime(resp.sys.sunset));
            }
        }
        if (root_view != null) {
            ImageView i = root_view.findViewById(R.id.icon);
            if (resp != null && resp.weather != null && resp.weather.get(0) != null) {

                // Maps each listed icon code to a drawable; a code not listed leaves the image
                // unchanged.
                switch (resp.weather.get(0).icon){
                    case "01d": i.setImageResource(R.drawable.ic_f); break;
                    case "02d":i.setImageResource(R.drawable.sd); break;
                    case "03d":i.setImageResource(R.drawable.td);break;
                    case "04d":i.setImageResource(R.drawable.fd);break;
                    case "09d":i.setImageResource(R.drawable.nined);break;
                    case "10d":i.setImageResource(R.drawable.tend);break;
                    case "11d":i.setImageResource(R.drawable.eled);break;
                    case "13d":i.setImageResource(R.drawable.thrd);break;
                    case "50d":i.setImageResource(R.drawable.fiftyd);break;
                    case "01n": i.setImageResource(R.drawable.fn); break;
                    case "02n":i.setImageResource(R.drawable.sn); break;
                    case "03n":i.setImageResource(R.drawable.tn);break;
                    case "04n":i.setImageResource(R.drawable.fourn);break;
                    case "09n":i.setImageResource(R.drawable.ninen);break;
                    case "10n":i.setImageResource(R.drawable.tenn);break;
                    case "11n":i.setImageResource(R.drawable.elen);break;
                    case "13n":i.setImageResource(R.drawable.thrn);break;
                    case "50n":i.setImageResource(R.drawable.fiftyn);break;
                }}

        }
    }
}
