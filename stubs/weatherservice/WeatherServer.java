/*
 * Serves the app's two weather paths on localhost with JSON computed from the query, unlike a real
 * weather service, which reports measured or forecast conditions. Temperature falls 0.5 K per
 * degree of latitude from 303.15 K, sunrise and sunset sit 12 hours apart and are placed by
 * longitude, and a missing or non-numeric lat or lon gives 400.
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather service, which cannot be reached from here. It answers GET
 * {base}weather and GET {base}forecast/daily on localhost in the service's JSON shape, with only
 * the fields the app reads, every value computed from the request's lat, lon and cnt.
 */
public class WeatherServer {

    private static final String[] CODES = {"01", "02", "03", "04", "09", "10", "11", "13", "50"};
    private static final String[] DESCRIPTIONS = {"clear sky", "few clouds", "scattered clouds",
            "broken clouds", "shower rain", "rain", "thunderstorm", "snow", "mist"};

    /**
     * Starts on a free port of localhost; the base URL is http://localhost:{port}/.
     */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            if (path.endsWith("/weather")) {
                body = now(lat, lon);
            } else if (path.endsWith("/forecast/daily")) {
                body = daily(lat, lon, query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : 1);
            } else {
                status = 404;
                body = "{\"cod\":\"404\",\"message\":\"not found\"}";
            }
        } catch (NullPointerException | NumberFormatException e) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
        }
        send(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Kelvin: 30 °C at the equator, 0.5 degree colder for each degree of latitude. */
    private static double kelvin(double lat) {
        return 303.15 - 0.5 * Math.abs(lat);
    }

    private static String weather(long day, String suffix) {
        int i = (int) (day % CODES.length);
        return String.format(Locale.ROOT, "[{\"description\":\"%s\",\"icon\":\"%s%s\"}]",
                DESCRIPTIONS[i], CODES[i], suffix);
    }

    private static String now(double lat, double lon) {
        long dt = System.currentTimeMillis() / 1000;
        long day = dt / 86400;
        // sunrise at 06:00 and sunset at 18:00 solar time of the longitude
        long sunrise = day * 86400 + 21600 - Math.round(lon * 240);
        long sunset = sunrise + 43200;
        return String.format(Locale.ROOT, "{\"weather\":%s,\"main\":{\"temp\":%.2f,\"pressure\":%.0f,"
                        + "\"humidity\":%.0f},\"wind\":{\"speed\":%.1f,\"deg\":%.0f},\"dt\":%d,"
                        + "\"sys\":{\"sunrise\":%d,\"sunset\":%d}}",
                weather(day, dt >= sunrise && dt < sunset ? "d" : "n"), kelvin(lat),
                990 + Math.abs(lon) % 40, 30 + Math.abs(lon) % 60, 1 + Math.abs(lat + lon) % 10,
                (lon + 360) % 360, dt, sunrise, sunset);
    }

    private static String daily(double lat, double lon, int cnt) {
        long day = System.currentTimeMillis() / 1000 / 86400;
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            if (i > 0) list.append(',');
            list.append(String.format(Locale.ROOT, "{\"dt\":%d,\"temp\":{\"day\":%.2f},\"pressure\":%.0f,"
                            + "\"humidity\":%.0f,\"weather\":%s}",
                    (day + i) * 86400 + 43200, kelvin(lat) + i % 3, 990 + (Math.abs(lon) + i) % 40,
                    30 + (Math.abs(lon) + i) % 60, weather(day + i, i % 2 == 0 ? "d" : "n")));
        }
        return String.format(Locale.ROOT, "{\"cnt\":%d,\"list\":[%s]}", cnt, list);
    }

}
