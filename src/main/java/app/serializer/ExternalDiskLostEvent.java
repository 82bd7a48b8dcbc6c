/*
 * Event class with no fields, so its instances carry no data beyond their type.
 */
package app.serializer;

public final class ExternalDiskLostEvent {
}
