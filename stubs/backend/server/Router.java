package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Routes by host space ("api", "events", "www"), method and path pattern; a {name} segment
 * matches any one segment and lands in Req.vars. Each area's route file registers its routes
 * in BackendServer.start().
 */
final class Router {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        String space;
        List<String> methods;
        String[] segments;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<Route>();

    /** methods: comma separated, e.g. "GET,POST"; pattern: "/api/v1/user/{id}". */
    void add(String space, String methods, String pattern, Handler handler) {
        Route route = new Route();
        route.space = space;
        route.methods = Arrays.asList(methods.split(","));
        route.segments = split(pattern);
        route.handler = handler;
        routes.add(route);
    }

    Object dispatch(Req r) throws Exception {
        String[] segments = split(r.path);
        boolean pathFound = false;
        for (Route route : routes) {
            if (!route.space.equals(r.space) || route.segments.length != segments.length) continue;
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                match = route.segments[i].startsWith("{") || route.segments[i].equals(segments[i]);
            }
            if (!match) continue;
            pathFound = true;
            if (!route.methods.contains(r.method)) continue;
            for (int i = 0; i < segments.length; i++) {
                if (route.segments[i].startsWith("{")) {
                    r.vars.put(route.segments[i].substring(1, route.segments[i].length() - 1), segments[i]);
                }
            }
            return route.handler.handle(r);
        }
        throw Res.fail(pathFound ? 405 : 404, pathFound ? "Method not allowed" : "Not found");
    }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.isEmpty() ? new String[0] : p.split("/");
    }
}
