/*
 * Holds one string, received as bind_token and exposed read-only as bindToken.
 */
package app.serializer

public class BindToken(bind_token: String) {
    public val bindToken: String = bind_token
}
