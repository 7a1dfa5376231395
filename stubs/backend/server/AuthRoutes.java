package server;

import java.util.Map;

/**
 * Sign-up, sign-in, passwords and OTPs (api host). Every answer with a user carries the user
 * envelope of UserRoutes.envelope.
 *
 * POST /api/v1/user                     login_id (email or 10-digit mobile), mac_address, device_token, device_os.
 *                                       201 when the account is made now, 200 when it existed.
 *                                       Email: apiToken only while no password is set (auth/password then sets it).
 *                                       Mobile: always sends a fresh OTP and answers mobileVerified "No"
 *                                       with no apiToken (auth/verify-otp signs in). 422 for any other login_id.
 * POST /api/v1/auth/social              email, provider, social_user_id: finds (by social id, then email)
 *                                       or makes the user, marks socialUser Yes; 201/200 with apiToken.
 * PUT /api/v1/auth                      email (the login id: email or mobile), password. 200 with apiToken;
 *                                       401 wrong password; 422 unknown account or no password set.
 * PATCH|POST|PUT /api/v1/auth/password  (token) password (6+ characters): sets it; 200 with apiToken.
 * PATCH|POST|PUT /api/v1/auth/generate-otp?login_id=  a fresh OTP for a known account:
 *                                       200 {message} (no data); 422 unknown account.
 * POST /api/v1/auth/verify-otp          login_id, otp (page=login accepted, not needed): 200 with a new
 *                                       apiToken and the flags at data level too; marks the mobile or email
 *                                       verified. Wrong code 422; 5 wrong codes 423 (the code is dropped).
 * PATCH also arrives as POST with X-HTTP-Method-Override: PATCH or a _method=PATCH field.
 */
final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(Router router, final Store s) {
        router.add("api", "POST", "/api/v1/user", new Router.Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object handle(Req r) {
                String loginId = r.p("login_id").toLowerCase();
                boolean mobile = Store.isMobile(loginId);
                if (!mobile && !Store.isEmail(loginId)) {
                    throw Res.invalid("login_id", "Enter a valid email address or a 10 digit mobile number.");
                }
                Store.User u = s.byLogin(loginId);
                boolean created = u == null;
                if (created) {
                    u = s.newUser();
                    if (mobile) u.mobile = loginId;
                    else u.email = loginId;
                    u.signedUpWith = mobile ? "mobile" : "email";
                }
                int code = created ? 201 : 200;
                if (mobile) {
                    if (u.socialUser) return Res.ok(code, "Already signed up.", UserRoutes.envelope(s, u, u, ""));
                    s.sendOtp(loginId, u);
                    Map<String, Object> data = UserRoutes.envelope(s, u, u, "");
                    data.put("mobileVerified", "No");
                    ((Map<String, Object>) data.get("profile")).put("mobileVerified", "No");
                    return Res.ok(code, "OTP sent to " + loginId, data);
                }
                String token = !u.passwordSet && !u.socialUser ? s.newToken(u) : "";
                return Res.ok(code, created ? "Account created." : "Welcome back.", UserRoutes.envelope(s, u, u, token));
            }
        });

        router.add("api", "POST", "/api/v1/auth/social", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                String email = r.p("email").toLowerCase();
                String provider = r.p("provider").isEmpty() ? "facebook" : r.p("provider");
                String socialId = r.p("social_user_id");
                if (socialId.isEmpty()) throw Res.invalid("social_user_id", "The social user id is required.");
                if (!Store.isEmail(email)) throw Res.invalid("email", "A valid email address is required.");
                Store.User u = null;
                for (Store.User x : s.users.values()) {
                    if (x.socialProvider.equals(provider) && x.socialId.equals(socialId)) u = x;
                }
                if (u == null) u = s.byLogin(email);
                boolean created = u == null;
                if (created) {
                    u = s.newUser();
                    u.email = email;
                    u.signedUpWith = provider;
                }
                u.socialUser = true;
                u.socialProvider = provider;
                u.socialId = socialId;
                u.emailVerified = true;
                return Res.ok(created ? 201 : 200, "Signed in with " + provider + ".", UserRoutes.envelope(s, u, u, s.newToken(u)));
            }
        });

        router.add("api", "PUT", "/api/v1/auth", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User u = s.byLogin(r.p("email"));
                if (u == null) throw Res.invalid("email", "No account found for " + r.p("email") + ".");
                if (!u.passwordSet) throw Res.invalid("password", "No password is set for this account. Use forgot password.");
                if (!s.checkPassword(u, r.params.containsKey("password") ? r.params.get("password") : "")) {
                    throw Res.fail(401, "Incorrect password.");
                }
                return Res.ok(200, "Signed in.", UserRoutes.envelope(s, u, u, s.newToken(u)));
            }
        });

        router.add("api", "PATCH,POST,PUT", "/api/v1/auth/password", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Store.User u = r.me();
                String password = r.p("password");
                if (password.length() < 6) throw Res.invalid("password", "The password must be at least 6 characters.");
                s.setPassword(u, password);
                return Res.ok(200, "Password saved.", UserRoutes.envelope(s, u, u, r.token));
            }
        });

        router.add("api", "PATCH,POST,PUT", "/api/v1/auth/generate-otp", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                String loginId = r.p("login_id");
                Store.User u = s.byLogin(loginId);
                if (u == null) throw Res.invalid("login_id", "No account found for " + loginId + ".");
                s.sendOtp(loginId, u);
                return Res.ok(200, "OTP sent to " + loginId);
            }
        });

        router.add("api", "POST", "/api/v1/auth/verify-otp", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                String loginId = r.p("login_id").toLowerCase();
                Store.Otp otp = s.otps.get(loginId);
                if (otp == null) throw Res.invalid("otp", "No OTP was sent to " + r.p("login_id") + ". Ask for a new one.");
                if (!otp.code.equals(r.p("otp"))) {
                    if (++otp.tries >= 5) {
                        s.otps.remove(loginId);
                        throw Res.fail(423, "Too many wrong attempts. Ask for a new OTP.");
                    }
                    throw Res.invalid("otp", "The OTP is not correct.");
                }
                s.otps.remove(loginId);
                Store.User u = otp.user;
                if (Store.isMobile(loginId)) u.mobileVerified = true;
                else u.emailVerified = true;
                return Res.ok(200, "OTP verified.", UserRoutes.envelope(s, u, u, s.newToken(u)));
            }
        });
    }
}
