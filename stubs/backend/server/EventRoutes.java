/*
 * Registers in-memory handlers for the event endpoints on a Router, reading and changing events,
 * volunteers and complaints held in one shared Store, and returns each event through event(),
 * which builds the response map for a given viewer. Create and update both pass through apply(),
 * which checks every field and builds "yyyy-MM-dd HH:mm:ss" stamps with stamp() before assigning
 * anything, so a rejected request leaves the event as it was. Lookups go through find(), which
 * answers 404 for a non-numeric, unknown or deleted id, and changes go through own(), which also
 * requires the caller to be the owner; deletion only sets the deleted flag.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Events: the root of the events.* hosts (duplicate slashes collapse, so //12 is /12), plus the
 * legacy detail on the api hosts. Token needed except for the categories and the reads (which then
 * show volunteer_status false). Times are "yyyy-MM-dd HH:mm:ss" in the server's time zone.
 *
 * GET    /guest/categories                    {data:[{id,title}]} (seeded event categories)
 * GET    /?page=N[&type=own|upcoming|popular] {data:[event]} 10 a page: all (newest first), own (made by the
 *                                                 caller), upcoming (not started, soonest first), popular (most
 *                                                 volunteers first). Without page: page 1.
 * POST   /                                    multipart: title, description, location, landmark, latitude,
 *                                                 longitude, start_date, end_date (yyyy-MM-dd), start_time, end_time
 *                                                 (HH:mm), categories[0..] (seeded titles), complaint_id (optional:
 *                                                 the complaint's poster and voters are notified), file part banner.
 *                                                 201 {data:event}; 422 with errors on bad fields.
 * GET    /{id}                                {data:event}
 * PUT    /{id}                                the POST fields (owner only, 403); a time "N/A" keeps the old one. 200 {data:event}.
 * POST   /{id}/banner                         multipart file part banner (owner only). 200 {data:event}.
 * DELETE /{id}                                owner only. 200.
 * PUT    /{id}/volunteer?user_name=           the caller volunteers under that name (not the owner: 422). 201 {data:event}.
 * DELETE /{id}/volunteer/{userId}             that user (or the owner) withdraws them. 200 {data:event}.
 * PATCH  /{id}/volunteer/{userId}?attendance_status=1|0  owner only. 200 {data:event}.
 * GET    /events/{id} on api.*                {data:event with location as the place name and the legacy keys
 *                                                 location_coordinates ("lat,lng"), event_start_timestamp,
 *                                                 event_end_timestamp, event_start_time, event_end_time, event_duration}
 * event: id, title, description, start_timestamp, end_timestamp, location {city,name,landmark,coordinates
 * [lng,lat]}, open_event, full_day_event, banner, url, web_url, categories [titles], timestamp,
 * timestamp_ago, additional_details [], volunteer_status (the caller), complaint_id,
 * user {id,avatar,email,mobile_number,full_name,organization}, volunteers [{user_id,name,avatar,
 * attendance_status,skills}], plus the legacy keys above.
 */
final class EventRoutes {
    private static final int PAGE = 10;

    private EventRoutes() {
    }

    static Map<String, Object> event(Store.Event e, Store.User viewer) {
        List<Object> volunteers = new ArrayList<Object>();
        for (Store.Volunteer v : e.volunteers.values()) {
            volunteers.add(Json.obj("user_id", v.user.id, "name", v.name, "avatar", v.user.picture,
                    "attendance_status", v.attended, "skills", new ArrayList<Object>()));
        }
        double lat = Store.number(e.latitude);
        double lng = Store.number(e.longitude);
        List<Object> coordinates = new ArrayList<Object>();
        coordinates.add(Double.isNaN(lng) ? 0.0 : lng);
        coordinates.add(Double.isNaN(lat) ? 0.0 : lat);
        String url = Store.WEB_BASE + "event/" + e.id;
        return Json.obj("id", e.id, "title", e.title, "description", e.description,
                "start_timestamp", e.start, "end_timestamp", e.end,
                "location", Json.obj("city", e.city == null ? "" : e.city.name, "name", e.locationName,
                        "landmark", e.landmark, "coordinates", coordinates),
                "open_event", true, "full_day_event", e.start.endsWith("00:00:00") && e.end.endsWith("23:59:00"),
                "banner", e.banner, "url", url, "web_url", url, "categories", e.categories,
                "timestamp", Store.format(e.created, Store.STAMP), "timestamp_ago", Store.ago(e.created),
                "additional_details", new ArrayList<Object>(),
                "volunteer_status", viewer != null && e.volunteers.containsKey(viewer.id), "complaint_id", e.complaintId,
                "user", Json.obj("id", e.owner.id, "avatar", e.owner.picture, "email", e.owner.email,
                        "mobile_number", e.owner.mobile, "full_name", UserRoutes.name(e.owner), "organization", ""),
                "volunteers", volunteers,
                "location_coordinates", e.latitude + "," + e.longitude,
                "event_start_timestamp", e.start, "event_end_timestamp", e.end,
                "event_start_time", e.start.substring(11, 16), "event_end_time", e.end.substring(11, 16),
                "event_duration", "");
    }

