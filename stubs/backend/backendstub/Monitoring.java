// Stand-in for the app's backend servers (not available): settings, health, devices, pairing codes, subjects, images,
// snapshots, videos, notifications, status history, time plans, cameras (v2), analytics, feedback, locale, explore,
// camera brands, playlist, assets, AI chat, and the presigned-URL blob store that snapshots, videos and images go to.
package backendstub;

import static backendstub.BackendStub.Auth.BEARER;
import static backendstub.BackendStub.Auth.KEY;
import static backendstub.BackendStub.Auth.NONE;
import static backendstub.BackendStub.arr;
import static backendstub.BackendStub.b;
import static backendstub.BackendStub.now;
import static backendstub.BackendStub.obj;
import static backendstub.BackendStub.pub;
import static backendstub.BackendStub.s;
import static backendstub.BackendStub.uuid;

import backendstub.BackendStub.Http;
import backendstub.BackendStub.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

final class Monitoring {
    private static final int PAGE = 20;
    private final BackendStub st;
    private final Random random = new Random();

    private Monitoring(BackendStub st) { this.st = st; }

    static void register(BackendStub st) {
        Monitoring m = new Monitoring(st);
        st.on("GET", "actuator/health", NONE, r -> obj("status", "UP"));
        st.on("GET", "v1/settings", KEY, m::settings);
        st.on("PUT", "blobs/{key*}", NONE, m::putBlob);
        st.on("GET", "blobs/{key*}", NONE, r -> m.blob(r.var("key")));
        // devices and pairing
        st.on("POST", "v1/devices", KEY, m::createDevice);
        st.on("PUT", "v1/devices/capabilities", BEARER, m::updateCapabilities);
        st.on("DELETE", "v1/devices/{deviceId}/{groupId}", KEY, m::deleteDevice);
        st.on("GET", "v1/groups/{groupId}/devices", BEARER, r -> obj("devices", m.inGroup(r, "devices")));
        st.on("POST", "v1/pairing_codes/generate", KEY, m::generateCode);
        st.on("POST", "v1/pairing_codes/consume", KEY, m::consumeCode);
        st.on("DELETE", "v1/pairing_codes", BEARER, r -> { st.get("pairing", r.q("pairingCode")); st.table("pairing").remove(r.q("pairingCode")); return null; });
        // subjects, images, snapshots
        st.on("GET", "v1/groups/{groupId}/subjects", BEARER, r -> m.inGroup(r, "subjects"));
        st.on("POST", "v1/groups/{groupId}/subjects", BEARER, m::createSubject);
        st.on("PUT", "v1/subjects/{subjectId}", BEARER, m::updateSubject);
        st.on("DELETE", "v1/subjects/{subjectId}", BEARER, m::deleteSubject);
        st.on("POST", "v1/images/{subjectId}", BEARER, m::image);
        st.on("PUT", "v1/images/{subjectId}", BEARER, m::image);
        st.on("GET", "v1/images/{subjectId}", BEARER, r -> m.blob("image-" + s(m.subject(r, r.var("subjectId")), "uuid")));
        st.on("POST", "v1/subject/{subjectId}/snapshot", BEARER, r -> obj("url", st.baseUrl() + "blobs/snapshot-" + m.subject(r, r.var("subjectId")).get("uuid").getAsString()));
        st.on("GET", "v1/subject/{subjectId}/snapshot", BEARER, m::getSnapshot);
        // videos
        st.on("GET", "v1/subject/video/count", BEARER, r -> m.perSubject(r, (x, v) -> obj("subjectResponseDto", pub(x), "videoCount", v.size())));
        st.on("GET", "v1/subject/video/new", BEARER, r -> m.perSubject(r, (x, v) -> obj("hasNewVideo", v.stream().anyMatch(c -> !c.has("_seen") && !c.get("uploadCompletedAt").isJsonNull()), "subjectResponseDto", pub(x))));
        st.on("GET", "v1/subject/video/all", BEARER, m::allVideos);
        st.on("POST", "v1/subject/video/dates", BEARER, m::videoDates);
        st.on("DELETE", "v1/subject/video", BEARER, m::deleteVideos);
        st.on("POST", "v1/subject/{subjectId}/video", BEARER, m::uploadVideos);
        st.on("GET", "v1/subject/{subjectId}/video/{objectId}", BEARER, m::getVideo);
        // notifications and status history
        st.on("POST", "v1/notifications/subject_subscribe", BEARER, m::subscribe);
        st.on("POST", "v1/notifications/subject_unsubscribe/{subjectId}", BEARER, r -> { st.table("subscriptions").remove(s(r.user, "appUserUUID") + "/" + r.var("subjectId")); return null; });
        st.on("PUT", "v1/notifications/update", BEARER, m::updatePushToken);
        st.on("POST", "v2/notifications/subject_status", BEARER, m::subjectStatus);
        st.on("GET", "v1/analytics/status_event_history", BEARER, m::statusHistory);
        // time plans
        st.on("POST", "v1/time_plan", BEARER, m::createPlan);
        st.on("PUT", "v1/time_plan/enabled", BEARER, m::enablePlan);
        st.on("PUT", "v1/time_plan", BEARER, m::updatePlan);
        st.on("GET", "v1/time_plan/group/{groupUUID}", BEARER, m::groupPlans);
        st.on("GET", "v1/time_plan/subject/{subjectUUID}", BEARER, r -> {
            String subject = s(m.subject(r, r.var("subjectUUID")), "uuid");
            JsonObject p = st.first("plans", x -> subject.equals(s(x, "_subject")));
            if (p == null) throw new Http(404, "No time plan for subject");
            return pub(p);
        });
        st.on("GET", "v1/time_plan/{timePlanUUID}", BEARER, r -> pub(m.plan(r, r.var("timePlanUUID"))));
        st.on("DELETE", "v1/time_plan/{timePlanUUID}", BEARER, r -> { m.plan(r, r.var("timePlanUUID")); st.table("plans").remove(r.var("timePlanUUID")); return null; });
        // cameras (camera service)
        st.on("PUT", "v2/cameras/migrate", BEARER, m::migrateCameras);
        st.on("POST", "v2/cameras", BEARER, r -> m.saveCamera(r, obj("uuid", uuid(), "_group", r.group())));
        st.on("PUT", "v2/cameras/{cameraId}", BEARER, r -> m.saveCamera(r, m.camera(r)));
        st.on("DELETE", "v2/cameras/{cameraId}", BEARER, r -> { st.table("cameras").remove(s(m.camera(r), "uuid")); return null; });
        st.on("GET", "v2/groups/{groupId}/cameras", BEARER, r -> obj("cameras", m.inGroup(r, "cameras")));
        // stored as sent
        st.on("POST", "v1/analytics/camera", BEARER, r -> { st.log("analytics", r, r.json().deepCopy()); return null; });
        st.on("POST", "v1/analytics/survey", KEY, r -> { st.log("surveys", r, r.json().deepCopy()); return null; });
        st.on("POST", "v1/analytics/user_survey", BEARER, r -> { st.log("surveys", r, r.json().deepCopy()); return null; });
        st.on("POST", "v1/feedback", BEARER, r -> { st.log("feedback", r, r.json().deepCopy()); return null; });
        // content
        st.on("GET", "v1/locale", KEY, r -> obj("list", new JsonArray())); // no server-side translations: the app keeps its own strings
        st.on("GET", "v1/explore_app/category", KEY, m::explore);
        st.on("GET", "explore/{name}.png", NONE, m::exploreImage);
        st.on("GET", "cameras_list.json", NONE, r -> obj("onvif", List.of("Acme", "Brightlens", "Cradlecam"))); // the camera brands the app knows as supported
        st.on("GET", "v1/playlist", BEARER, r -> obj("categories", arr(st.table("playlist").values()))); // empty unless a test adds a category
        st.on("GET", "v1/user/asset/{assetUuid}", BEARER, r -> {
            if (!st.blobs.containsKey("asset-" + r.var("assetUuid"))) throw new Http(404, "Asset not found");
            return obj("uuid", r.var("assetUuid"), "url", st.baseUrl() + "blobs/asset-" + r.var("assetUuid"));
        });
        st.on("POST", "v1/open_ai/chat", BEARER, m::chat);
    }

