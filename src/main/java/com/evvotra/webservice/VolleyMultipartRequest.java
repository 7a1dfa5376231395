/*
 * Builds a multipart/form-data body in memory for whatever method the caller passes, and hands the
 * server's raw response to the listener without parsing it. getBody asks getParams for text fields
 * and getByteData for files, both hooks that a subclass overrides. It writes every text part
 * before any file part and ends with the closing boundary, which getBodyContentType announces.
 * Callers read the response bytes themselves, as CommentsActivity does for the uploaded file id.
 */
package com.evvotra.webservice;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends a multipart/form-data body: one text part per entry of getParams() and one file part per
 * entry of getByteData(). The listener gets the raw response.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Made once per request from the clock in milliseconds; the Content-Type header and the body
     * must use this same string or the server cannot split the parts.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * The file parts, by form key. Subclasses override it; none by default.
     */
    protected Map<String, DataPart> getByteData() {
        // Null means no file parts, and getBody then skips the file loop.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Volley's default getParams returns null, hence the check; a request with neither params
        // nor files still gets a body holding just the closing line.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                write(bos, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                // For key files[0] and name image7.jpg this writes the part header with
                // filename="image7.jpg" and its Content-Type, then the blank line that must
                // precede the bytes.
                write(bos, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + part.fileName + "\"\r\n"
                        + "Content-Type: " + part.type + "\r\n\r\n");
                bos.write(part.content, 0, part.content.length);
                // Each part's data must end with CRLF before the next boundary line.
                write(bos, "\r\n");
            }
        }
        // The closing delimiter carries a trailing "--".
        write(bos, "--" + boundary + "--\r\n");
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) {
        // Headers and text values are encoded as UTF-8, matching the charset declared in each text
        // part.
        byte[] bytes = text.getBytes(UTF_8);
        bos.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes and content type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