    static Store.Event find(Store s, String id) {
        try {
            Store.Event e = s.events.get(Integer.parseInt(id.trim()));
            if (e != null && !e.deleted) return e;
        } catch (NumberFormatException ignored) {
        }
        throw Res.fail(404, "Event not found.");
    }

    private static Store.Event own(Store s, Req r) {
        Store.Event e = find(s, r.vars.get("id"));
        if (e.owner != r.me()) throw Res.fail(403, "Only the organiser can change this event.");
        return e;
    }

    private static long time(String stamp) {
        try {
            return new SimpleDateFormat(Store.STAMP).parse(stamp).getTime();
        } catch (ParseException ex) {
            return 0;
        }
    }

    /** A stamp from yyyy-MM-dd and HH:mm; an empty date or an "N/A"/empty time keeps that part of old. */
    private static String stamp(String date, String time, String old, String field) {
        if (date.isEmpty() && old != null) date = old.substring(0, 10);
        if ((time.isEmpty() || time.equalsIgnoreCase("N/A")) && old != null) time = old.substring(11, 16);
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        in.setLenient(false);
        try {
            return Store.format(in.parse(date + " " + time).getTime(), Store.STAMP);
        } catch (ParseException ex) {
            throw Res.invalid(field, "Choose the " + field.replace('_', ' ') + ".");
        }
    }

