/*
 * Type with no fields or methods of its own; instances carry no state.
 */
package app.serializer;

public final class EmptyHolder {
}
