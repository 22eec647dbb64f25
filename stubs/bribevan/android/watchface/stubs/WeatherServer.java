/*
 * Answers the app's weather and place requests on LocalServer from a loaded data set instead of
 * live services: start fills sPlaces and registers one handler per host, and each handler finds a
 * place by name, id or nearest coordinates and builds its answer from synthetic weather that
 * swings around the place's means on sine waves of hours since the epoch, with sun and moon times
 * worked out in Astro. Answers keep the shape of the real APIs but carry fewer fields.
 */
package bribevan.android.watchface.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the weather and place servers (OpenWeather current/3-hour/daily, met.no location
 * forecast and sunrise 3.0, the GeoName search) on the LocalServer. It answers from the places and
 * climate the run loads: the weather is worked out from the place nearest to the coordinates asked
 * (or the place named) and the time, sun and moon from the coordinates and date.
 *
 * Data set, one place a line, fields split by ';':
 * id;name;countryCode;countryName;adminName;lat;lon;altitude;meanTempC;dailyRangeC;humidity%;pressureHpa;windMps;windDeg;rainMmPerHour
 */
public final class WeatherServer {

    public static final class Place {
        public final long id;
        public final String name, countryCode, countryName, adminName;
        public final double lat, lon, altitude, meanTemp, dailyRange, humidity, pressure, wind, windDeg, rain;

        Place(String[] f) {
            id = Long.parseLong(f[0].trim());
            name = f[1].trim();
            countryCode = f[2].trim();
            countryName = f[3].trim();
            adminName = f[4].trim();
            double[] v = new double[10];
            for (int i = 0; i < 10; i++) v[i] = Double.parseDouble(f[5 + i].trim());
            lat = v[0]; lon = v[1]; altitude = v[2]; meanTemp = v[3]; dailyRange = v[4];
            humidity = v[5]; pressure = v[6]; wind = v[7]; windDeg = v[8]; rain = v[9];
        }
    }

    private static final List<Place> sPlaces = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new Gson();
    private static final double NEAR_KM = 50;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private WeatherServer() {
    }

