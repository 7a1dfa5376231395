package server;

import java.util.Map;

/**
 * Users (api host); every route needs the token.
 *
 * GET  /api/v1/user/{userId}             the user envelope; apiToken is the caller's own token when
 *                                        {userId} is the caller, else ""; following = does the caller follow them.
 * PUT|POST /api/v1/user/location     home location: location (address text), latitude, longitude.
 *                                        The nearest seeded ward (and its city) is stored with them;
 *                                        200 with the envelope (location.location/city/cityId/ward/wardId).
 *                                        422 when location is empty or a coordinate is missing or 0.
 * PUT /api/v1/user                  profile update (UpdateProfile): full_name, email, mobile (each optional;
 *                                        only the ones sent change). A new mobile is stored unverified and
 *                                        gets an OTP (verify with auth/verify-otp, login_id = the new mobile); a new email
 *                                        is stored unverified. 422 on a bad or taken email/mobile or an empty
 *                                        full_name, and then nothing changes. 200 envelope.
 * POST /api/v1/user/avatar               multipart, file part "file" (module=users ignored): sets the
 *                                        picture; 200 {data:{avatarUrl}}. 422 without a file.
 * POST /api/v1/follow/{userId}           toggle: 201 now following (the user gets a "started_following"
 *                                        notification), 200 no longer following. 422 for oneself.
 */
final class UserRoutes {
    private UserRoutes() {
    }

    /**
     * The user envelope: the flags sit both at data level and in profile; counts carry followerslogin too.
     * profile.fullName is the name the user gave, else the login id (nameUpdated tells which).
     */
    static Map<String, Object> envelope(Store s, Store.User u, Store.User viewer, String token) {
        Map<String, Object> profile = Json.obj(
                "fullName", name(u), "email", u.email, "mobileNumber", u.mobile, "picture", u.picture,
                "passwordSet", yn(u.passwordSet), "emailVerified", yn(u.emailVerified),
                "mobileVerified", yn(u.mobileVerified), "nameUpdated", yn(u.nameUpdated),
                "socialUser", yn(u.socialUser), "status", "active", "isOnline", "No", "signedUpWith", u.signedUpWith);
        Map<String, Object> location = Json.obj(
                "location", u.location, "latitude", u.latitude, "longitude", u.longitude,
                "ward", u.ward == null ? "" : u.ward.name, "wardId", u.ward == null ? "" : String.valueOf(u.ward.id),
                "city", u.city == null ? "" : u.city.name, "cityId", u.city == null ? "" : String.valueOf(u.city.id));
        int followers = s.followers(u);
        Map<String, Object> counts = Json.obj(
                "postedComplaints", s.posted(u), "voteups", s.voteups(u), "complaintsShared", s.shared(u),
                "following", s.following(u), "followers", followers, "followerslogin", followers);
        return Json.obj("id", u.id, "apiToken", token, "following", yn(s.follows(viewer, u)),
                "passwordSet", yn(u.passwordSet), "emailVerified", yn(u.emailVerified),
                "mobileVerified", yn(u.mobileVerified), "nameUpdated", yn(u.nameUpdated),
                "profile", profile, "location", location, "counts", counts);
    }

    static String yn(boolean b) {
        return b ? "Yes" : "No";
    }

    static Store.User user(Store s, String id) {
        try {
            Store.User u = s.users.get(Integer.parseInt(id.trim()));
            if (u != null) return u;
        } catch (NumberFormatException ignored) {
        }
        throw Res.fail(404, "User not found.");
    }

    static void register(Router router, final Store s) {
        router.add("api", "GET", "/api/v1/user/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.User u = user(s, r.vars.get("id"));
                return Res.ok(200, "", envelope(s, u, me, u == me ? r.token : ""));
            }
        });

        router.add("api", "PUT,POST", "/api/v1/user/location", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                double lat = Store.number(r.p("latitude"));
                double lng = Store.number(r.p("longitude"));
                if (r.p("location").isEmpty()) throw Res.invalid("location", "The location is required.");
                if (Double.isNaN(lat) || Double.isNaN(lng) || lat == 0 || lng == 0) {
                    throw Res.invalid("latitude", "Pick a place on the map.");
                }
                me.location = r.p("location");
                me.latitude = r.p("latitude");
                me.longitude = r.p("longitude");
                me.ward = s.nearestWard(lat, lng);
                me.city = me.ward != null ? me.ward.city : s.nearestCity(lat, lng);
                s.announceTo(me);
                return Res.ok(200, "Location saved.", envelope(s, me, me, r.token));
            }
        });

        router.add("api", "PUT", "/api/v1/user", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                String message = "Profile updated.";
                String email = r.p("email").toLowerCase();
                String mobile = r.p("mobile");
                boolean newEmail = r.params.containsKey("email") && !email.equals(me.email);
                boolean newMobile = r.params.containsKey("mobile") && !mobile.equals(me.mobile);
                // every check before any change, so a refused update changes nothing
                if (newEmail && !Store.isEmail(email)) throw Res.invalid("email", "Enter a valid email address.");
                if (newEmail && s.byLogin(email) != null) throw Res.invalid("email", "This email address is already in use.");
                if (newMobile && !Store.isMobile(mobile)) throw Res.invalid("mobile", "Enter a valid 10 digit mobile number.");
                if (newMobile && s.byLogin(mobile) != null) throw Res.invalid("mobile", "This mobile number is already in use.");
                if (r.params.containsKey("full_name") && r.p("full_name").isEmpty()) throw Res.invalid("full_name", "The name is required.");
                if (newEmail) {
                    me.email = email;
                    me.emailVerified = false;
                }
                if (newMobile) {
                    me.mobile = mobile;
                    me.mobileVerified = false;
                    s.sendOtp(mobile, me);
                    message = "Profile updated. OTP sent to " + mobile;
                }
                if (r.params.containsKey("full_name")) {
                    me.fullName = r.p("full_name");
                    me.nameUpdated = true;
                }
                return Res.ok(200, message, envelope(s, me, me, r.token));
            }
        });

        router.add("api", "POST", "/api/v1/user/avatar", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                if (r.files.isEmpty()) throw Res.invalid("file", "Choose a picture.");
                me.picture = s.upload(me, r.files.get(0)).url();
                return Res.ok(200, "Profile picture updated.", Json.obj("avatarUrl", me.picture));
            }
        });

        router.add("api", "POST", "/api/v1/follow/{id}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User me = r.me();
                Store.User u = user(s, r.vars.get("id"));
                if (u == me) throw Res.invalid("follow", "You cannot follow yourself.");
                String key = me.id + ">" + u.id;
                if (s.follows.remove(key)) return Res.ok(200, "You no longer follow " + name(u) + ".");
                s.follows.add(key);
                s.notify(u, me, "started_following", me.id, name(me) + " started following you", "", "profile");
                return Res.ok(201, "You now follow " + name(u) + ".");
            }
        });
    }

    /** A display name: the full name, else the login id. */
    static String name(Store.User u) {
        if (!u.fullName.isEmpty()) return u.fullName;
        return u.email.isEmpty() ? u.mobile : u.email;
    }
}
