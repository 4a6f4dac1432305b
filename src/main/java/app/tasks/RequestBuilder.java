package app.tasks;

import c.u;

/**
 * Turns a URL string into a request for one client shared by all instances.
 */
public class RequestBuilder {
    public static u client;

    public final c.x buildRequest(String url) {
        c.x.a_2 requestBuilder = new c.x.a_2();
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

            c.r.a_2 httpUrlBuilder = new c.r.a_2();
            c.r httpUrl = null;
            if (httpUrlBuilder.d(null, socketUrl) == c.r.a_2.a_3.SUCCESS) {
                httpUrl = httpUrlBuilder.a();
            }

            // A URL that does not parse throws IllegalArgumentException naming it.
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + socketUrl);
            } else {
                requestBuilder.d(httpUrl);
                return requestBuilder.a();
            }
        }
    }

    /**
     * The client is created only by the first instance and reused afterwards.
     */
    public RequestBuilder() {
        if (client == null) {
            client = new u();
        }
    }
}