    // ---- helpers

    /** The group named in the path, which must be the caller's (403 otherwise: the app reads it as "device has no group"). */
    String group(Req r, String group) {
        if (group == null || !group.equals(r.group())) throw new Http(403, "Not a member of group " + group);
        return group;
    }

    /** The records of one table that belong to the group in the path. */
    private JsonArray inGroup(Req r, String table) {
        String group = group(r, r.var("groupId"));
        return arr(st.where(table, x -> group.equals(s(x, "_group"))).stream().map(BackendStub::pub).toList());
    }

    JsonObject subject(Req r, String id) {
        JsonObject x = st.get("subjects", id);
        group(r, s(x, "_group"));
        return x;
    }

    private JsonObject plan(Req r, String id) {
        JsonObject p = st.get("plans", id);
        group(r, s(p, "_group"));
        return p;
    }

    private JsonObject camera(Req r) {
        JsonObject c = st.get("cameras", r.var("cameraId"));
        group(r, s(c, "_group"));
        return c;
    }

    private static JsonArray firstArray(JsonObject o, String... keys) {
        for (String k : keys) if (o.get(k) instanceof JsonArray a) return a;
        for (var kv : o.entrySet()) if (kv.getValue() instanceof JsonArray a) return a;
        return new JsonArray();
    }

