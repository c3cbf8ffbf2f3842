/*
 * Binds a list of Daily forecast entries to rows inflated from item_forecast, filling each row's
 * day, pressure, humidity, description, icon and day temperature through Tools helpers. The
 * adapter keeps a reference to the list it is given rather than a copy, and setItems swaps that
 * reference and redraws every row. Taps on a row's lyt_parent go to an optional
 * OnItemClickListener along with the Daily bound to that row; while no listener is set, taps do
 * nothing.
 */
package app.com.weatherize.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.weatherize.R;
import app.com.weatherize.model.Daily;
import app.com.weatherize.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class AdapterForecast extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for row taps; it receives the tapped view and the Daily the row held at its most
     * recent bind.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Daily item);
    }

    /**
     * After construction this is the caller's own list, not a copy, so changes the caller makes to
     * it are read on the next bind or getItemCount call.
     */
    private List<Daily> items = new ArrayList<>();

    private Context ctx;
    private OnItemClickListener onItemClickListener;

    public AdapterForecast(Context ctx, List<Daily> items) {
        this.ctx = ctx;
        this.items = items;
    }

    /**
     * Can be called before or after rows are bound, because each click handler reads this field
     * only when the tap happens.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Looks up the row's child views once, so binding does not search the layout again each time a
     * row is reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView day, description, pressure, humidity, temp;
        public ImageView icon;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            day = v.findViewById(R.id.day);
            description = v.findViewById(R.id.description);
            pressure = v.findViewById(R.id.pressure);
            humidity = v.findViewById(R.id.humidity);
            temp = v.findViewById(R.id.temp);
            icon = v.findViewById(R.id.icon);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forecast, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only holders of this adapter's ViewHolder type are filled; any other holder is left
        // untouched.
        if (holder instanceof ViewHolder) {
            final ViewHolder v_item = (ViewHolder) holder;
            final Daily l = items.get(position);

            v_item.day.setText(Tools.getDateFull(l.dt));

            v_item.pressure.setText(Tools.getSimpleDouble(l.pressure) + " hpa");
            v_item.humidity.setText(Tools.getSimpleDouble(l.humidity) + " %");

            // With no weather entries the description becomes "-" and no icon is set, so a reused
            // row keeps the image it showed before.
            if(l.weather.size() > 0) {
                v_item.description.setText(Tools.toCamelCase(l.weather.get(0).description));
                // Only the first weather entry is shown; its icon code selects a drawable, and a
                // code matching no case leaves the current image in place.
                switch (l.weather.get(0).icon) {
                    case "01d":
                        v_item.icon.setImageResource(R.drawable.ic_f);
                        break;
                    case "02d":
                        v_item.icon.setImageResource(R.drawable.sd);
                        break;
                    case "03d":
                        v_item.icon.setImageResource(R.drawable.td);
                        break;
                    case "04d":
                        v_item.icon.setImageResource(R.drawable.fd);
                        break;
                    case "09d":
                        v_item.icon.setImageResource(R.drawable.nined);
                        break;
                    case "10d":
                        v_item.icon.setImageResource(R.drawable.tend);
                        break;
                    case "11d":
                        v_item.icon.setImageResource(R.drawable.eled);
                        break;
                    case "13d":
                        v_item.icon.setImageResource(R.drawable.thrd);
                        break;
                    case "50d":
                        v_item.icon.setImageResource(R.drawable.fiftyd);
                        break;
                    case "01n": v_item.icon.setImageResource(R.drawable.fn); break;
                    case "02n": v_item.icon.setImageResource(R.drawable.sn); break;
                    case "03n": v_item.icon.setImageResource(R.drawable.tn); break;
                    case "04n": v_item.icon.setImageResource(R.drawable.fourn); break;
                    case "09n": v_item.icon.setImageResource(R.drawable.ninen); break;
                    case "10n": v_item.icon.setImageResource(R.drawable.tenn); break;
                    case "11n": v_item.icon.setImageResource(R.drawable.elen); break;
                    case "13n": v_item.icon.setImageResource(R.drawable.thrn); break;
                    case "50n": v_item.icon.setImageResource(R.drawable.fiftyn); break;
                }
            } else {
                v_item.description.setText("-");
            }
            v_item.temp.setText(Tools.getTemp(ctx, l.temp.day));
            // A new listener is set on every bind, so a reused row reports the Daily it shows now,
            // not one it showed earlier.
            v_item.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, l);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<Daily> getItem() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an item's id changes whenever it moves.
        return position;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because the old and new lists are never
     * compared.
     */
    public void setItems(List<Daily> items) {
        this.items = items;
        notifyDataSetChanged();
    }

}
