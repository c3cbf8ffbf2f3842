package app.com.weatherize.model;

import java.util.List;

/**
 * The answer of API.getForecastDaily: one Daily a day.
 */
public class ResponseForecast {

    public List<Daily> list;

}
