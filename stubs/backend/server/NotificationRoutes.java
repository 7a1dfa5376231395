package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Notifications and announcements (api host, token needed). The store makes notifications when a
 * user's complaint is voted up, commented on or changes status, when someone follows the user,
 * when an event is made from the user's complaint, and (once) for each seeded announcement of the
 * user's home city.
 *
 * GET /api/v1/notifications?status=unread|read&page=N  10 a page, newest first, grouped by day:
 *        {data:{notifications:[{header:{humanReadableDate ("Today", "Yesterday", "dd MMM yyyy"),
 *        sysDate ("dd-MM-yyyy")}, body:[{id,subject_type,subject_id,icon,title,desc,redirect_to}]}],
 *        pagination:{hasMore}}}. subject_type: complaint_voteup, complaint_comment, complaint_status
 *        (redirect_to detail, subject_id = complaint id), started_following (subject_id = follower id,
 *        also userId and followingStatus), event_created (subject_id = event id), announcement
 *        (redirect_to announcement_created, subject_id = announcement id).
 * PUT /api/v1/notifications/read?notification_id=ID     marks one read (404 if not the caller's). 200.
 * PUT /api/v1/notifications/read?mark_all_as_read=Yes   marks all the caller's read. 200.
 * GET /api/v1/announcement/{id}                           {data:{id,title,description,postedOn,created_at}}
 */
final class NotificationRoutes {
    private static final int PAGE = 10;

    private NotificationRoutes() {
    }

    static void register(Router router, final Store s) {
        router.add("api", "GET", "/api/v1/notifications", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                boolean read = r.p("status").equals("read");
                List<Store.Notification> all = new ArrayList<Store.Notification>();
                for (int i = s.notifications.size() - 1; i >= 0; i--) {
                    Store.Notification n = s.notifications.get(i);
                    if (n.to == me && n.read == read) all.add(n);
                }
                List<Object> groups = new ArrayList<Object>();
                List<Object> body = null;
                String day = "";
                for (Store.Notification n : Store.page(all, r.p("page"), PAGE)) {
                    String sysDate = Store.format(n.created, "dd-MM-yyyy");
                    if (!sysDate.equals(day)) {
                        day = sysDate;
                        body = new ArrayList<Object>();
                        groups.add(Json.obj("header", Json.obj("humanReadableDate", humanDate(n.created), "sysDate", sysDate), "body", body));
                    }
                    Map<String, Object> item = Json.obj("id", n.id, "subject_type", n.subjectType, "subject_id", n.subjectId,
                            "icon", n.icon, "title", n.title, "desc", n.desc, "redirect_to", n.redirectTo,
                            "created_at", Store.format(n.created, Store.STAMP));
                    if (n.subjectType.equals("started_following")) {
                        Store.User follower = s.users.get(Integer.parseInt(n.subjectId));
                        item.put("userId", n.subjectId);
                        item.put("followingStatus", UserRoutes.yn(s.follows(me, follower)));
                    }
                    body.add(item);
                }
                boolean more = all.size() > Store.pageNumber(r.p("page")) * PAGE;
                return Res.ok(200, "", Json.obj("notifications", groups, "pagination", Json.obj("hasMore", more)));
            }
        });

        router.add("api", "PUT,POST", "/api/v1/notifications/read", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                if (r.p("mark_all_as_read").equalsIgnoreCase("Yes")) {
                    for (Store.Notification n : s.notifications) if (n.to == me) n.read = true;
                    return Res.ok(200, "All notifications marked as read.");
                }
                for (Store.Notification n : s.notifications) {
                    if (n.to == me && String.valueOf(n.id).equals(r.p("notification_id"))) {
                        n.read = true;
                        return Res.ok(200, "Notification marked as read.");
                    }
                }
                if (r.p("notification_id").isEmpty()) throw Res.invalid("notification_id", "Which notification?");
                throw Res.fail(404, "Notification not found.");
            }
        });

        router.add("api", "GET", "/api/v1/announcement/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                r.me();
                Store.Announcement a = null;
                try {
                    a = s.announcements.get(Integer.parseInt(r.vars.get("id")));
                } catch (NumberFormatException ignored) {
                }
                if (a == null) throw Res.fail(404, "Announcement not found.");
                return Res.ok(200, "", Json.obj("id", a.id, "title", a.title, "description", a.description,
                        "postedOn", Store.ago(a.created), "created_at", Store.format(a.created, Store.STAMP)));
            }
        });
    }

    private static String humanDate(long time) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (time >= day.getTimeInMillis()) return "Today";
        if (time >= day.getTimeInMillis() - 86400000L) return "Yesterday";
        return Store.format(time, "dd MMM yyyy");
    }
}
