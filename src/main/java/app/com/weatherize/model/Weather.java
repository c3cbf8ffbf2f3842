package app.com.weatherize.model;

/**
 * One weather condition of a response: its text and its icon code, such as "10d" or "01n".
 */
public class Weather {

    public String description;
    public String icon;

}
