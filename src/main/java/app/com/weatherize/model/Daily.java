package app.com.weatherize.model;

import java.util.List;

/**
 * One day of the daily forecast. Each field is named as the service's JSON names it.
 */
public class Daily {

    public long dt;
    public Temp temp;
    public double pressure;
    public double humidity;
    public List<Weather> weather;

    public static class Temp {
        public double day;
    }

}
