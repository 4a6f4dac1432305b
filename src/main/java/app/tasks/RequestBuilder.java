/*
 * Turns a URL string into an OkHttp GET request and holds one OkHttpClient in a static field
 * shared by all instances. The constructor creates the client on first use, so a RequestBuilder
 * must be constructed before client is read.
 */
package app.tasks;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestBuilder {
    public static OkHttpClient client;

    public final Request buildRequest(String url) {
        Request.Builder requestBuilder = new Request.Builder();
        if (url == null) {
            throw new NullPointerException("url == null");
        } else {
            String socketUrl;
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                socketUrl = "http:" + url.substring(3);
            } else {
                if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                    socketUrl = "https:" + url.substring(4);
                } else {
                    socketUrl = url;
                }
            }

            HttpUrl httpUrl = HttpUrl.parse(socketUrl);

            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + socketUrl);
            } else {
                requestBuilder.url(httpUrl);
                return requestBuilder.build();
            }
        }
    }

    public RequestBuilder() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }
}
