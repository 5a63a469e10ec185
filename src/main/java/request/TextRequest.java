/*
 * Builds a multipart/form-data body for a Volley request, with text parts from getParams and file
 * parts from getFiles, all separated by one boundary. The listener then gets the unparsed
 * NetworkResponse. getBodyContentType and getBody must agree on the boundary, so it is fixed once
 * per instance. A subclass fills the body by overriding getParams or getFiles.
 */
package request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalrilix.kedaimaster.utils.NamedBytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request sent as multipart/form-data: the text parts come from getParams and the file
 * parts from getFiles. The listener gets the raw NetworkResponse.
 */
public class TextRequest extends Request<NetworkResponse> {
    /**
     * Fixed at construction, so the content-type header and every delimiter in the body match,
     * e.g. kedaimaster-<millis>.
     */
    private final String boundary = "kedaimaster-" + System.currentTimeMillis();
    private final Response.Listener listener;

    public TextRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** File parts by field name; empty when the request carries no file. */
    public HashMap getFiles() {
        // A fresh empty map, so the file loop in getBody adds no part unless a subclass overrides
        // this.
        return new HashMap();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, which the check below skips. Each entry
            // becomes one part, in the map's key-set order, and a null value is sent as an empty
            // string.
            Map params = getParams();
            if (params != null) {
                for (Object key : params.keySet()) {
                    Object value = params.get(key);
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                    write(out, (value == null ? "" : value.toString()) + "\r\n");
                }
            }
            Map files = getFiles();
            if (files != null) {
                for (Object key : files.keySet()) {
                    // Each value must be a NamedBytes: its name goes into filename and its bytes
                    // follow the blank line unchanged.
                    NamedBytes file = (NamedBytes) files.get(key);
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.name + "\"\r\n");
                    write(out, "Content-Type: image/jpeg\r\n\r\n");
                    out.write(file.data);
                    write(out, "\r\n");
                }
            }
            // The closing delimiter is written even when no part was added, leaving a body of just
            // --boundary--.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response passes through whole, with a cache entry built from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
