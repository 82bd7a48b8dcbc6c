/*
 * Turns an OkHttp Response into a value of the given reflected Type, failing with IOException.
 */
package app.network.converter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public interface ResponseConverter {
    Object convert(Type type, Response response) throws IOException;
}
