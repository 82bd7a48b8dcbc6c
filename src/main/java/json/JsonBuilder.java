/*
 * Mutable bag of JSON settings; every field is public and none has an initializer, so booleans
 * start false and references start null until they are assigned.
 */
package json;

import kotlinx.serialization.modules.SerializersModule;

public final class JsonBuilder {
    public boolean encodeDefaults;
    public boolean ignoreUnknownKeys;
    public boolean isLenient;
    public boolean allowStructuredMapKeys;
    public String prettyPrintIndent;
    public boolean prettyPrint;
    public String classDiscriminator;
    public ClassDiscriminatorMode classDiscriminatorMode;
    public boolean useArrayPolymorphism;
    public SerializersModule serializersModule;
}
