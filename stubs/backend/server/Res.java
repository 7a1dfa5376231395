package server;

import java.util.Collections;
import java.util.Map;

/** Response bodies: every one carries httpCode (the HTTP status) and message. */
final class Res {
    private Res() {
    }

    /** A failure thrown from a route; its body is sent as is. */
    static final class Fail extends RuntimeException {
        final Map<String, Object> body;

        Fail(Map<String, Object> body) {
            super(String.valueOf(body.get("message")), null, false, false);
            this.body = body;
        }
    }

    static Map<String, Object> ok(int code, String message) {
        return Json.obj("httpCode", code, "message", message);
    }

    static Map<String, Object> ok(int code, String message, Object data) {
        return Json.obj("httpCode", code, "message", message, "data", data);
    }

    static Fail fail(int code, String message) {
        return new Fail(ok(code, message));
    }

    /** 422 with errors {field: [text]}, shown by the app as an alert. */
    static Fail invalid(String field, String text) {
        Map<String, Object> body = ok(422, "The given data was invalid.");
        body.put("errors", Json.obj(field, Collections.singletonList(text)));
        return new Fail(body);
    }
}
