package app.com.weatherize.model;

import java.util.List;

/**
 * The answer of API.getNow. Each field is named as the service's JSON names it.
 */
public class ResponseNow {

    public Main main;
    public List<Weather> weather;
    public Wind wind;
    public Sys sys;
    public long dt;

    public static class Main {
        public double temp;
        public double pressure;
        public double humidity;
    }

    public static class Wind {
        public double speed;
        public double deg;
    }

    public static class Sys {
        public long sunrise;
        public long sunset;
    }

}
