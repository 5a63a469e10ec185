/*
 * Builds the app's two Volley string requests in one class, with a mode field choosing how the
 * body, content type and headers are produced. The first constructor sets mode 0 and makes a
 * DELETE (Volley method 3) that carries a bearer token. The second sets mode 1 and makes a POST
 * (method 1) whose body is a JSON string. The token field holds either the token or that JSON
 * text, so every override reads it according to mode.
 */
package app.product;

import com.android.volley.toolbox.StringRequest;

import com.dalrilix.kedaimaster.activitys.LoginResponseCallback;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AuthenticateRequest extends StringRequest {
    // 0: request authorized with a bearer token; 1: login request with a JSON body.
    public final int mode;
    public final String token;

    public AuthenticateRequest(String url, ProductDeleteCallback listener, ProductDeleteCallback response, String token) {
        super(3, url, listener, response);
        this.mode = 0;
        this.token = token;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        switch (mode) {
            // Mode 1 sends the stored JSON text as UTF-8 bytes; a null string gives no body at
            // all.
            case 1:
                String body = token;
                if (body == null) {
                    return null;
                }
                return body.getBytes(StandardCharsets.UTF_8);
            default:
                return super.getBody();
        }
    }

    @Override
    public String getBodyContentType() {
        switch (mode) {
            case 1:
                return "application/json; charset=utf-8";
            default:
                return super.getBodyContentType();
        }
    }

    @Override
    public final Map getHeaders() {
        switch (mode) {
            case 0:
                HashMap map = new HashMap();
                map.put("Accept", "application/json");
                String token = this.token;
                // The literal text "null" is treated like a missing token, so no Authorization
                // header is sent for it.
                if (token != null && !token.equals("null")) {
                    map.put("Authorization", "Bearer " + token);
                }
                return map;
            default:
                HashMap hashMap = new HashMap();
                hashMap.put("Content-Type", "application/json");
                return hashMap;
        }
    }

    public AuthenticateRequest(LoginResponseCallback errorListener, LoginResponseCallback responseListener, String jsonBody) {
        super(1, "https://api.store.example/authenticate", errorListener, responseListener);
        this.mode = 1;
        this.token = jsonBody;
    }
}
