package server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The www host (no token needed).
 *
 * GET /android/app_version.php                {icmyc_chattisgarh: the seeded version code, or the system property
 *                                             backend.app.version when set (read at every request, so a test
 *                                             can publish a newer version without touching the store)}
 * GET /android/primer_card.php?cityID=        showPrimerCard (true when the city has seeded cards),
 *                                             data [{imageURL,title,redirectUrl,showTitle,imageHeight,textColor}],
 *                                             cityPulse {showCityPulse, cityPulseData {navigationTitle, redirectUrl}}
 * GET /uploads/{fileId}/{name}                the bytes of an uploaded file, with its content type
 * GET /android/images/{name}              a picture of stubs/backend/images (the seeded primer cards', the home
 *                                             feed's action cards', and any a push's image_url names)
 */
final class WwwRoutes {
    private WwwRoutes() {
    }

    static void register(Router router, final Store s) {
        router.add("www", "GET", "/android/app_version.php", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> body = Res.ok(200, "");
                body.put("icmyc_chattisgarh", Integer.getInteger("backend.app.version", s.appVersion));
                return body;
            }
        });

        router.add("www", "GET", "/android/primer_card.php", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> cards = new ArrayList<Object>();
                for (Store.Primer p : s.primers) {
                    if (String.valueOf(p.cityId).equals(r.p("cityID"))) {
                        cards.add(Json.obj("imageURL", p.image, "title", p.title, "redirectUrl", p.redirect,
                                "showTitle", p.showTitle, "imageHeight", p.height, "textColor", p.textColor));
                    }
                }
                String[] pulse = null;
                try {
                    pulse = s.cityPulse.get(Integer.parseInt(r.p("cityID")));
                } catch (NumberFormatException ignored) {
                }
                Map<String, Object> body = Res.ok(200, "", cards);
                body.put("showPrimerCard", !cards.isEmpty());
                body.put("cityPulse", Json.obj("showCityPulse", pulse != null, "cityPulseData",
                        Json.obj("navigationTitle", pulse == null ? "" : pulse[0], "redirectUrl", pulse == null ? "" : pulse[1])));
                return body;
            }
        });

        router.add("www", "GET", "/uploads/{id}/{name}", new Router.Handler() {
            @Override
            public Object handle(Req r) {
                try {
                    Store.Upload u = s.uploads.get(Integer.parseInt(r.vars.get("id")));
                    if (u != null) return u;
                } catch (NumberFormatException ignored) {
                }
                throw Res.fail(404, "File not found.");
            }
        });

        router.add("www", "GET", "/android/images/{name}", new Router.Handler() {
            @Override
            public Object handle(Req r) throws IOException {
                File f = new File(s.images, r.vars.get("name"));
                if (!f.isFile()) throw Res.fail(404, "File not found.");
                Store.Upload u = new Store.Upload();
                u.name = f.getName();
                u.type = URLConnection.guessContentTypeFromName(u.name);
                u.data = Files.readAllBytes(f.toPath());
                return u;
            }
        });
    }
}
