// Stand-in for the app server's storage: everything the server keeps, in memory, seeded from
// stubs/server/seed.json. Tests read these public fields directly (under `synchronized (store)`
// when the app may be calling at the same time).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

public class Store {
    static final Gson GSON = new Gson();
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long DAY = 86_400_000L;
    /** The app's own version code (BuildConfig.VERSION_CODE, android:versionCode). */
    public static final int APP_VERSION = 17;

    public static class Channel { public long id, superId; public String name, desc, type = "OTHER", area; }
    public static class Article {
        public long id, channel, topic, time;
        public String title, biz, rec, show = "DEFAULT";
        public boolean original, deleted;
        public int reads, likes, comments, ago;
        public String[] top, bottom;
        public final Set<String> likedBy = new LinkedHashSet<>();
    }
    public static class Topic { public long id, channel, parent, time; public String title, tag, desc, temp = "SPLIT"; public long[] like = {}; public int reads, ago; }
    public static class Banner { public long id, posId, target; public String pos, title, jump, url; }
    public static class Resource {
        public long id, time;
        public String name, subject, edition, grade, term, type, tag, doc, ext = "pdf", link, code;
        public String[] other;
        public Integer year;
        public int cost, downloads, ago;
    }
    public static class Gift { public long id, time; public String name, brand, desc; public Long price; public int cost, exchanged, ago; }
    public static class User {
        public long id, points, time;
        public String mobile, nickname, face, grade;
        public Integer gradeYear;
        public Child child;
        public Address address;
        public int opens;
        public final Set<Long> devices = new LinkedHashSet<>();
    }
    public static class Child { public String province, city, region, location, grade, gender, birthday; public Integer year; }
    public static class Address { public String receiver, mobile, province, city, region, location; }
    public static class Device { public long id, time; public String idfa, network, isp; public JsonElement params; public int opens; }
    public static class Comment {
        public long id, article, user, time;
        public String text;
        public final Set<Long> likes = new LinkedHashSet<>();
        public final List<Reply> replies = new ArrayList<>();
    }
    public static class Reply { public long id, comment, user, time; public String text; public final Set<Long> likes = new LinkedHashSet<>(); }
    public static class Notice { public long id, user, from, article, time; public String type, title, content; public boolean read; }
    public static class Fav { public long id, user, target, time; public String type; }
    public static class Read { public long id, article, time; public String owner; }
    public static class Order { public long id, user, gift, time; public int cost; public String serial, status = "WAIT"; public Address address; }
    public static class Download { public long id, user, resource, time; }
    public static class Feedback { public long id, user, device, time; public String content; }
    public static class Points { public long user, time; public int delta; public String reason; }
    public static class SmsCode { public String code; public long time; }

    // Seeded content
    public final Map<Long, Channel> channels = new LinkedHashMap<>();
    public final Map<Long, Article> articles = new LinkedHashMap<>();
    public final Map<Long, Topic> topics = new LinkedHashMap<>();
    public final List<Banner> banners = new ArrayList<>();
    public final Map<Long, Resource> resources = new LinkedHashMap<>();
    public final Map<Long, Gift> gifts = new LinkedHashMap<>();
    public final Map<String, String> urls = new HashMap<>();
    public final Map<String, String[]> pages = new HashMap<>();
    public final List<Long> defaultChannels = new ArrayList<>();
    public JsonObject tags = new JsonObject();
    public final Map<String, String> tagLabels = new HashMap<>();
    // State the app builds up
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Device> devices = new LinkedHashMap<>();
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Ordered channel ids per owner ("u<userId>" or "d<deviceId>"); absent = never chosen. */
    public final Map<String, List<Long>> subscriptions = new HashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Fav> favourites = new ArrayList<>();
    public final List<Read> reads = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Download> downloads = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<Points> pointsLog = new ArrayList<>();
    /** Once-only rewards already given, e.g. "3:sign:2024-05-01" or "3:nickname". */
    public final Set<String> rewards = new HashSet<>();
    /** Daily usage registered by useAppTime(0): userId -> day. */
    public final Map<Long, String> usageDays = new HashMap<>();
    // Version check: an update is offered only when latestVersion is above the appVersion sent.
    public int latestVersion = APP_VERSION;
    public boolean forceUpdate;
    /** How far the server's clock is ahead of this machine's, in ms. */
    public volatile long clockOffset;
    public String updateContent;
    long nextId = 1000;
    final Random random = new Random();

