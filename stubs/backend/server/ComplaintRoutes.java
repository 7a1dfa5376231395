package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Complaints, comments, status changes, votes, shares, the home feed and complaint categories
 * (api host). All need the token except the categories. Lists are pages of 10 (page=1,2,…); an
 * empty array ends them. List items have the shape of item() (voteupStatus is "Yes" when the caller
 * posted or voted up the complaint).
 *
 * GET  /api/v1/user-home-feed?page=N                  {data:{feeds:[item + feed{module_id:"1",feed_type,
 *                                                     activity_type,feed_user_full_name,description}]}}: complaints
 *                                                     in the caller's city, by the caller or by users the caller
 *                                                     follows, latest activity first. Page 1 starts with action
 *                                                     cards {action,image,feed{module_id:"10"}}: post_complaint while
 *                                                     the caller has posted no complaint, update_profile while the
 *                                                     caller's profile has no name.
 * GET  /api/v1/complaints/{userId}?type=T&page=N      {data:{complaints:[item]}}; T: user (posted or voted up by
 *                                                     {userId}), city ({userId}'s city), posted, votedUp, shared.
 * GET  /api/v1/near-by-complaints/{cityId}/{lat}/{lng}?page=N  the city's complaints, nearest first
 *                                                     (newest first when lat and lng are 0); without a cityId
 *                                                     (…/near-by-complaints/{lat}/{lng}) every city's.
 * GET  /api/v1/search?q=text&page=N                   complaints whose description, category, location,
 *                                                     wId, ward or city contain the text.
 * GET|POST /api/v1/complaint/{id}                     {data:{complaint}}: item plus user.followingStatus,
 *                                                     comments (all, newest first) and votedupUsers.
 * POST /api/v1/upload/complaint                       multipart, file parts (files[0], …): 201 {data:{fid:[ids]}}.
 * POST /api/v1/complaint                              category_id, description (10+ chars), latitude, longitude,
 *                                                     location, file_id[0..] (the caller's uploads), mobile_number
 *                                                     (stored when the caller has none). Ward and city: the
 *                                                     nearest seeded ward. 201 {data:item + url}; the same post
 *                                                     again within 2 minutes answers 200 with the first one.
 * DELETE /api/v1/complaint/{id}                       poster only (403), status Open or Closed only (422). 200.
 * POST /api/v1/voteup                                 complaint_id: 201 voted, 200 already voted, 422 own complaint.
 * POST /api/v1/share/{id}                             share_service (default facebook): records a share. 200.
 * GET  /api/v1/complaint/{id}/comments?page=N         {data:{comments:[comment],pagination:{hasMore}}}, newest
 *                                                     first; comment = {id,userId,userFullName,description,
 *                                                     complaintStatusTitle,complaintStatusId,postedOn,userPicture,
 *                                                     pictures:[{id,url,large,small}]}.
 * POST /api/v1/complaint/{id}/comments                description, file_id[0..]: 201 {data:{comment,counts:{comments}}};
 *                                                     the comment carries the complaint's current status.
 * POST /api/v1/complaint/{id}/status                  status_id 3 (resolved; from open, on the job, re-opened,
 *                                                     follow-up) or 4 (re-open; from resolved), remark, file_id[0..].
 *                                                     Only the poster or a voter (422 otherwise). Kept as a comment
 *                                                     with the new status. 201 {data:{statusId,statusTitle,comment}}.
 * GET  /api/v1/categories?type=popular&cityId=C       {data:[{id,title,picture,category}]}: popular in city C
 *                                                     (popular anywhere when C is unknown).
 * GET  /api/v1/categories?search=text&cityId=C        the same, titles or groups containing the text ("" = all).
 * Notifications: a vote, comment or status change tells the poster (a status change also the
 * voters); redirect_to "detail", subject_id the complaint id.
 */
final class ComplaintRoutes {
    private static final int PAGE = 10;

    private ComplaintRoutes() {
    }

    static String statusTitle(int id) {
        switch (id) {
            case 1: return "Open";
            case 2: return "On the job";
            case 3: return "Resolved";
            case 4: return "Re-opened";
            case 5: return "Closed";
            case -1: return "Follow-up";
            default: return "Closed";
        }
    }

    static String wId(Store.Complaint c) {
        String city = c.city == null ? "CG" : c.city.name.substring(0, Math.min(3, c.city.name.length())).toUpperCase();
        return city + "-" + c.id;
    }

    static String url(Store.Complaint c) {
        return Store.WEB_BASE + "complaint/" + c.id;
    }

    static List<Object> pictures(List<Store.Upload> uploads) {
        List<Object> out = new ArrayList<Object>();
        for (Store.Upload u : uploads) {
            out.add(Json.obj("id", u.id, "small", u.url(), "url", u.url(), "large", u.url()));
        }
        return out;
    }

    /** One complaint of a list, as the viewer sees it. */
    static Map<String, Object> item(Store s, Store.Complaint c, Store.User viewer) {
        return Json.obj("id", c.id, "wId", wId(c), "title", c.category.title, "description", c.description,
                "category", c.category.group, "subCategory", c.category.title, "location", c.location,
                "latitude", c.latitude, "longitude", c.longitude,
                "statusTitle", statusTitle(c.statusId), "statusId", c.statusId, "postedOn", Store.ago(c.created),
                "voteupStatus", UserRoutes.yn(Store.affected(c, viewer)), "priority", "Normal",
                "slug", url(c), "url", url(c),
                "counts", Json.obj("comments", c.comments.size(), "voteups", c.votes.size()),
                "pictures", pictures(c.pictures),
                "user", Json.obj("id", c.user.id, "fullName", UserRoutes.name(c.user), "followers", s.followers(c.user),
                        "postedComplaints", s.posted(c.user), "picture", c.user.picture,
                        "followingStatus", UserRoutes.yn(s.follows(viewer, c.user))));
    }

    static Map<String, Object> comment(Store.Comment cm) {
        return Json.obj("id", cm.id, "userId", cm.user.id, "userFullName", UserRoutes.name(cm.user),
                "description", cm.description, "complaintStatusTitle", statusTitle(cm.statusId),
                "complaintStatusId", cm.statusId, "postedOn", Store.ago(cm.created), "userPicture", cm.user.picture,
                "pictures", pictures(cm.pictures));
    }

    static Store.Complaint complaint(Store s, String id) {
        try {
            Store.Complaint c = s.complaints.get(Integer.parseInt(id.trim()));
            if (c != null && !c.deleted) return c;
        } catch (NumberFormatException ignored) {
        }
        throw Res.fail(404, "Complaint not found.");
    }

    private static Map<String, Object> list(Store s, List<Store.Complaint> all, Req r, Store.User viewer) {
        List<Object> items = new ArrayList<Object>();
        for (Store.Complaint c : Store.page(all, r.p("page"), PAGE)) items.add(item(s, c, viewer));
        return Res.ok(200, "", Json.obj("complaints", items));
    }

    private static List<Store.Complaint> live(Store s) {
        List<Store.Complaint> out = new ArrayList<Store.Complaint>();
        for (Store.Complaint c : s.complaints.values()) if (!c.deleted) out.add(c);
        Collections.reverse(out);
        return out;
    }

    private static void activity(Store.Complaint c, String type, Store.User who) {
        c.activityType = type;
        c.activityUser = who;
        c.activityTime = System.currentTimeMillis();
    }

    private static String excerpt(Store.Complaint c) {
        String d = c.description.length() > 60 ? c.description.substring(0, 60) + "…" : c.description;
        return wId(c) + ": " + d;
    }

    /** A home-feed card that asks the user to do something: the app opens the screen for the action on a tap. */
    private static Map<String, Object> actionCard(String action, String description) {
        return Json.obj("action", action, "image", "https://www.civicapp.example/android/images/action-" + action.replace('_', '-') + ".png",
                "feed", Json.obj("module_id", "10", "description", description, "feed_type", "action"));
    }

    static void register(Router router, final Store s) {
        router.add("api", "GET", "/api/v1/user-home-feed", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                final Store.User me = r.me();
                List<Store.Complaint> all = new ArrayList<Store.Complaint>();
                for (Store.Complaint c : live(s)) {
                    if ((me.city != null && c.city == me.city) || c.user == me || s.follows(me, c.user)) all.add(c);
                }
                Collections.sort(all, new Comparator<Store.Complaint>() {
                    @Override
                    public int compare(Store.Complaint a, Store.Complaint b) {
                        return Long.compare(b.activityTime, a.activityTime);
                    }
                });
                List<Object> feeds = new ArrayList<Object>();
                if (Store.pageNumber(r.p("page")) == 1) {
                    boolean posted = false;
                    for (Store.Complaint c : live(s)) posted |= c.user == me;
                    if (!posted) feeds.add(actionCard("post_complaint", "Post your first complaint"));
                    if (me.fullName.isEmpty()) feeds.add(actionCard("update_profile", "Add your name to your profile"));
                }
                for (Store.Complaint c : Store.page(all, r.p("page"), PAGE)) {
                    Map<String, Object> item = item(s, c, me);
                    String type = c.activityType.equals("status") ? "marked a complaint " + statusTitle(c.statusId)
                            : c.activityType.equals("voted_up") ? "voted up a complaint"
                            : c.activityType.equals("commented") ? "commented on a complaint" : "posted a complaint";
                    Store.User who = c.activityUser == null ? c.user : c.activityUser;
                    item.put("feed", Json.obj("module_id", "1", "description", c.description, "feed_type", type,
                            "activity_type", c.activityType, "feed_user_full_name", UserRoutes.name(who)));
                    feeds.add(item);
                }
                return Res.ok(200, "", Json.obj("feeds", feeds));
            }
        });

        router.add("api", "GET", "/api/v1/complaints/{userId}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                final Store.User u = UserRoutes.user(s, r.vars.get("userId"));
                String type = r.p("type");
                List<Store.Complaint> all = new ArrayList<Store.Complaint>();
                if (type.equals("votedUp")) {
                    for (Store.Complaint c : live(s)) if (c.votes.containsKey(u.id)) all.add(c);
                    Collections.sort(all, new Comparator<Store.Complaint>() {
                        @Override
                        public int compare(Store.Complaint a, Store.Complaint b) {
                            return Long.compare(b.votes.get(u.id), a.votes.get(u.id));
                        }
                    });
                } else if (type.equals("shared")) {
                    for (int i = s.shares.size() - 1; i >= 0; i--) {
                        Store.Share sh = s.shares.get(i);
                        if (sh.user == u && !sh.complaint.deleted && !all.contains(sh.complaint)) all.add(sh.complaint);
                    }
                } else {
                    for (Store.Complaint c : live(s)) {
                        if ((type.equals("posted") && c.user == u)
                                || (type.equals("user") && Store.affected(c, u))
                                || (type.equals("city") && u.city != null && c.city == u.city)) all.add(c);
                    }
                    if (!type.equals("posted") && !type.equals("user") && !type.equals("city")) {
                        throw Res.invalid("type", "Unknown list type " + type + ".");
                    }
                }
                return list(s, all, r, me);
            }
        });

        Router.Handler nearby = new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                final double lat = Store.number(r.vars.get("lat"));
                final double lng = Store.number(r.vars.get("lng"));
                String cityId = r.vars.containsKey("cityId") ? r.vars.get("cityId") : "";
                List<Store.Complaint> all = new ArrayList<Store.Complaint>();
                for (Store.Complaint c : live(s)) {
                    if (cityId.isEmpty() || (c.city != null && String.valueOf(c.city.id).equals(cityId))) all.add(c);
                }
                if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) {
                    Collections.sort(all, new Comparator<Store.Complaint>() {
                        @Override
                        public int compare(Store.Complaint a, Store.Complaint b) {
                            return Double.compare(Store.distance(lat, lng, Store.number(a.latitude), Store.number(a.longitude)),
                                    Store.distance(lat, lng, Store.number(b.latitude), Store.number(b.longitude)));
                        }
                    });
                }
                return list(s, all, r, me);
            }
        };
        router.add("api", "GET", "/api/v1/near-by-complaints/{cityId}/{lat}/{lng}", nearby);
        router.add("api", "GET", "/api/v1/near-by-complaints/{lat}/{lng}", nearby);

        router.add("api", "GET", "/api/v1/search", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                String q = r.p("q").toLowerCase();
                List<Store.Complaint> all = new ArrayList<Store.Complaint>();
                for (Store.Complaint c : live(s)) {
                    String text = (c.description + " " + c.category.group + " " + c.category.title + " " + c.location + " "
                            + wId(c) + " " + (c.ward == null ? "" : c.ward.name) + " " + (c.city == null ? "" : c.city.name)).toLowerCase();
                    if (text.contains(q)) all.add(c);
                }
                return list(s, all, r, me);
            }
        });

        router.add("api", "GET,POST", "/api/v1/complaint/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Complaint c = complaint(s, r.vars.get("id"));
                Map<String, Object> data = item(s, c, me);
                List<Object> comments = new ArrayList<Object>();
                for (int i = c.comments.size() - 1; i >= 0; i--) comments.add(comment(c.comments.get(i)));
                data.put("comments", comments);
                List<Object> voters = new ArrayList<Object>();
                List<Integer> ids = new ArrayList<Integer>(c.votes.keySet());
                Collections.reverse(ids);
                for (Integer id : ids) {
                    Store.User v = s.users.get(id);
                    voters.add(Json.obj("id", v.id, "fullName", UserRoutes.name(v), "userFullName", UserRoutes.name(v),
                            "picture", v.picture, "followingStatus", UserRoutes.yn(s.follows(me, v)),
                            "votedupOn", Store.ago(c.votes.get(id)),
                            "counts", Json.obj("postedComplaints", s.posted(v), "voteups", s.voteups(v),
                                    "complaintsShared", s.shared(v), "following", s.following(v), "followers", s.followers(v))));
                }
                data.put("votedupUsers", voters);
                return Res.ok(200, "", Json.obj("complaint", data));
            }
        });

        router.add("api", "POST", "/api/v1/upload/complaint", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                if (r.files.isEmpty()) throw Res.invalid("files", "Choose a picture.");
                List<Object> ids = new ArrayList<Object>();
                for (Req.Part p : r.files) ids.add(s.upload(me, p).id);
                return Res.ok(201, "Picture uploaded.", Json.obj("fid", ids));
            }
        });

        router.add("api", "POST", "/api/v1/complaint", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Category category = null;
                for (Store.Category k : s.categories) if (String.valueOf(k.id).equals(r.p("category_id"))) category = k;
                if (category == null) throw Res.invalid("category_id", "Choose a category.");
                if (r.p("description").length() < 10) throw Res.invalid("description", "Describe the problem in at least 10 characters.");
                double lat = Store.number(r.p("latitude"));
                double lng = Store.number(r.p("longitude"));
                if (Double.isNaN(lat) || Double.isNaN(lng) || lat == 0 || lng == 0) throw Res.invalid("latitude", "Choose the location of the problem.");
                if (r.p("location").isEmpty()) throw Res.invalid("location", "Choose the location of the problem.");
                String mobile = r.p("mobile_number");
                if (!mobile.isEmpty() && !Store.isMobile(mobile)) throw Res.invalid("mobile_number", "Enter a valid 10 digit mobile number.");
                for (Store.Complaint c : s.complaints.values()) {
                    if (!c.deleted && c.user == me && c.category == category && c.description.equals(r.p("description"))
                            && System.currentTimeMillis() - c.created < 120000) {
                        return Res.ok(200, "Complaint already posted.", item(s, c, me));
                    }
                }
                if (!mobile.isEmpty() && me.mobile.isEmpty() && s.byLogin(mobile) == null) me.mobile = mobile;
                Store.Complaint c = new Store.Complaint();
                c.id = s.next("complaint");
                c.user = me;
                c.category = category;
                c.description = r.p("description");
                c.location = r.p("location");
                c.latitude = r.p("latitude");
                c.longitude = r.p("longitude");
                c.ward = s.nearestWard(lat, lng);
                c.city = c.ward != null ? c.ward.city : s.nearestCity(lat, lng);
                c.pictures.addAll(s.ownUploads(me, r.list("file_id")));
                c.activityUser = me;
                s.complaints.put(c.id, c);
                return Res.ok(201, "Your complaint " + wId(c) + " is posted.", item(s, c, me));
            }
        });

        router.add("api", "DELETE", "/api/v1/complaint/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Complaint c = complaint(s, r.vars.get("id"));
                if (c.user != me) throw Res.fail(403, "Only the person who posted a complaint can delete it.");
                if (c.statusId != 1 && c.statusId != 5) throw Res.fail(422, "Only open or closed complaints can be deleted.");
                c.deleted = true;
                return Res.ok(200, "Complaint deleted.");
            }
        });

        router.add("api", "POST", "/api/v1/voteup", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Complaint c = complaint(s, r.p("complaint_id"));
                if (c.user == me) throw Res.fail(422, "You posted this complaint.");
                if (c.votes.containsKey(me.id)) return Res.ok(200, "You have already voted up this complaint.");
                c.votes.put(me.id, System.currentTimeMillis());
                activity(c, "voted_up", me);
                s.notify(c.user, me, "complaint_voteup", c.id, UserRoutes.name(me) + " voted up your complaint", excerpt(c), "detail");
                return Res.ok(201, "Voted up.");
            }
        });

        router.add("api", "POST", "/api/v1/share/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.Share share = new Store.Share();
                share.user = r.me();
                share.complaint = complaint(s, r.vars.get("id"));
                share.service = r.p("share_service").isEmpty() ? "facebook" : r.p("share_service");
                s.shares.add(share);
                return Res.ok(200, "Share recorded.");
            }
        });

        router.add("api", "GET", "/api/v1/complaint/{id}/comments", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                r.me();
                Store.Complaint c = complaint(s, r.vars.get("id"));
                List<Store.Comment> all = new ArrayList<Store.Comment>(c.comments);
                Collections.reverse(all);
                List<Object> items = new ArrayList<Object>();
                for (Store.Comment cm : Store.page(all, r.p("page"), PAGE)) items.add(comment(cm));
                boolean more = all.size() > Store.pageNumber(r.p("page")) * PAGE;
                return Res.ok(200, "", Json.obj("comments", items, "pagination", Json.obj("hasMore", more)));
            }
        });

        router.add("api", "POST", "/api/v1/complaint/{id}/comments", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Complaint c = complaint(s, r.vars.get("id"));
                if (r.p("description").isEmpty()) throw Res.invalid("description", "Write a comment.");
                Store.Comment cm = addComment(s, c, me, r.p("description"), c.statusId, r.list("file_id"));
                activity(c, "commented", me);
                s.notify(c.user, me, "complaint_comment", c.id, UserRoutes.name(me) + " commented on your complaint", cm.description, "detail");
                return Res.ok(201, "Comment posted.", Json.obj("comment", comment(cm), "counts", Json.obj("comments", c.comments.size())));
            }
        });

        router.add("api", "POST", "/api/v1/complaint/{id}/status", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.Complaint c = complaint(s, r.vars.get("id"));
                int status = (int) Store.number(r.p("status_id"));
                if (!Store.affected(c, me)) throw Res.fail(422, "Only the poster or a voter can change the status.");
                boolean resolve = status == 3 && (c.statusId == 1 || c.statusId == 2 || c.statusId == 4 || c.statusId == -1);
                boolean reopen = status == 4 && c.statusId == 3;
                if (!resolve && !reopen) {
                    throw Res.invalid("status_id", "A complaint that is " + statusTitle(c.statusId) + " cannot be marked " + statusTitle(status) + ".");
                }
                c.statusId = status;
                Store.Comment cm = addComment(s, c, me, r.p("remark"), status, r.list("file_id"));
                activity(c, "status", me);
                String title = "Complaint " + wId(c) + " is " + statusTitle(status);
                String desc = UserRoutes.name(me) + " marked it " + statusTitle(status).toUpperCase() + (cm.description.isEmpty() ? "" : ": " + cm.description);
                s.notify(c.user, me, "complaint_status", c.id, title, desc, "detail");
                for (Integer voter : c.votes.keySet()) {
                    s.notify(s.users.get(voter), me, "complaint_status", c.id, title, desc, "detail");
                }
                return Res.ok(201, "Status changed to " + statusTitle(status) + ".",
                        Json.obj("statusId", status, "statusTitle", statusTitle(status), "comment", comment(cm)));
            }
        });

        router.add("api", "GET", "/api/v1/categories", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.City city = s.city(r.p("cityId"));
                String search = r.p("search").toLowerCase();
                List<Object> data = new ArrayList<Object>();
                for (Store.Category k : s.categories) {
                    boolean keep = r.p("type").equals("popular")
                            ? (city == null ? !k.popularIn.isEmpty() : k.popularIn.contains(city.id))
                            : (k.title + " " + k.group).toLowerCase().contains(search);
                    if (keep) data.add(Json.obj("id", k.id, "title", k.title, "picture", k.picture, "category", k.group));
                }
                return Res.ok(200, "", data);
            }
        });
    }

    static Store.Comment addComment(Store s, Store.Complaint c, Store.User me, String text, int status, List<String> fileIds) {
        Store.Comment cm = new Store.Comment();
        cm.id = s.next("comment");
        cm.user = me;
        cm.description = text;
        cm.statusId = status;
        cm.pictures.addAll(s.ownUploads(me, fileIds));
        c.comments.add(cm);
        return cm;
    }
}
