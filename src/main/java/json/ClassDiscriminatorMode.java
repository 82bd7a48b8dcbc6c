/*
 * Enum of three class discriminator modes, stored in JsonBuilder.classDiscriminatorMode.
 */
package json;

public enum ClassDiscriminatorMode {
    NONE,
    ALL_JSON_OBJECTS,
    POLYMORPHIC
}