    /** Applies the create or update fields; on create (e.start == null) every field is required. */
    private static void apply(Store s, Store.Event e, Req r) {
        boolean create = e.start == null;
        String[] required = {"title", "description", "location"};
        for (String f : required) {
            if (r.p(f).isEmpty() && (create || r.params.containsKey(f))) throw Res.invalid(f, "The " + f + " is required.");
        }
        double lat = Store.number(r.p("latitude"));
        double lng = Store.number(r.p("longitude"));
        boolean place = !Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0);
        if (create && !place) throw Res.invalid("location", "Choose the place of the event.");
        String start = stamp(r.p("start_date"), r.p("start_time"), e.start, "start_time");
        String end = stamp(r.p("end_date"), r.p("end_time"), e.end, "end_time");
        if (time(end) <= time(start)) throw Res.invalid("end_time", "The event must end after it starts.");
        List<String> categories = new ArrayList<String>();
        for (String c : r.list("categories")) {
            if (c.trim().isEmpty()) continue;
            if (!s.eventCategories.contains(c.trim())) throw Res.invalid("categories", "Unknown category " + c + ".");
            categories.add(c.trim());
        }
        if (categories.isEmpty() && (create || !r.list("categories").isEmpty())) throw Res.invalid("categories", "Choose at least one category.");
        if (!r.p("title").isEmpty()) e.title = r.p("title");
        if (!r.p("description").isEmpty()) e.description = r.p("description");
        if (!r.p("location").isEmpty()) e.locationName = r.p("location");
        if (create || r.params.containsKey("landmark")) e.landmark = r.p("landmark");
        if (place) {
            e.latitude = r.p("latitude");
            e.longitude = r.p("longitude");
            e.city = s.nearestCity(lat, lng);
        }
        e.start = start;
        e.end = end;
        if (!categories.isEmpty()) e.categories = categories;
    }

    static void register(Router router, final Store s) {
        router.add("events", "GET", "/guest/categories", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> data = new ArrayList<Object>();
                for (int i = 0; i < s.eventCategories.size(); i++) {
                    data.add(Json.obj("id", i + 1, "title", s.eventCategories.get(i)));
                }
                return Res.ok(200, "", data);
            }
        });

        router.add("events", "GET", "/", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                String type = r.p("type");
                Store.User me = type.equals("own") ? r.me() : r.user;
                final long now = System.currentTimeMillis();
                List<Store.Event> all = new ArrayList<Store.Event>();
                for (Store.Event e : s.events.values()) {
                    if (!e.deleted && (!type.equals("own") || e.owner == me) && (!type.equals("upcoming") || time(e.start) > now)) all.add(e);
                }
                Collections.reverse(all);
                if (type.equals("upcoming") || type.equals("popular")) {
                    final boolean popular = type.equals("popular");
                    Collections.sort(all, new Comparator<Store.Event>() {
                        @Override
                        public int compare(Store.Event a, Store.Event b) {
                            int byVolunteers = b.volunteers.size() - a.volunteers.size();
                            return popular && byVolunteers != 0 ? byVolunteers : Long.compare(time(a.start), time(b.start));
                        }
                    });
                }
                List<Object> data = new ArrayList<Object>();
                for (Store.Event e : Store.page(all, r.p("page"), PAGE)) data.add(event(e, me));
                return Res.ok(200, "", data);
            }
        });

        router.add("events", "POST", "/", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Event e = new Store.Event();
                e.owner = me;
                apply(s, e, r);
                Store.Complaint c = null;
                if (!r.p("complaint_id").isEmpty()) c = ComplaintRoutes.complaint(s, r.p("complaint_id"));
                for (Req.Part p : r.files) {
                    if (p.name.equals("banner")) e.banner = s.upload(me, p).url();
                }
                e.id = s.next("event");
                s.events.put(e.id, e);
                if (c != null) {
                    e.complaintId = String.valueOf(c.id);
                    String title = "An event was made from your complaint " + ComplaintRoutes.wId(c);
                    s.notify(c.user, me, "event_created", e.id, title, e.title, "event_created");
                    for (Integer voter : c.votes.keySet()) s.notify(s.users.get(voter), me, "event_created", e.id, title, e.title, "event_created");
                }
                return Res.ok(201, "Event created.", event(e, me));
            }
        });

        router.add("events", "GET", "/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                return Res.ok(200, "", event(find(s, r.vars.get("id")), r.user));
            }
        });

        router.add("events", "PUT", "/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.Event e = own(s, r);
                apply(s, e, r);
                return Res.ok(200, "Event updated.", event(e, r.user));
            }
        });

        router.add("events", "POST", "/{id}/banner", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.Event e = own(s, r);
                if (r.files.isEmpty()) throw Res.invalid("banner", "Choose a picture.");
                e.banner = s.upload(r.user, r.files.get(0)).url();
                return Res.ok(200, "Banner updated.", event(e, r.user));
            }
        });

        router.add("events", "DELETE", "/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                own(s, r).deleted = true;
                return Res.ok(200, "Event deleted.");
            }
        });

        router.add("events", "PUT", "/{id}/volunteer", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Event e = find(s, r.vars.get("id"));
                if (e.owner == me) throw Res.fail(422, "You organise this event.");
                if (r.p("user_name").isEmpty()) throw Res.invalid("user_name", "Enter your name.");
                Store.Volunteer v = e.volunteers.get(me.id);
                if (v == null) {
                    v = new Store.Volunteer();
                    v.user = me;
                    e.volunteers.put(me.id, v);
                }
                v.name = r.p("user_name");
                return Res.ok(201, "Thank you for volunteering.", event(e, me));
            }
        });

        router.add("events", "DELETE,PATCH", "/{id}/volunteer/{userId}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Event e = find(s, r.vars.get("id"));
                Store.Volunteer v = null;
                try {
                    v = e.volunteers.get(Integer.parseInt(r.vars.get("userId")));
                } catch (NumberFormatException ignored) {
                }
                if (v == null) throw Res.fail(404, "Not a volunteer of this event.");
                if (r.method.equals("PATCH")) {
                    if (e.owner != me) throw Res.fail(403, "Only the organiser can mark attendance.");
                    v.attended = r.p("attendance_status").equals("1") || r.p("attendance_status").equalsIgnoreCase("true");
                    return Res.ok(200, v.attended ? "Marked present." : "Marked absent.", event(e, me));
                }
                if (v.user != me && e.owner != me) throw Res.fail(403, "You cannot withdraw another volunteer.");
                e.volunteers.remove(v.user.id);
                return Res.ok(200, "Withdrawn from the event.", event(e, me));
            }
        });

        router.add("api", "GET", "/events/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.Event e = find(s, r.vars.get("id"));
                Map<String, Object> data = event(e, r.user);
                data.put("location", e.locationName);
                return Res.ok(200, "", data);
            }
        });
    }
}
