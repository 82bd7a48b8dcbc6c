package app.network.converter;

import com.drake.net.exception.ConvertException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The converter every request falls back to: it hands back the response itself, its body, or its
 * text, and throws ConvertException for any other type so that the app's converter decodes it.
 */
public final class ConverterDelegate {

    public static final ResponseConverter delegate = new ResponseConverter() {
        @Override
        public Object convert(Type type, Response response) throws IOException {
            if (type == Response.class) {
                return response;
            }
            ResponseBody body = response.body();
            if (type == ResponseBody.class) {
                return body;
            }
            if (type == InputStream.class) {
                return body == null ? null : body.byteStream();
            }
            if (type == String.class && response.isSuccessful()) {
                return body == null ? null : body.string();
            }
            if (type == byte[].class && response.isSuccessful()) {
                return body == null ? null : body.bytes();
            }
            throw new ConvertException(response, "No converter for " + type);
        }
    };

    private ConverterDelegate() {
    }
}
