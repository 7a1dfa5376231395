package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The in-memory store behind every route. Callers hold its monitor (BackendServer does) while
 * they read or change it. Cities, wards, categories, primer cards, announcements and the app
 * version come from the seed file; everything else is made through the routes.
 */
final class Store {
    static final String FILES_BASE = "https://www.civicapp.example/uploads/";
    static final String WEB_BASE = "https://www.civicapp.example/";

    static final class City {
        int id;
        String name;
        double lat, lng;
    }

    static final class Ward {
        int id;
        City city;
        String name;
        double lat, lng;
    }

    static final class Category {
        int id;
        String group, title, picture;
        Set<Integer> popularIn = new HashSet<Integer>();
    }

    static final class Primer {
        int cityId;
        String image, title, redirect, textColor;
        boolean showTitle;
        int height;
    }

    static final class Announcement {
        int id, cityId;
        String title, description;
        long created = System.currentTimeMillis();
    }

    static final class User {
        int id;
        String email = "", mobile = "", fullName = "", picture = "", salt = "", passwordHash = "";
        boolean passwordSet, emailVerified, mobileVerified, nameUpdated, socialUser;
        String socialProvider = "", socialId = "", signedUpWith = "";
        String location = "", latitude = "", longitude = "";
        Ward ward;
        City city;
    }

    static final class Otp {
        String code;
        User user;
        int tries;
    }

    static final class Upload {
        int id;
        User owner;
        String name, type;
        byte[] data;

        String url() {
            return FILES_BASE + id + "/" + name;
        }
    }

    static final class Comment {
        int id;
        User user;
        String description;
        int statusId;
        long created = System.currentTimeMillis();
        List<Upload> pictures = new ArrayList<Upload>();
    }

    static final class Complaint {
        int id;
        User user;
        Category category;
        String description, location, latitude, longitude;
        City city;
        Ward ward;
        int statusId = 1;
        long created = System.currentTimeMillis();
        boolean deleted;
        List<Upload> pictures = new ArrayList<Upload>();
        List<Comment> comments = new ArrayList<Comment>();
        /** voter id to the time of the vote, in voting order */
        Map<Integer, Long> votes = new LinkedHashMap<Integer, Long>();
        /** the latest thing that happened to it, for the home feed */
        long activityTime = created;
        String activityType = "posted";
        User activityUser;
    }

    static final class Share {
        User user;
        Complaint complaint;
        String service;
        long time = System.currentTimeMillis();
    }

    static final class Notification {
        int id;
        User to;
        String subjectType, subjectId, icon, title, desc, redirectTo;
        boolean read;
        long created = System.currentTimeMillis();
    }

    static final class Volunteer {
        User user;
        String name;
        boolean attended;
    }

    static final class Event {
        int id;
        User owner;
        String title, description, locationName, landmark, latitude, longitude, start, end, banner = "";
        City city;
        String complaintId = "";
        List<String> categories = new ArrayList<String>();
        long created = System.currentTimeMillis();
        boolean deleted;
        Map<Integer, Volunteer> volunteers = new LinkedHashMap<Integer, Volunteer>();
    }

    final List<City> cities = new ArrayList<City>();
    final List<Ward> wards = new ArrayList<Ward>();
    final List<Category> categories = new ArrayList<Category>();
    final List<String> eventCategories = new ArrayList<String>();
    final List<Primer> primers = new ArrayList<Primer>();
    final Map<Integer, String[]> cityPulse = new HashMap<Integer, String[]>();
    final Map<Integer, Announcement> announcements = new LinkedHashMap<Integer, Announcement>();
    int appVersion;
    /** The pictures beside the seed file (images/), served on the www host. */
    final File images;

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, User> tokens = new HashMap<String, User>();
    final Map<String, Otp> otps = new HashMap<String, Otp>();
    final Map<Integer, Upload> uploads = new HashMap<Integer, Upload>();
    final Map<Integer, Complaint> complaints = new LinkedHashMap<Integer, Complaint>();
    final List<Share> shares = new ArrayList<Share>();
    /** "followerId>followeeId" */
    final Set<String> follows = new HashSet<String>();
    final List<Notification> notifications = new ArrayList<Notification>();
    final Map<Integer, Event> events = new LinkedHashMap<Integer, Event>();

    private final Map<String, Integer> sequences = new HashMap<String, Integer>();
    private final SecureRandom random = new SecureRandom();

