/*
 * Declares Retrofit calls for the daily forecast and the current weather at a latitude and
 * longitude, resolved against BASE_URL; every request carries the CACHE and AGENT headers.
 */
package app.com.weatherize.connection;

import app.com.weatherize.model.ResponseForecast;
import app.com.weatherize.model.ResponseNow;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface API {

    String BASE_URL = "http://api.openweathermap.org/data/2.5/";
    String AGENT = "User-Agent: Weatherize";
    /**
     * max-age=0 asks caches to revalidate instead of reusing a stored response.
     */
    String CACHE = "Cache-Control: max-age=0";

    /**
     * example = http://api.openweathermap.org/data/2.5/forecast/daily?lat=37&lon=-122&cnt=16
     */
    @Headers({CACHE, AGENT})
    @GET("forecast/daily")
    Call<ResponseForecast> getForecastDaily(@Query("lat") double lat, @Query("lon") double lng, @Query("cnt") int cnt);

    /**
     * example = http://api.openweathermap.org/data/2.5/weather?lat=37&lon=-122
     */
    @Headers({CACHE, AGENT})
    @GET("weather")
    Call<ResponseNow> getNow(@Query("lat") double lat, @Query("lon") double lng);

}