    /** Clears everything and reads the seed file again. */
    public synchronized void load() {
        for (Map<?, ?> m : Arrays.asList(channels, articles, topics, resources, gifts, urls, pages, tagLabels,
                users, devices, smsCodes, subscriptions, comments, usageDays)) {
            m.clear();
        }
        for (List<?> l : Arrays.asList(banners, defaultChannels, notices, favourites, reads, orders, downloads, feedback, pointsLog)) {
            l.clear();
        }
        rewards.clear();
        nextId = 1000;
        latestVersion = APP_VERSION;
        forceUpdate = false;
        clockOffset = 0;
        updateContent = "1. 修复已知问题\n2. 优化使用体验";
        JsonObject s;
        try {
            s = JsonParser.parseString(new String(Files.readAllBytes(seedPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
        long now = System.currentTimeMillis();
        for (Channel c : GSON.fromJson(s.get("channels"), Channel[].class)) channels.put(c.id, c);
        for (Article a : GSON.fromJson(s.get("articles"), Article[].class)) {
            a.time = now - a.ago * DAY - a.id * 60_000;
            articles.put(a.id, a);
        }
        for (Topic t : GSON.fromJson(s.get("topics"), Topic[].class)) {
            t.time = now - t.ago * DAY - t.id * 60_000;
            topics.put(t.id, t);
        }
        banners.addAll(Arrays.asList(GSON.fromJson(s.get("banners"), Banner[].class)));
        for (Resource r : GSON.fromJson(s.get("resources"), Resource[].class)) {
            r.time = now - r.ago * DAY - r.id * 60_000;
            resources.put(r.id, r);
        }
        for (Gift g : GSON.fromJson(s.get("gifts"), Gift[].class)) {
            g.time = now - g.ago * DAY;
            gifts.put(g.id, g);
        }
        for (User u : GSON.fromJson(s.get("users"), User[].class)) {
            u.time = now - 30 * DAY;
            users.put(u.id, u);
        }
        s.getAsJsonObject("urls").entrySet().forEach(e -> urls.put(e.getKey(), e.getValue().getAsString()));
        s.getAsJsonObject("pages").entrySet().forEach(e -> pages.put(e.getKey(), GSON.fromJson(e.getValue(), String[].class)));
        s.getAsJsonArray("defaultChannels").forEach(e -> defaultChannels.add(e.getAsLong()));
        tags = s.getAsJsonObject("tags");
        collectLabels(tags);
        // Seeded comments go through the same steps as the app's, so their notices exist too.
        for (JsonElement e : s.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment cm = addComment(users.get(c.get("user").getAsLong()), articles.get(c.get("article").getAsLong()), c.get("text").getAsString());
            if (c.has("likes")) c.getAsJsonArray("likes").forEach(l -> likeComment(users.get(l.getAsLong()), cm));
            if (c.has("replies")) {
                for (JsonElement r : c.getAsJsonArray("replies")) {
                    addReply(users.get(r.getAsJsonObject().get("user").getAsLong()), cm, r.getAsJsonObject().get("text").getAsString());
                }
            }
        }
        JsonObject h = s.getAsJsonObject("history");
        h.getAsJsonObject("subscriptions").entrySet().forEach(e ->
                subscriptions.put(e.getKey(), new ArrayList<>(Arrays.asList(GSON.fromJson(e.getValue(), Long[].class)))));
        h.getAsJsonArray("reads").forEach(e -> recordRead("u" + e.getAsJsonArray().get(0).getAsLong(), articles.get(e.getAsJsonArray().get(1).getAsLong())));
        h.getAsJsonArray("stores").forEach(e -> {
            JsonArray a = e.getAsJsonArray();
            store(users.get(a.get(0).getAsLong()), a.get(1).getAsString(), a.get(2).getAsLong());
        });
        h.getAsJsonArray("downloads").forEach(e -> download(users.get(e.getAsJsonArray().get(0).getAsLong()), resources.get(e.getAsJsonArray().get(1).getAsLong())));
    }

    static Path seedPath() {
        String p = System.getProperty("stub.seed");
        if (p != null) return Paths.get(p);
        // Looked for above the working directory, then above the compiled classes.
        List<Path> starts = new ArrayList<>(Arrays.asList(Paths.get("").toAbsolutePath()));
        try {
            starts.add(Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no class location: the working directory has to do
        }
        for (Path start : starts) {
            for (Path d = start; d != null; d = d.getParent()) {
                Path f = d.resolve("stubs/server/seed.json");
                if (Files.exists(f)) return f;
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found above " + starts + "; set -Dstub.seed");
    }

    private void collectLabels(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::collectLabels);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("Name") && o.has("Label")) tagLabels.putIfAbsent(o.get("Name").getAsString(), o.get("Label").getAsString());
            o.entrySet().forEach(en -> collectLabels(en.getValue()));
        }
    }

    long id() {
        return nextId++;
    }

    static String fmt(long t) {
        return FMT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()));
    }

    /** Today as yyyy-MM-dd, from the same clock as every other server time. */
    static String today() {
        return fmt(System.currentTimeMillis()).substring(0, 10);
    }

    // ---- lookups tests may use ----

    public synchronized User userByMobile(String mobile) {
        return users.values().stream().filter(u -> mobile != null && mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    /** The last code smsCode issued for this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        SmsCode c = smsCodes.get(mobile);
        return c == null ? null : c.code;
    }

    public synchronized Device deviceByIdfa(String idfa) {
        return devices.values().stream().filter(d -> idfa.equals(d.idfa)).findFirst().orElse(null);
    }

    public synchronized List<Notice> noticesOf(long userId) {
        return notices.stream().filter(n -> n.user == userId).collect(Collectors.toList());
    }

    public synchronized List<Order> ordersOf(long userId) {
        return orders.stream().filter(o -> o.user == userId).collect(Collectors.toList());
    }

    public synchronized List<Fav> favouritesOf(long userId) {
        return favourites.stream().filter(f -> f.user == userId).collect(Collectors.toList());
    }

    /** Reading history of an owner ("u<userId>" or "d<deviceId>"), newest first. */
    public synchronized List<Read> readsOf(String owner) {
        return reads.stream().filter(r -> r.owner.equals(owner)).collect(Collectors.toList());
    }

    public synchronized List<Download> downloadsOf(long userId) {
        return downloads.stream().filter(d -> d.user == userId).collect(Collectors.toList());
    }

    // ---- the work ----

    String issueSmsCode(String mobile) {
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.time = System.currentTimeMillis();
        smsCodes.put(mobile, c);
        return c.code;
    }

    /**
     * Checks and uses up the code issued for mobile, valid for 10 minutes: null when it matches,
     * UNAUTHORIZED when none is issued or it expired, PARAM_ERROR (the code stays usable) when it differs.
     */
    String useSmsCode(String mobile, String code) {
        SmsCode c = smsCodes.get(mobile);
        if (c == null || System.currentTimeMillis() - c.time > 10 * 60_000) return "UNAUTHORIZED";
        if (!c.code.equals(code)) return "PARAM_ERROR";
        smsCodes.remove(mobile);
        return null;
    }

    User newUser(String mobile) {
        User u = new User();
        u.id = id();
        u.mobile = mobile;
        u.nickname = "家长" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.time = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    public synchronized void addPoints(User u, int delta, String reason) {
        u.points += delta;
        Points p = new Points();
        p.user = u.id;
        p.delta = delta;
        p.reason = reason;
        p.time = System.currentTimeMillis();
        pointsLog.add(p);
    }

    /** Grants pts once per key (add the day to the key for a daily reward); true when granted now. */
    boolean rewardOnce(User u, String key, int pts, String reason) {
        if (u == null || !rewards.add(u.id + ":" + key)) return false;
        addPoints(u, pts, reason);
        return true;
    }

    List<Long> subscriptionOf(String owner) {
        List<Long> l = subscriptions.get(owner);
        return l != null ? l : defaultChannels;
    }

    boolean within(long channelId, long ancestorId) {
        for (Channel c = channels.get(channelId); c != null; c = channels.get(c.superId)) {
            if (c.id == ancestorId) return true;
            if (c.superId == 0) break;
        }
        return false;
    }

    /** Live articles of a channel (and of its sub-channels when withSubs), newest first. */
    List<Article> articlesOf(long channelId, boolean withSubs) {
        return live().stream().filter(a -> withSubs ? within(a.channel, channelId) : a.channel == channelId).collect(Collectors.toList());
    }

    List<Article> live() {
        return articles.values().stream().filter(a -> !a.deleted).sorted(Comparator.comparingLong((Article a) -> a.time).reversed()).collect(Collectors.toList());
    }

    /** Feed for an owner: articles of subscribed channels first, then the rest; each newest first. */
    List<Article> recommended(String owner) {
        List<Long> subs = subscriptionOf(owner);
        List<Article> all = live(), out = new ArrayList<>();
        all.stream().filter(a -> subs.stream().anyMatch(c -> within(a.channel, c))).forEach(out::add);
        all.stream().filter(a -> !out.contains(a)).forEach(out::add);
        return out;
    }

    /** The AREA channel for a located city (preferred) or province, or null. */
    Channel areaChannel(String province, String city) {
        for (String place : new String[]{city, province}) {
            if (place == null || place.isEmpty()) continue;
            for (Channel c : channels.values()) {
                if ("AREA".equals(c.type) && c.area != null && (place.startsWith(c.area) || c.area.startsWith(place))) return c;
            }
        }
        return null;
    }

    void recordRead(String owner, Article a) {
        reads.removeIf(r -> r.owner.equals(owner) && r.article == a.id);
        Read r = new Read();
        r.id = id();
        r.owner = owner;
        r.article = a.id;
        r.time = System.currentTimeMillis();
        reads.add(0, r);
        a.reads++;
    }

    /** Adds a favourite; null when it already exists. */
    Fav store(User u, String type, long target) {
        if (findFav(u, type, target) != null) return null;
        Fav f = new Fav();
        f.id = id();
        f.user = u.id;
        f.type = type;
        f.target = target;
        f.time = System.currentTimeMillis();
        favourites.add(0, f);
        return f;
    }

    Fav findFav(User u, String type, long target) {
        if (u == null) return null;
        return favourites.stream().filter(f -> f.user == u.id && f.type.equals(type) && f.target == target).findFirst().orElse(null);
    }

    Comment addComment(User u, Article a, String text) {
        Comment c = new Comment();
        c.id = id();
        c.article = a.id;
        c.user = u.id;
        c.text = text;
        c.time = System.currentTimeMillis();
        comments.put(c.id, c);
        a.comments++;
        return c;
    }

    Reply addReply(User u, Comment c, String text) {
        Reply r = new Reply();
        r.id = id();
        r.comment = c.id;
        r.user = u.id;
        r.text = text;
        r.time = System.currentTimeMillis();
        c.replies.add(0, r);
        notice(c.user, u, "REPLY", u.nickname + " 回复了你的评论", text, c.article);
        return r;
    }

    boolean likeComment(User u, Comment c) {
        if (!c.likes.add(u.id)) return false;
        notice(c.user, u, "LIKE", u.nickname + " 赞了你的评论", c.text, c.article);
        return true;
    }

    void notice(long to, User from, String type, String title, String content, long article) {
        if (to == from.id) return;
        Notice n = new Notice();
        n.id = id();
        n.user = to;
        n.from = from.id;
        n.type = type;
        n.title = title;
        n.content = content;
        n.article = article;
        n.time = System.currentTimeMillis();
        notices.add(0, n);
    }

    /** Records a download (one record per user and resource, moved to the top) and counts it. */
    void download(User u, Resource r) {
        downloads.removeIf(d -> d.user == u.id && d.resource == r.id);
        Download d = new Download();
        d.id = id();
        d.user = u.id;
        d.resource = r.id;
        d.time = System.currentTimeMillis();
        downloads.add(0, d);
        r.downloads++;
    }

    boolean downloaded(User u, long resourceId) {
        return downloads.stream().anyMatch(d -> d.user == u.id && d.resource == resourceId);
    }

    static String serial(long orderId) {
        return "EX" + today().replace("-", "") + String.format("%05d", orderId);
    }
}