    /**
     * Reads the seed: one record a line, fields separated by '|', '#' starts a comment.
     * version|N, city|id|name|lat|lng, ward|id|cityId|name|lat|lng,
     * category|id|group|title|popular city ids (comma separated)|picture URL, event_category|title,
     * primer|cityId|imageURL|title|redirectUrl|showTitle|imageHeight|textColor,
     * pulse|cityId|navigationTitle|redirectUrl, announcement|id|cityId|title|description.
     */
    Store(String seedFile) throws IOException {
        images = new File(new File(seedFile).getAbsoluteFile().getParentFile(), "images");
        Map<Integer, City> byId = new HashMap<Integer, City>();
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("version")) {
                appVersion = Integer.parseInt(f[1]);
            } else if (f[0].equals("city")) {
                City c = new City();
                c.id = Integer.parseInt(f[1]);
                c.name = f[2];
                c.lat = Double.parseDouble(f[3]);
                c.lng = Double.parseDouble(f[4]);
                cities.add(c);
                byId.put(c.id, c);
            } else if (f[0].equals("ward")) {
                Ward w = new Ward();
                w.id = Integer.parseInt(f[1]);
                w.city = byId.get(Integer.parseInt(f[2]));
                w.name = f[3];
                w.lat = Double.parseDouble(f[4]);
                w.lng = Double.parseDouble(f[5]);
                wards.add(w);
            } else if (f[0].equals("category")) {
                Category c = new Category();
                c.id = Integer.parseInt(f[1]);
                c.group = f[2];
                c.title = f[3];
                for (String id : f[4].split(",")) {
                    if (!id.trim().isEmpty()) c.popularIn.add(Integer.parseInt(id.trim()));
                }
                c.picture = f.length > 5 ? f[5] : "";
                categories.add(c);
            } else if (f[0].equals("event_category")) {
                eventCategories.add(f[1]);
            } else if (f[0].equals("primer")) {
                Primer p = new Primer();
                p.cityId = Integer.parseInt(f[1]);
                p.image = f[2];
                p.title = f[3];
                p.redirect = f[4];
                p.showTitle = Boolean.parseBoolean(f[5]);
                p.height = Integer.parseInt(f[6]);
                p.textColor = f[7];
                primers.add(p);
            } else if (f[0].equals("pulse")) {
                cityPulse.put(Integer.parseInt(f[1]), new String[]{f[2], f[3]});
            } else if (f[0].equals("announcement")) {
                Announcement a = new Announcement();
                a.id = Integer.parseInt(f[1]);
                a.cityId = Integer.parseInt(f[2]);
                a.title = f[3];
                a.description = f[4];
                announcements.put(a.id, a);
            }
        }
    }

    int next(String kind) {
        Integer n = sequences.get(kind);
        n = n == null ? 1 : n + 1;
        sequences.put(kind, n);
        return n;
    }

    // ---- users, sessions, OTPs

    static boolean isMobile(String s) {
        return s.matches("[1-9][0-9]{9}");
    }

    static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    User byLogin(String loginId) {
        String id = loginId.trim().toLowerCase();
        for (User u : users.values()) {
            if ((!u.email.isEmpty() && u.email.equalsIgnoreCase(id)) || (!u.mobile.isEmpty() && u.mobile.equals(id))) return u;
        }
        return null;
    }

    User newUser() {
        User u = new User();
        u.id = next("user");
        users.put(u.id, u);
        return u;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        return token;
    }

    void setPassword(User u, String password) {
        u.salt = Long.toHexString(random.nextLong());
        u.passwordHash = hash(u.salt + password);
        u.passwordSet = true;
    }

    boolean checkPassword(User u, String password) {
        return u.passwordSet && u.passwordHash.equals(hash(u.salt + password));
    }

    private static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh 4-digit code for the login id, replacing any earlier one; the log stands in for the SMS/mail. */
    void sendOtp(String loginId, User user) {
        Otp otp = new Otp();
        otp.code = String.format("%04d", random.nextInt(10000));
        otp.user = user;
        otps.put(loginId.trim().toLowerCase(), otp);
        BackendServer.log("OTP for " + loginId.trim() + ": " + otp.code);
    }

    // ---- counts

    int posted(User u) {
        int n = 0;
        for (Complaint c : complaints.values()) if (!c.deleted && c.user == u) n++;
        return n;
    }

    int voteups(User u) {
        int n = 0;
        for (Complaint c : complaints.values()) if (!c.deleted && c.votes.containsKey(u.id)) n++;
        return n;
    }

    int shared(User u) {
        Set<Complaint> seen = new HashSet<Complaint>();
        for (Share s : shares) if (s.user == u && !s.complaint.deleted) seen.add(s.complaint);
        return seen.size();
    }

    boolean follows(User follower, User followee) {
        return follower != null && follows.contains(follower.id + ">" + followee.id);
    }

    int following(User u) {
        int n = 0;
        for (String f : follows) if (f.startsWith(u.id + ">")) n++;
        return n;
    }

    int followers(User u) {
        int n = 0;
        for (String f : follows) if (f.endsWith(">" + u.id)) n++;
        return n;
    }

    /** Poster or voter: the app's "affected" flag (voteupStatus Yes). */
    static boolean affected(Complaint c, User u) {
        return u != null && (c.user == u || c.votes.containsKey(u.id));
    }

    // ---- places

    /** The seeded ward nearest to the point (wards carry their city). */
    Ward nearestWard(double lat, double lng) {
        Ward best = null;
        double bestD = Double.MAX_VALUE;
        for (Ward w : wards) {
            double d = distance(lat, lng, w.lat, w.lng);
            if (d < bestD) {
                bestD = d;
                best = w;
            }
        }
        return best;
    }

    City nearestCity(double lat, double lng) {
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : cities) {
            double d = distance(lat, lng, c.lat, c.lng);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    City city(String id) {
        for (City c : cities) if (String.valueOf(c.id).equals(id.trim())) return c;
        return null;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dx = (lng1 - lng2) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double dy = lat1 - lat2;
        return dx * dx + dy * dy;
    }

    /** Parses a coordinate; "" or junk gives NaN. */
    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    // ---- uploads

    Upload upload(User owner, Req.Part part) {
        Upload u = new Upload();
        u.id = next("upload");
        u.owner = owner;
        u.name = part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        if (u.name.isEmpty()) u.name = "file";
        u.type = part.type;
        u.data = part.data;
        uploads.put(u.id, u);
        return u;
    }

    /** The caller's own uploads named by the ids (unknown ids and other users' files are skipped). */
    List<Upload> ownUploads(User owner, List<String> ids) {
        List<Upload> out = new ArrayList<Upload>();
        for (String id : ids) {
            try {
                Upload u = uploads.get(Integer.parseInt(id.trim()));
                if (u != null && u.owner == owner && !out.contains(u)) out.add(u);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    // ---- notifications

    /** Tells a user that something happened; nothing when the actor is the user. */
    void notify(User to, User actor, String subjectType, Object subjectId, String title, String desc, String redirectTo) {
        if (to == null || to == actor) return;
        Notification n = new Notification();
        n.id = next("notification");
        n.to = to;
        n.subjectType = subjectType;
        n.subjectId = String.valueOf(subjectId);
        n.icon = actor == null ? "" : actor.picture;
        n.title = title;
        n.desc = desc;
        n.redirectTo = redirectTo;
        notifications.add(n);
    }

    /** Sends the seeded announcements of the user's city, once each. */
    void announceTo(User u) {
        for (Announcement a : announcements.values()) {
            if (u.city == null || a.cityId != u.city.id) continue;
            boolean sent = false;
            for (Notification n : notifications) {
                sent |= n.to == u && n.subjectType.equals("announcement") && n.subjectId.equals(String.valueOf(a.id));
            }
            if (!sent) notify(u, null, "announcement", a.id, a.title, a.description, "announcement_created");
        }
    }

    // ---- time

    static final String STAMP = "yyyy-MM-dd HH:mm:ss";

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    static String ago(long time) {
        long s = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (s < 60) return "just now";
        if (s < 3600) return plural(s / 60, "minute");
        if (s < 86400) return plural(s / 3600, "hour");
        if (s < 30 * 86400L) return plural(s / 86400, "day");
        return format(time, "dd MMM yyyy");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }

    /** A 1-based page number; 1 when absent or junk. */
    static int pageNumber(String page) {
        try {
            return Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Items [from, from+size) of a 1-based page; an empty list past the end. */
    static <T> List<T> page(List<T> all, String page, int size) {
        int from = (pageNumber(page) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
