/*
 * Final subclass of RequestHelper that declares no members of its own.
 */
package app.fade;

public final class FadeTransition extends RequestHelper {
}
