package com.veltatro.stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the fleet web service that the app calls as
 * http://&lt;host&gt;/WCFService/AndroidService.svc/&lt;Method&gt; (POST, JSON in, JSON out).
 * The real service can't be reached here; this one answers the methods the app calls, computing
 * each answer from fleet-data.json (users, tenants, organizations, groups, vehicles, warnings and
 * track points given as days before today and times of day) and from the request.
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort (see {@link #useAsProxy()}),
 * so the method is read from the last segment of the requested path, whatever its host.
 */
public class FleetService {
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern MILLIS = Pattern.compile("-?\\d+");

    private final JsonObject data;
    private final Map<String, JsonObject> tickets = new ConcurrentHashMap<>();
    private final HttpServer server;

    public FleetService(int port) throws IOException {
        try (InputStream in = FleetService.class.getResourceAsStream("/fleet-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends every plain-HTTP request of this JVM, whatever host it names, to this service. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the service alone: {@code FleetService [port]}, 8080 by default. */
    public static void main(String[] args) throws IOException {
        FleetService service = new FleetService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("fleet service stand-in on http://127.0.0.1:" + service.port()
                + "/WCFService/AndroidService.svc/<Method>");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        JsonObject answer;
        try {
            JsonObject request = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
            answer = answer(method, request);
        } catch (RuntimeException e) {
            answer = failure("请求格式错误：" + e.getMessage());
        }
        byte[] body = answer == null ? new byte[0] : new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String method, JsonObject request) {
        if (method.equals("LoginNormal")) {
            return login(request);
        }
        JsonObject user = tickets.get(text(request, "Ticket"));
        switch (method) {
            case "GetAllPosition":
            case "GetVehicleInfo":
            case "GetVehicleListByOrganization":
            case "GetVehicleListByGroup":
            case "GetWebMsmInfo":
            case "GetMileageByDay":
            case "GetHistory":
                if (user == null) {
                    return failure("票证无效，请重新登录");
                }
                break;
            default:
                return null;
        }
        switch (method) {
            case "GetAllPosition":
                JsonArray positions = new JsonArray();
                for (JsonObject vehicle : list("Vehicles", "TenantCode", text(request, "TenantCode"))) {
                    positions.add(position(vehicle));
                }
                return success(positions);
            case "GetVehicleInfo":
                JsonObject vehicle = vehicle(text(request, "VehicleCode"));
                return vehicle == null ? failure("未找到该车辆") : success(position(vehicle));
            case "GetVehicleListByOrganization":
                return tree(text(request, "TenantCode"), "Organizations", "Organization");
            case "GetVehicleListByGroup":
                return tree(text(request, "TenantCode"), "Groups", "Group");
            case "GetWebMsmInfo":
                return warnings(request);
            case "GetMileageByDay":
                LocalDate day = LocalDate.parse(text(request, "Day"));
                List<Point> points = points(text(request, "VehicleCode"), day.atStartOfDay(), day.plusDays(1).atStartOfDay());
                JsonObject mileage = new JsonObject();
                mileage.addProperty("TotalMileage", Math.round(distance(points) * 10) / 10.0);
                return success(mileage);
            default:
                return history(request);
        }
    }

    private JsonObject login(JsonObject request) {
        for (JsonObject user : list("Users", null, null)) {
            if (text(user, "UserName").equals(text(request, "UserName"))
                    && text(user, "Password").equalsIgnoreCase(text(request, "Password"))) {
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, user);
                JsonObject result = new JsonObject();
                result.addProperty("UserCode", text(user, "UserCode"));
                result.addProperty("RealName", text(user, "RealName"));
                JsonArray tenants = new JsonArray();
                for (JsonElement code : user.getAsJsonArray("Tenants")) {
                    tenants.add(list("Tenants", "TenantCode", code.getAsString()).get(0));
                }
                result.add("Tenants", tenants);
                JsonObject answer = success(result);
                answer.addProperty("Ticket", ticket);
                return answer;
            }
        }
        return failure("用户名或密码错误");
    }

    /** A vehicle's state at its latest track point up to now. */
    private JsonObject position(JsonObject vehicle) {
        String code = text(vehicle, "VehicleCode");
        List<Point> track = points(code, LocalDateTime.MIN, LocalDateTime.now());
        Point last = track.isEmpty() ? null : track.get(track.size() - 1);
        JsonObject p = new JsonObject();
        p.addProperty("VehicleCode", code);
        p.addProperty("LicenceNumber", text(vehicle, "LicenceNumber"));
        p.addProperty("GPSCode", text(vehicle, "GPSCode"));
        p.addProperty("Direction", last == null ? 0 : last.direction);
        p.addProperty("Longitude", last == null ? 0 : last.longitude);
        p.addProperty("Latitude", last == null ? 0 : last.latitude);
        p.addProperty("Location", text(vehicle, "Location"));
        p.addProperty("City", text(vehicle, "City"));
        p.addProperty("RoadName", text(vehicle, "RoadName"));
        p.addProperty("Acc", last != null && last.speed > 0 ? 1 : 0);
        p.addProperty("Speed", last == null ? 0 : last.speed);
        p.addProperty("RunningOrOffTime", runningOrOff(track));
        p.addProperty("ReportTime", last == null ? "" : last.time.format(SECONDS));
        double odometer = vehicle.get("Odometer").getAsDouble() + distance(track);
        p.addProperty("TotalMileage", Math.round(odometer * 10) / 10.0);
        List<JsonObject> warnings = warningsOf(code);
        p.addProperty("IsWarning", !warnings.isEmpty());
        p.addProperty("Warning", warnings.isEmpty() ? "" : text(warnings.get(0), "Title"));
        if (vehicle.has("Detectors")) {
            p.addProperty("IsSupportTemperature", true);
            JsonArray detectors = vehicle.getAsJsonArray("Detectors");
            for (int i = 0; i < 4; i++) {
                p.add("Detector" + (i + 1), i < detectors.size() ? detectors.get(i) : JsonNull.INSTANCE);
            }
        }
        return p;
    }

    /** "行驶N分钟" since the last stop ended, or "停车N分钟" since the current stop began. */
    private static String runningOrOff(List<Point> track) {
        if (track.isEmpty()) {
            return "";
        }
        boolean moving = track.get(track.size() - 1).speed > 0;
        int i = track.size() - 1;
        while (i > 0 && (track.get(i - 1).speed > 0) == moving) {
            i--;
        }
        long minutes = java.time.Duration.between(track.get(i).time, LocalDateTime.now()).toMinutes();
        return (moving ? "行驶" : "停车") + minutes + "分钟";
    }

    /** Tenant at the root, its organizations (or groups) below, their vehicles as leaves. */
    private JsonObject tree(String tenantCode, String branches, String branchKey) {
        List<JsonObject> tenant = list("Tenants", "TenantCode", tenantCode);
        if (tenant.isEmpty()) {
            return failure("租户不存在");
        }
        JsonObject root = node(tenantCode, text(tenant.get(0), "TenantName"), "Group", "");
        for (JsonObject branch : list(branches, "TenantCode", tenantCode)) {
            JsonObject group = node(text(branch, "Id"), text(branch, "Name"), "Group", "");
            for (JsonObject vehicle : list("Vehicles", branchKey, text(branch, "Id"))) {
                boolean expired = LocalDate.parse(text(vehicle, "ServiceEnd")).isBefore(LocalDate.now());
                group.getAsJsonArray("Children").add(node(text(vehicle, "VehicleCode"),
                        text(vehicle, "LicenceNumber"), "Vehicle", expired ? "(已过期)" : ""));
            }
            root.getAsJsonArray("Children").add(group);
        }
        return success(root);
    }

    private static JsonObject node(String id, String text, String type, String remark) {
        JsonObject node = new JsonObject();
        node.addProperty("Id", id);
        node.addProperty("Text", text);
        node.addProperty("Type", type);
        node.addProperty("Remark", remark);
        node.add("Children", new JsonArray());
        return node;
    }

    /** That vehicle's warnings, newest first, RowSize of them from RowIndex. */
    private JsonObject warnings(JsonObject request) {
        List<JsonObject> all = warningsOf(text(request, "VehicleCode"));
        int from = request.get("RowIndex").getAsInt();
        int to = Math.min(all.size(), from + request.get("RowSize").getAsInt());
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject w = all.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("Sort", text(w, "Sort"));
            item.addProperty("Title", text(w, "Title"));
            item.addProperty("Content", text(w, "Content"));
            item.addProperty("ReceiveTime", at(w.get("Day").getAsInt(), text(w, "Time")).format(SECONDS));
            page.add(item);
        }
        return success(page);
    }

    private List<JsonObject> warningsOf(String vehicleCode) {
        List<JsonObject> warnings = list("Warnings", "VehicleCode", vehicleCode);
        warnings.sort(Comparator.comparing((JsonObject w) -> at(w.get("Day").getAsInt(), text(w, "Time"))).reversed());
        return warnings;
    }

    /** Track points between Begin and End; a point that begins a long enough stop carries it. */
    private JsonObject history(JsonObject request) {
        List<Point> points = points(text(request, "VehicleCode"), time(text(request, "Begin")), time(text(request, "End")));
        int minStop = request.get("MinStopDurationInMin").getAsInt();
        JsonObject result = new JsonObject();
        if (!points.isEmpty()) {
            JsonArray infos = new JsonArray();
            double km = 0;
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                if (i > 0) {
                    km += haversine(points.get(i - 1), p);
                }
                JsonObject info = new JsonObject();
                info.addProperty("Latitude", p.latitude);
                info.addProperty("Longitude", p.longitude);
                info.addProperty("Direction", String.valueOf(p.direction));
                info.addProperty("Speed", String.valueOf(p.speed));
                info.addProperty("ReportTime", p.time.format(SECONDS));
                info.addProperty("Mileage", String.format("%.1f", km));
                if (p.speed == 0 && (i == 0 || points.get(i - 1).speed > 0)) {
                    int end = i;
                    while (end < points.size() - 1 && points.get(end).speed == 0) {
                        end++;
                    }
                    long minutes = java.time.Duration.between(p.time, points.get(end).time).toMinutes();
                    if (minutes >= minStop && minutes > 0) {
                        info.addProperty("StopBeginTime", p.time.format(MINUTES));
                        info.addProperty("StopTime", String.valueOf(minutes));
                        info.addProperty("StopTimeText", (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟");
                    }
                }
                infos.add(info);
            }
            result.add("GPSHistoryRunInfos", infos);
        }
        return success(result);
    }

    /** The vehicle's track points from one time to another; none lies after now. */
    private List<Point> points(String vehicleCode, LocalDateTime from, LocalDateTime to) {
        LocalDateTime now = LocalDateTime.now();
        if (to.isAfter(now)) {
            to = now;
        }
        List<Point> points = new ArrayList<>();
        for (JsonObject track : list("Tracks", "VehicleCode", vehicleCode)) {
            for (JsonElement e : track.getAsJsonArray("Points")) {
                JsonArray a = e.getAsJsonArray();
                Point p = new Point(at(track.get("Day").getAsInt(), a.get(0).getAsString()), a.get(1).getAsDouble(),
                        a.get(2).getAsDouble(), a.get(3).getAsInt(), a.get(4).getAsInt());
                if (!p.time.isBefore(from) && !p.time.isAfter(to)) {
                    points.add(p);
                }
            }
        }
        points.sort(Comparator.comparing(p -> p.time));
        return points;
    }

    private static double distance(List<Point> points) {
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += haversine(points.get(i - 1), points.get(i));
        }
        return km;
    }

    /** Great-circle distance in km. */
    private static double haversine(Point a, Point b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static LocalDateTime at(int daysBeforeToday, String timeOfDay) {
        return LocalDate.now().minusDays(daysBeforeToday).atTime(LocalTime.parse(timeOfDay));
    }

    /** "/Date(1734394800000+0800)/" as a local time. */
    private static LocalDateTime time(String value) {
        Matcher m = MILLIS.matcher(value);
        if (!m.find()) {
            throw new IllegalArgumentException(value);
        }
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(Long.parseLong(m.group())), ZoneId.systemDefault());
    }

    private List<JsonObject> list(String name, String key, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            if (key == null || String.valueOf(value).equals(text(e.getAsJsonObject(), key))) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    private JsonObject vehicle(String code) {
        List<JsonObject> found = list("Vehicles", "VehicleCode", code);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject success(JsonElement resultData) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultCode", 1);
        answer.add("ResultData", resultData);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultCode", 0);
        answer.addProperty("Message", message);
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static final class Point {
        final LocalDateTime time;
        final double latitude;
        final double longitude;
        final int speed;
        final int direction;

        Point(LocalDateTime time, double latitude, double longitude, int speed, int direction) {
            this.time = time;
            this.latitude = latitude;
            this.longitude = longitude;
            this.speed = speed;
            this.direction = direction;
        }
    }
}