    /** Replaces the data set with the given lines and registers the routes; returns the base URL. */
    public static String start(String dataSet) throws IOException {
        sPlaces.clear();
        for (String line : dataSet.split("\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) sPlaces.add(new Place(line.split(";")));
        }
        LocalServer.route("api.openweathermap.org", WeatherServer::openWeather);
        LocalServer.route("api.met.no", WeatherServer::metNo);
        LocalServer.route("api.geonames.org", WeatherServer::geoNames);
        return LocalServer.start();
    }

    public static List<Place> places() {
        return sPlaces;
    }

    /** The place nearest to the coordinates, or null when the data set is empty. */
    public static Place nearest(double lat, double lon) {
        Place best = null;
        for (Place p : sPlaces) if (best == null || km(lat, lon, p.lat, p.lon) < km(lat, lon, best.lat, best.lon)) best = p;
        return best;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // ------------------------------------------------------------------ the weather of a place

    /** Hours since the epoch. */
    private static double hours(long millis) {
        return millis / 3600000d;
    }

    /**
     * Unlike live data, every value is a formula: the mean plus half the daily range on a sine
     * that peaks at solar hour 15, plus a 3 °C weekly swing phased by the id; e.g. mean 10 and
     * range 8 at solar hour 15 give 14 °C plus the weekly term.
     */
    static double tempC(Place p, long millis) {
        double solarHour = ((hours(millis) + p.lon / 15) % 24 + 24) % 24;
        return p.meanTemp + p.dailyRange / 2 * Math.sin(2 * Math.PI * (solarHour - 9) / 24)
                + 3 * Math.sin(2 * Math.PI * hours(millis) / (24 * 7) + p.id);
    }

    static double humidity(Place p, long millis) {
        return Math.max(5, Math.min(100, p.humidity + 10 * Math.sin(2 * Math.PI * hours(millis) / 31 + p.id)));
    }

    static double pressure(Place p, long millis) {
        return p.pressure + 4 * Math.sin(2 * Math.PI * hours(millis) / (24 * 5) + p.id);
    }

    static double windMps(Place p, long millis) {
        return Math.max(0, p.wind * (1 + 0.4 * Math.sin(2 * Math.PI * hours(millis) / 19 + p.id)));
    }

    static double windDeg(Place p, long millis) {
        return ((p.windDeg + 30 * Math.sin(2 * Math.PI * hours(millis) / 23)) % 360 + 360) % 360;
    }

    /** Rain in mm over the hour ending at millis. */
    static double rainMm(Place p, long millis) {
        return Math.max(0, p.rain * Math.sin(2 * Math.PI * hours(millis) / 37 + p.id));
    }

    /** met.no symbol number: rain 10 or light rain 9, else by humidity clear 1, fair 2, partly cloudy 3, cloudy 4. */
    static int symbol(Place p, long millis) {
        double rain = rainMm(p, millis);
        if (rain >= 1) return 10;
        if (rain > 0) return 9;
        double h = humidity(p, millis);
        return h < 45 ? 1 : h < 60 ? 2 : h < 75 ? 3 : 4;
    }

    private static final String[] SYMBOL_IDS = {"", "Sun", "LightCloud", "PartlyCloud", "Cloud", "", "", "", "", "LightRain", "Rain"};
    private static final String[] DESCRIPTIONS = {"", "clear sky", "few clouds", "scattered clouds", "broken clouds", "", "", "", "", "light rain", "moderate rain"};
    private static final int[] CONDITION_IDS = {0, 800, 801, 802, 803, 0, 0, 0, 0, 500, 501};

    static int beaufort(double mps) {
        double[] limits = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};
        int b = 0;
        while (b < limits.length && mps >= limits[b]) b++;
        return b;
    }

    static String compass(double deg) {
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        return names[(int) Math.round(deg / 45) % 8];
    }

    private static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    // ------------------------------------------------------------------ OpenWeather

    private static void openWeather(HttpExchange ex) throws IOException {
        String path = LocalServer.path(ex);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), "&");
        long now = System.currentTimeMillis();
        Place place;
        if (path.equals("/data/2.5/weather")) {
            if (q.containsKey("q")) {
                place = byName(q.get("q"));
            } else {
                Place p = nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
                // Coordinates more than 50 km from every place get a 404 here, where OpenWeather
                // answers for coordinates anywhere.
                place = p != null && km(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")), p.lat, p.lon) <= NEAR_KM ? p : null;
            }
            if (place == null) {
                json(ex, 404, error("404", "city not found"));
                return;
            }
            // Fewer fields than OpenWeather's current weather: no clouds, visibility, sunrise or
            // sunset.
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("coord", map("lon", place.lon, "lat", place.lat));
            r.put("weather", List.of(owWeather(place, now)));
            r.put("main", map("temp", kelvin(tempC(place, now)), "pressure", Math.round(pressure(place, now)), "humidity", Math.round(humidity(place, now))));
            r.put("wind", map("speed", round(windMps(place, now), 2), "deg", Math.round(windDeg(place, now))));
            r.put("dt", now / 1000);
            r.put("sys", map("country", place.countryCode));
            r.put("id", place.id);
            r.put("name", place.name);
            r.put("cod", 200);
            json(ex, 200, r);
            return;
        }
        place = byId(q.get("id"));
        if (place == null) {
            json(ex, 404, error("404", "city not found"));
            return;
        }
        int cnt = q.containsKey("cnt") ? Integer.parseInt(q.get("cnt")) : 40;
        List<Object> list = new ArrayList<>();
        if (path.equals("/data/2.5/forecast")) {
            long step = 3 * 3600000L;
            long t = (now / step + 1) * step;
            SimpleDateFormat txt = format("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < cnt; i++, t += step) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("dt", t / 1000);
                item.put("main", map("temp", kelvin(tempC(place, t)), "temp_min", kelvin(tempC(place, t) - 1), "temp_max", kelvin(tempC(place, t) + 1),
                        "pressure", Math.round(pressure(place, t)), "humidity", Math.round(humidity(place, t))));
                item.put("weather", List.of(owWeather(place, t)));
                item.put("wind", map("speed", round(windMps(place, t), 2), "deg", Math.round(windDeg(place, t))));
                item.put("dt_txt", txt.format(new Date(t)));
                list.add(item);
            }
            json(ex, 200, map("cod", "200", "message", 0, "cnt", cnt, "list", list, "city", map("id", place.id, "name", place.name, "country", place.countryCode)));
        } else if (path.equals("/data/2.5/forecast/daily")) {
            long day = 24 * 3600000L;
            long noon = now / day * day + day / 2;
            for (int i = 0; i < cnt; i++, noon += day) {
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                for (int h = -12; h < 12; h++) {
                    double c = tempC(place, noon + h * 3600000L);
                    min = Math.min(min, c);
                    max = Math.max(max, c);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("dt", noon / 1000);
                item.put("temp", map("day", kelvin(tempC(place, noon)), "min", kelvin(min), "max", kelvin(max)));
                item.put("pressure", Math.round(pressure(place, noon)));
                item.put("humidity", Math.round(humidity(place, noon)));
                item.put("weather", List.of(owWeather(place, noon)));
                item.put("speed", round(windMps(place, noon), 2));
                item.put("deg", Math.round(windDeg(place, noon)));
                list.add(item);
            }
            json(ex, 200, map("cod", "200", "message", 0, "cnt", cnt, "list", list, "city", map("id", place.id, "name", place.name, "country", place.countryCode)));
        } else {
            json(ex, 404, error("404", "Internal error"));
        }
    }

    private static Map<String, Object> owWeather(Place p, long millis) {
        int symbol = symbol(p, millis);
        double solarHour = ((hours(millis) + p.lon / 15) % 24 + 24) % 24;
        return map("id", CONDITION_IDS[symbol], "main", SYMBOL_IDS[symbol], "description", DESCRIPTIONS[symbol],
                "icon", String.format(Locale.US, "%02d%s", symbol, solarHour >= 6 && solarHour < 18 ? "d" : "n"));
    }

    private static double kelvin(double celsius) {
        return round(celsius + 273.15, 2);
    }

    /** "City" or "City,CC" (accents and case ignored). */
    private static Place byName(String query) {
        String[] parts = query.split(",");
        for (Place p : sPlaces) {
            if (plain(p.name).equals(plain(parts[0])) && (parts.length < 2 || p.countryCode.equalsIgnoreCase(parts[1].trim()))) return p;
        }
        return null;
    }

    private static Place byId(String id) {
        for (Place p : sPlaces) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    private static Map<String, Object> error(String cod, String message) {
        return map("cod", cod, "message", message);
    }

    // ------------------------------------------------------------------ met.no

    private static void metNo(HttpExchange ex) throws IOException {
        String path = LocalServer.path(ex);
        String raw = ex.getRequestURI().getRawQuery();
        if (path.startsWith("/weatherapi/locationforecast/2.0/classic")) {
            Map<String, String> q = query(raw, "[&;]");
            Place place = nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
            if (place == null) {
                LocalServer.respond(ex, 422, "text/plain", "no data".getBytes());
                return;
            }
            LocalServer.respond(ex, 200, "application/xml", forecastXml(place, Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/weatherapi/sunrise/3.0/sun") || path.equals("/weatherapi/sunrise/3.0/moon")) {
            Map<String, String> q = query(raw, "&");
            double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
            String offset = q.getOrDefault("offset", "+00:00");
            json(ex, 200, path.endsWith("sun") ? Astro.sun(lat, lon, q.get("date"), offset) : Astro.moon(lat, lon, q.get("date"), offset));
        } else {
            LocalServer.respond(ex, 404, "text/plain", "not found".getBytes());
        }
    }

    /**
     * The classic XML: hourly points with 1-hour and 6-hour intervals for 60 hours from the current
     * hour, then points and 6-hour intervals at 00, 06, 12 and 18 UTC up to 9 days.
     */
    static String forecastXml(Place p, double lat, double lon) {
        SimpleDateFormat f = format("yyyy-MM-dd'T'HH:mm:ss'Z'");
        long hour = 3600000L;
        long start = System.currentTimeMillis() / hour * hour;
        long hourlyEnd = start + 60 * hour, end = start + 216 * hour;
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata created=\"")
                .append(f.format(new Date(System.currentTimeMillis()))).append("\">\n<meta>\n<model name=\"met_public_forecast\" termin=\"")
                .append(f.format(new Date(start - 6 * hour))).append("\" from=\"").append(f.format(new Date(start)))
                .append("\" to=\"").append(f.format(new Date(end))).append("\"/>\n</meta>\n<product class=\"pointData\">\n");
        String loc = String.format(Locale.US, "<location altitude=\"%d\" latitude=\"%.4f\" longitude=\"%.4f\">", (long) p.altitude, lat, lon);
        for (long t = start; t <= end; t += hour) {
            boolean hourly = t <= hourlyEnd;
            if (!hourly && (t / hour) % 6 != 0) continue;
            String at = f.format(new Date(t));
            double wind = windMps(p, t), deg = windDeg(p, t);
            x.append("<time datatype=\"forecast\" from=\"").append(at).append("\" to=\"").append(at).append("\">").append(loc)
                    .append(String.format(Locale.US, "<temperature id=\"TTT\" unit=\"celsius\" value=\"%.1f\"/>", tempC(p, t)))
                    .append(String.format(Locale.US, "<windDirection id=\"dd\" deg=\"%.1f\" name=\"%s\"/>", deg, compass(deg)))
                    .append(String.format(Locale.US, "<windSpeed id=\"ff\" mps=\"%.1f\" beaufort=\"%d\"/>", wind, beaufort(wind)))
                    .append(String.format(Locale.US, "<humidity value=\"%.1f\" unit=\"percent\"/>", humidity(p, t)))
                    .append(String.format(Locale.US, "<pressure id=\"pr\" unit=\"hPa\" value=\"%.1f\"/>", pressure(p, t)))
                    .append("</location></time>\n");
            if (hourly && t > start) interval(x, f, p, loc, t - hour, t);
            if (t >= start + 6 * hour) interval(x, f, p, loc, t - 6 * hour, t);
        }
        return x.append("</product>\n</weatherdata>\n").toString();
    }

    private static void interval(StringBuilder x, SimpleDateFormat f, Place p, String loc, long from, long to) {
        double rain = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (long t = from + 3600000L; t <= to; t += 3600000L) {
            rain += rainMm(p, t);
            min = Math.min(min, tempC(p, t));
            max = Math.max(max, tempC(p, t));
        }
        int symbol = symbol(p, to);
        x.append("<time datatype=\"forecast\" from=\"").append(f.format(new Date(from))).append("\" to=\"").append(f.format(new Date(to))).append("\">").append(loc)
                .append(String.format(Locale.US, "<precipitation unit=\"mm\" value=\"%.1f\"/>", rain));
        if (to - from > 3600000L) {
            x.append(String.format(Locale.US, "<minTemperature id=\"TTT\" unit=\"celsius\" value=\"%.1f\"/><maxTemperature id=\"TTT\" unit=\"celsius\" value=\"%.1f\"/>", min, max));
        }
        x.append("<symbol id=\"").append(SYMBOL_IDS[symbol]).append("\" number=\"").append(symbol).append("\"/></location></time>\n");
    }

    // ------------------------------------------------------------------ GeoName search

    private static void geoNames(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), "&");
        String prefix = plain(q.getOrDefault("name_startsWith", ""));
        int maxRows = q.containsKey("maxRows") ? Integer.parseInt(q.get("maxRows")) : 100;
        List<Object> found = new ArrayList<>();
        for (Place p : sPlaces) {
            // The username parameter that GeoNames requires is ignored, and an empty or missing
            // prefix matches nothing.
            if (found.size() < maxRows && !prefix.isEmpty() && plain(p.name).startsWith(prefix)) {
                found.add(map("geonameId", p.id, "name", p.name, "adminName1", p.adminName, "countryName", p.countryName,
                        "countryCode", p.countryCode, "lat", String.valueOf(p.lat), "lng", String.valueOf(p.lon), "fcl", "P"));
            }
        }
        json(ex, 200, map("totalResultsCount", found.size(), "geonames", found));
    }

    // ------------------------------------------------------------------ helpers

    static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim().toLowerCase(Locale.ROOT);
    }

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(UTC);
        return f;
    }

    static Map<String, String> query(String raw, String separator) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        LocalServer.respond(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Sun and moon of a day (met.no sunrise 3.0 answers) from the standard sunrise equation and the mean lunation. */
    static final class Astro {
        private static final double SYNODIC_DAYS = 29.530588853;
        private static final long NEW_MOON_2000_MILLIS = 947182440000L; // 2000-01-06 18:14 UTC

        static Map<String, Object> sun(double lat, double lon, String date, String offset) {
            double[] t = sunTimes(lat, lon, date);
            Map<String, Object> props = new LinkedHashMap<>();
            props.put("body", "Sun");
            // Azimuths are always null here, where met.no's sunrise 3.0 gives them in degrees.
            props.put("sunrise", map("time", t == null || Double.isNaN(t[0]) ? null : text(t[0], offset), "azimuth", null));
            props.put("sunset", map("time", t == null || Double.isNaN(t[2]) ? null : text(t[2], offset), "azimuth", null));
            props.put("solarnoon", map("time", text(t[1], offset), "disc_centre_elevation", round(t[3], 2), "visible", t[3] > 0));
            return feature(lat, lon, props);
        }

        static Map<String, Object> moon(double lat, double lon, String date, String offset) {
            double[] t = sunTimes(lat, lon, date);
            double phase = ((t[1] - NEW_MOON_2000_MILLIS) / 86400000d % SYNODIC_DAYS + SYNODIC_DAYS) % SYNODIC_DAYS / SYNODIC_DAYS;
            // The moon rises about phase x 24 h after the sun and stays up about 12 h 25 min.
            double rise = (Double.isNaN(t[0]) ? t[1] - 6 * 3600000d : t[0]) + phase * 86400000d;
            double dayStart = dayStartMillis(date, offset), day = 86400000d, up = 12 * 3600000d + 25 * 60000d;
            rise = dayStart + ((rise - dayStart) % day + day) % day;
            double set = rise + up < dayStart + day ? rise + up : rise - up;
            Map<String, Object> props = new LinkedHashMap<>();
            props.put("body", "Moon");
            props.put("moonrise", map("time", text(rise, offset), "azimuth", null));
            props.put("moonset", map("time", set >= dayStart ? text(set, offset) : null, "azimuth", null));
            props.put("moonphase", round(phase * 360, 1));
            return feature(lat, lon, props);
        }

        /** Sunrise, solar noon and sunset in epoch millis (NaN when the sun doesn't rise or set) and the noon elevation. */
        static double[] sunTimes(double lat, double lon, String date) {
            String[] ymd = date.split("-");
            Calendar c = Calendar.getInstance(UTC);
            c.clear();
            c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), 12, 0, 0);
            double jd = c.getTimeInMillis() / 86400000d + 2440587.5;
            double n = Math.ceil(jd - 2451545.0 - 0.0009);
            double jStar = n + 0.0009 - lon / 360;
            double m = (357.5291 + 0.98560028 * jStar) % 360;
            double mr = Math.toRadians(m);
            double center = 1.9148 * Math.sin(mr) + 0.02 * Math.sin(2 * mr) + 0.0003 * Math.sin(3 * mr);
            double lambda = Math.toRadians((m + center + 180 + 102.9372) % 360);
            double transit = 2451545.0 + jStar + 0.0053 * Math.sin(mr) - 0.0069 * Math.sin(2 * lambda);
            double decl = Math.asin(Math.sin(lambda) * Math.sin(Math.toRadians(23.44)));
            double phi = Math.toRadians(lat);
            double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
            double noon = (transit - 2440587.5) * 86400000d;
            double elevation = 90 - Math.abs(lat - Math.toDegrees(decl));
            if (Math.abs(cosW) > 1) return new double[]{Double.NaN, noon, Double.NaN, elevation};
            double w = Math.toDegrees(Math.acos(cosW)) / 360 * 86400000d;
            return new double[]{noon - w, noon, noon + w, elevation};
        }

        private static double dayStartMillis(String date, String offset) {
            String[] ymd = date.split("-");
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT" + offset));
            c.clear();
            c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), 0, 0, 0);
            return c.getTimeInMillis();
        }

        private static String text(double millis, String offset) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT" + offset));
            return f.format(new Date((long) millis)) + offset;
        }

        private static Map<String, Object> feature(double lat, double lon, Map<String, Object> props) {
            return map("type", "Feature", "geometry", map("type", "Point", "coordinates", List.of(lon, lat)), "properties", props);
        }
    }
}
