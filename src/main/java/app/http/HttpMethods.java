package app.http;

/**
 * The method codes that the request builders carry: 1 is GET (query only), 5 is POST (with a body).
 */
public final class HttpMethods {

    private HttpMethods() {
    }

    public static String toName(int code) {
        switch (code) {
            case 1:
                return "GET";
            case 5:
                return "POST";
            default:
                throw new IllegalArgumentException("Unknown method code " + code);
        }
    }
}