    private static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsString()));
        return l;
    }

    private JsonObject settings(Req r) {
        JsonObject mqtt = obj("hostname", "127.0.0.1", "port", st.mqttPort(), "sslPort", null, "wssPort", null, "wssPath", null,
            "user", "stub", "password", "stub");
        JsonObject stun = obj("hostname", "127.0.0.1:3478", "port", 3478, "sslPort", null, "wssPort", null, "wssPath", null, "user", "stub", "password", "stub");
        JsonObject turn = obj("hostname", "127.0.0.1", "port", 3478, "sslPort", null, "wssPort", null, "wssPath", null, "user", "stub", "password", "stub");
        return obj("mqttServer", mqtt, "mqttServers", new JsonArray(), "stunServers", arr(List.of(stun)), "turnServers", arr(List.of(turn)));
    }

    private Object putBlob(Req r) {
        String key = r.var("key");
        st.blobs.put(key, r.body);
        if (key.startsWith("video-")) { // a file of clip video-<id>/: the clip's row counts the bytes of all its files
            String dir = key.substring(0, key.indexOf('/') + 1);
            JsonObject c = st.get("videos", dir.substring(6, dir.length() - 1));
            c.addProperty("uploadCompletedAt", now());
            c.addProperty("size", st.blobs.entrySet().stream().filter(e -> e.getKey().startsWith(dir)).mapToInt(e -> e.getValue().length).sum());
        }
        return null;
    }

    // ---- devices and pairing

    private Object createDevice(Req r) {
        JsonObject j = r.json();
        String id = s(j, "uuid", "deviceUUID", "deviceId");
        if (id == null) id = uuid();
        return pub(st.put("devices", id, obj("uuid", id, "deviceType", s(j, "deviceType", "type", "model"), "name", s(j, "name", "deviceName"),
            "capabilities", s(j, "capabilities", "capabilityNames"), "platformResponseDTO", obj("name", "android", "apiKey", r.header("X-API-Key")),
            "_group", null)));
    }

    private Object updateCapabilities(Req r) {
        JsonObject d = st.get("devices", s(r.json(), "uuid", "deviceUUID", "deviceId"));
        if (!d.get("_group").isJsonNull()) group(r, s(d, "_group"));
        d.addProperty("capabilities", s(r.json(), "capabilities", "capabilityNames"));
        return pub(d);
    }

    private Object deleteDevice(Req r) {
        JsonObject d = st.get("devices", r.var("deviceId"));
        if (!r.var("groupId").equals(s(d, "_group"))) throw new Http(404, "Device not in group");
        st.table("devices").remove(r.var("deviceId"));
        return null;
    }

    /** A 6-digit code for the group (given, or the device's); the answer carries the group owner's account and tokens. */
    private Object generateCode(Req r) {
        JsonObject j = r.json();
        String group = s(j, "groupUUID", "groupId");
        if (group != null && !st.table("groups").containsKey(group)) {
            JsonObject u = st.table("users").get(group); // callers may pass the user id here
            group = u == null ? null : s(u, "groupUUID");
        }
        String deviceId = s(j, "deviceUUID", "deviceId");
        JsonObject device = deviceId == null ? null : st.table("devices").get(deviceId);
        if (group == null && device != null) group = s(device, "_group");
        if (group == null || !st.table("groups").containsKey(group)) throw new Http(403, "Device has no group");
        String code;
        do code = String.format("%06d", random.nextInt(1_000_000)); while (st.table("pairing").containsKey(code));
        st.put("pairing", code, obj("code", code, "_group", group, "_device", deviceId, "_at", now()));
        return obj("code", code, "user", owner(group));
    }

    private Object consumeCode(Req r) {
        JsonObject j = r.json();
        JsonObject p = st.table("pairing").get(String.valueOf(s(j, "code", "pairingCode")));
        if (p == null || p.has("_consumed")) throw new Http(404, "Pairing code not found");
        p.addProperty("_consumed", s(j, "deviceUUID", "deviceId"));
        String group = s(p, "_group");
        st.accounts.attachDevice(s(j, "deviceUUID", "deviceId"), group);
        return obj("code", s(p, "code"), "user", owner(group));
    }

    private JsonObject owner(String group) {
        JsonObject u = st.table("users").get(s(st.get("groups", group), "_owner"));
        if (u == null) throw new Http(404, "Group owner not found");
        return st.accounts.userResponse(u, null);
    }

    // ---- subjects, images, snapshots

    private Object createSubject(Req r) {
        String group = group(r, r.var("groupId")), id = uuid();
        JsonObject j = r.json();
        return pub(st.put("subjects", id, obj("uuid", id, "name", s(j, "name"), "avatarType", s(j, "avatarType"), "customAvatarUrl", null, "_group", group)));
    }

    private Object updateSubject(Req r) {
        JsonObject x = subject(r, r.var("subjectId"));
        JsonObject j = r.json();
        if (j.has("name")) x.add("name", j.get("name"));
        if (j.has("avatarType")) x.add("avatarType", j.get("avatarType"));
        return pub(x);
    }

    private Object deleteSubject(Req r) {
        String id = s(subject(r, r.var("subjectId")), "uuid");
        st.table("subjects").remove(id);
        st.table("videos").values().removeIf(c -> id.equals(s(c, "subjectUuid")));
        st.table("plans").values().removeIf(p -> id.equals(s(p, "_subject")));
        st.table("subscriptions").values().removeIf(p -> id.equals(s(p, "subjectUUID")));
        return null;
    }

    /** Multipart upload of the subject's picture: the first part's bytes become the subject's customAvatarUrl. */
    private Object image(Req r) {
        JsonObject x = subject(r, r.var("subjectId"));
        String ct = String.valueOf(r.header("Content-Type"));
        byte[] data = r.body;
        int bi = ct.indexOf("boundary=");
        if (bi >= 0) {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            int start = body.indexOf("\r\n\r\n");
            if (start < 0) throw new Http(400, "Bad multipart body");
            int end = body.indexOf("\r\n--" + ct.substring(bi + 9).replace("\"", ""), start + 4);
            data = Arrays.copyOfRange(r.body, start + 4, end < 0 ? r.body.length : end);
        }
        st.blobs.put("image-" + s(x, "uuid"), data);
        x.addProperty("customAvatarUrl", st.baseUrl() + "blobs/image-" + s(x, "uuid"));
        return null;
    }

    private byte[] blob(String key) {
        byte[] b = st.blobs.get(key);
        if (b == null) throw new Http(404, "No blob " + key);
        return b;
    }

    private Object getSnapshot(Req r) {
        String key = "snapshot-" + s(subject(r, r.var("subjectId")), "uuid");
        if (!st.blobs.containsKey(key)) throw new Http(404, "No snapshot");
        return obj("url", st.baseUrl() + "blobs/" + key);
    }

    // ---- videos

    interface PerSubject { JsonObject row(JsonObject subject, List<JsonObject> videos); }

    private Object perSubject(Req r, PerSubject f) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : st.where("subjects", x -> r.group().equals(s(x, "_group"))))
            rows.add(f.row(x, st.where("videos", c -> s(x, "uuid").equals(s(c, "subjectUuid")))));
        return rows;
    }

    /**
     * Upload URLs, one per file name, all in one folder blobs/video-<clip id>/ (so a playlist's relative segment names
     * resolve); the clip is listed once, as its playlist (.m3u8) or else its first file, and counts as uploaded once bytes are PUT.
     */
    private Object uploadVideos(Req r) {
        String subject = s(subject(r, r.var("subjectId")), "uuid"), clip = uuid();
        List<String> names = strings(firstArray(r.json(), "videos"));
        String shown = names.stream().filter(n -> n.endsWith(".m3u8")).findFirst().orElse(names.isEmpty() ? "" : names.get(0));
        List<JsonObject> out = new ArrayList<>();
        for (String name : names) {
            JsonObject c = obj("objectUuid", name.equals(shown) ? clip : uuid(), "objectName", name, "subjectUuid", subject,
                "url", st.baseUrl() + "blobs/video-" + clip + "/" + name, "createdAt", now(), "uploadCompletedAt", null, "size", 0);
            if (name.equals(shown)) st.put("videos", clip, c);
            out.add(pub(c).getAsJsonObject());
        }
        return out;
    }

    private Object getVideo(Req r) {
        subject(r, r.var("subjectId"));
        JsonObject c = st.get("videos", r.var("objectId"));
        if (!r.var("subjectId").equals(s(c, "subjectUuid"))) throw new Http(404, "Video not found");
        c.addProperty("_seen", true);
        return pub(c);
    }

    private static String sortKey(JsonObject c) { String u = s(c, "uploadCompletedAt"); return u == null ? s(c, "createdAt") : u; }

    private Object allVideos(Req r) {
        List<String> subjects = r.qs("subject.uuid");
        subjects.forEach(x -> subject(r, x));
        List<JsonObject> all = st.where("videos", c -> subjects.contains(s(c, "subjectUuid")));
        all.sort(Comparator.comparing(Monitoring::sortKey).reversed());
        int page = r.q("page") == null ? 0 : Integer.parseInt(r.q("page"));
        List<JsonObject> slice = all.subList(Math.min(all.size(), page * PAGE), Math.min(all.size(), (page + 1) * PAGE));
        int pages = (all.size() + PAGE - 1) / PAGE;
        return obj("first", page == 0, "last", page >= pages - 1, "number", page, "numberOfElements", slice.size(),
            "s3ContentResponseDtoList", arr(slice.stream().map(BackendStub::pub).toList()), "size", PAGE,
            "totalElements", all.size(), "totalPages", pages);
    }

    /** Videos of a subject created between from and to (compared as ISO dates, first 10 characters). */
    private Object videoDates(Req r) {
        JsonObject j = r.json();
        String subject = s(subject(r, s(j, "subjectId", "subjectUuid", "subjectUUID")), "uuid");
        String from = day(s(j, "from")), to = day(s(j, "to"));
        List<JsonObject> dates = new ArrayList<>();
        for (JsonObject c : st.where("videos", c -> subject.equals(s(c, "subjectUuid")))) {
            String d = day(s(c, "createdAt"));
            if ((from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0))
                dates.add(obj("videoUuid", s(c, "objectUuid"), "createdAt", s(c, "createdAt"),
                    "removalDate", Instant.parse(s(c, "createdAt")).plus(Duration.ofDays(30)).toString()));
        }
        return obj("videoDates", arr(dates));
    }

    private static String day(String iso) { return iso == null || iso.length() < 10 ? iso : iso.substring(0, 10); }

    private Object deleteVideos(Req r) {
        for (String id : strings(firstArray(r.json(), "objectUuids", "uuids"))) {
            JsonObject c = st.table("videos").get(id);
            if (c == null) continue;
            subject(r, s(c, "subjectUuid"));
            st.table("videos").remove(id);
            st.blobs.keySet().removeIf(k -> k.startsWith("video-" + id + "/"));
        }
        return null;
    }

    // ---- notifications and status history

    private Object subscribe(Req r) {
        JsonObject j = r.json();
        String subject = s(subject(r, s(j, "subjectUUID", "subjectId")), "uuid");
        st.put("subscriptions", s(r.user, "appUserUUID") + "/" + subject, obj("subjectUUID", subject, "fcmToken", s(j, "fcmToken"),
            "_user", s(r.user, "appUserUUID")));
        return null;
    }

    private Object updatePushToken(Req r) {
        String token = s(r.json(), "fcmToken", "token");
        r.user.addProperty("_pushToken", token);
        st.where("subscriptions", x -> s(r.user, "appUserUUID").equals(s(x, "_user"))).forEach(x -> x.addProperty("fcmToken", token));
        return null;
    }

    /** Stores the status event (for the history) and logs the pushes a real server would send to subscribers. */
    private Object subjectStatus(Req r) {
        JsonObject j = r.json();
        String subject = s(subject(r, s(j, "subjectUUID", "subjectId")), "uuid");
        st.log("statusEvents", r, obj("createdAt", now(), "eventName", s(j, "statusType"), "objectUuid", s(j, "subjectAssetUuid"), "_subject", subject));
        if (b(j, "sendNotification"))
            for (JsonObject x : st.where("subscriptions", x -> subject.equals(s(x, "subjectUUID"))))
                st.log("pushes", r, obj("to", s(x, "fcmToken"), "messageType", "STATUS_MESSAGE", "statusType", s(j, "statusType"), "subjectUUID", subject));
        return null;
    }

    private Object statusHistory(Req r) {
        String subject = s(subject(r, r.q("subject.uuid")), "uuid");
        int page = r.q("page") == null ? 0 : Integer.parseInt(r.q("page"));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        return obj("childOverallAwakeTime", 0, "childOverallSleepingTime", 0, "monitoringOverallTime", 0,
            "currentHistory", history(subject, today, page, Boolean.parseBoolean(r.q("currentHistory"))),
            "previousHistory", history(subject, today.minusDays(1), page, Boolean.parseBoolean(r.q("previousHistory"))));
    }

    private JsonObject history(String subject, LocalDate day, int page, boolean wanted) {
        List<JsonObject> all = !wanted ? List.of() : st.where("statusEvents", e -> subject.equals(s(e, "_subject")) && s(e, "createdAt").startsWith(day.toString()));
        all = new ArrayList<>(all);
        all.sort(Comparator.comparing((JsonObject e) -> s(e, "createdAt")).reversed());
        List<JsonObject> slice = all.subList(Math.min(all.size(), page * PAGE), Math.min(all.size(), (page + 1) * PAGE));
        int pages = (all.size() + PAGE - 1) / PAGE;
        return obj("first", page == 0, "last", page >= pages - 1, "nextHistoryExists", page < pages - 1, "number", page,
            "numberOfElements", slice.size(), "size", PAGE, "sort", obj("empty", false, "sorted", true, "unsorted", false),
            "statusEventResponseDto", arr(slice.stream().map(BackendStub::pub).toList()), "totalElements", all.size(), "totalPages", pages);
    }

    // ---- time plans (one per subject)

    private Object createPlan(Req r) {
        JsonObject p = r.json().deepCopy();
        String subject = s(subject(r, s(p, "subjectId", "subjectUUID", "subjectUuid")), "uuid");
        st.table("plans").values().removeIf(x -> subject.equals(s(x, "_subject")));
        String id = uuid();
        p.addProperty("timePlanUUID", id);
        p.addProperty("_subject", subject);
        p.addProperty("_group", r.group());
        return pub(st.put("plans", id, p));
    }

    private Object updatePlan(Req r) {
        JsonObject old = plan(r, s(r.json(), "timePlanUUID", "uuid", "id"));
        JsonObject p = r.json().deepCopy();
        for (String k : List.of("timePlanUUID", "_subject", "_group")) p.add(k, old.get(k));
        return pub(st.put("plans", s(old, "timePlanUUID"), p));
    }

    private Object enablePlan(Req r) {
        JsonObject p = plan(r, s(r.json(), "id", "timePlanUUID", "uuid"));
        p.addProperty("enabled", b(r.json(), "enable", "enabled"));
        return pub(p);
    }

    private Object groupPlans(Req r) {
        String group = group(r, r.var("groupUUID"));
        JsonObject map = new JsonObject();
        for (JsonObject p : st.where("plans", x -> group.equals(s(x, "_group")))) {
            JsonObject q = pub(p).getAsJsonObject();
            q.remove("activities");
            map.add(s(p, "_subject"), q);
        }
        return obj("subjectAlleTor", map);
    }

    // ---- cameras

    private Object saveCamera(Req r, JsonObject c) {
        JsonObject j = r.json();
        for (var kv : j.entrySet()) if (!kv.getKey().equals("uuid") && !kv.getKey().startsWith("_")) c.add(kv.getKey(), kv.getValue());
        if (!c.has("ipAddress")) c.add("ipAddress", j.get("hostname"));
        if (!c.has("title")) c.addProperty("title", "IP Cam");
        return pub(st.put("cameras", s(c, "uuid"), c));
    }

    private Object migrateCameras(Req r) {
        JsonObject j = r.json();
        String from = s(j, "sourceSubjectGroupUuid"), to = s(j, "targetSubjectGroupUuid");
        if (!r.group().equals(from) && !r.group().equals(to)) throw new Http(403, "Not a member of either group");
        st.where("cameras", c -> String.valueOf(from).equals(s(c, "_group"))).forEach(c -> c.addProperty("_group", to));
        return null;
    }

    // ---- content

    private Object explore(Req r) {
        String base = st.baseUrl() + "explore/";
        JsonObject sleep = obj("audience", "ALL", "category", "SLEEP", "imageUrl", base + "sleep.png", "subtitle", "A calm evening routine",
            "title", "Better sleep", "url", base + "sleep", "createdAt", "2024-01-01T00:00:00Z");
        JsonObject safety = obj("audience", "ALL", "category", "SAFETY", "imageUrl", base + "safety.png", "subtitle", "Where to put the baby phone",
            "title", "Safe monitoring", "url", base + "safety", "createdAt", "2024-01-02T00:00:00Z");
        return obj("categoryItems", arr(List.of(obj("category", "SLEEP", "items", arr(List.of(sleep))),
            obj("category", "SAFETY", "items", arr(List.of(safety))))));
    }

    /** The explore items' pictures: a square PNG in a colour worked out from the name. */
    private Object exploreImage(Req r) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, r.var("name").hashCode() & 0xFFFFFF);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The assistant's answer is worked out from the last user message: advice for known topics, else a restatement. */
    private Object chat(Req r) {
        JsonArray messages = firstArray(r.json(), "messages");
        String question = "";
        for (JsonElement e : messages)
            if (e.isJsonObject() && "user".equals(s(e.getAsJsonObject(), "role"))) question = String.valueOf(s(e.getAsJsonObject(), "content"));
        if (question.isBlank()) throw new Http(400, "No question");
        String q = question.toLowerCase();
        String answer = q.contains("sleep") || q.contains("nap") ? "For sleep, keep a steady bedtime routine, a dark quiet room and lay the baby down drowsy but awake."
            : q.contains("feed") || q.contains("milk") || q.contains("eat") ? "Newborns usually feed every 2 to 3 hours; follow hunger cues rather than the clock."
            : q.contains("cry") ? "When the baby cries, check hunger, nappy, temperature and tiredness first; gentle rocking or white noise often helps."
            : q.contains("fever") || q.contains("temperature") ? "A temperature of 38 °C or more in a baby under 3 months needs a doctor straight away."
            : "You asked: \"" + question.trim() + "\". I have no specific advice on that; please ask about sleep, feeding, crying or temperature.";
        int words = question.trim().split("\\s+").length;
        return obj("role", "assistant", "content", answer + " (" + words + " words in your question, " + messages.size() + " messages so far)");
    }
}
