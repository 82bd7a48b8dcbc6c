/*
 * Converts an OkHttp response to the requested type through ConverterDelegate.delegate and falls
 * back to its own handling only when that throws ConvertException. The fallback turns non-2xx
 * statuses into exceptions. For 2xx it reads the body as a JSON envelope with code, msg and data,
 * and decodes data to the request's KType with the shared Json instance. A code of 28012 posts
 * AuthInvalidEvent on the default EventBus instead of failing.
 */
package app.net.http;

import app.log.LogHelper;
import app.login.ActionLambda;
import app.network.converter.ConverterDelegate;
import app.security.RequestTagKt;
import app.serializer.AuthInvalidEvent;

import com.drake.net.exception.ConvertException;
import com.drake.net.exception.RequestParamsException;
import com.drake.net.exception.ResponseException;
import com.drake.net.exception.ServerResponseException;
import com.dalmerix.cloud.R;

import java.io.IOException;
import java.lang.reflect.Type;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KType;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public final class ResponseConverter implements app.network.converter.ResponseConverter {

    /**
     * Built from Json.Default with a configuration lambda, yet serializers are still looked up in
     * Json.Default's module.
     */
    public static final Json serializerLazy = JsonKt.Json(Json.Default, (Function1) new ActionLambda(24));
    public final String codeKey = "code";
    public final String msgKey = "msg";

    @Override
    public final Object convert(Type type, Response response) throws IOException {
        Json instance = serializerLazy;

        String str;
        try {
            return ConverterDelegate.delegate.convert(type, response);
        } catch (ConvertException e) {

            int code = response.code();
            // Only 2xx statuses reach body parsing; 4xx, 5xx and anything else end in the
            // exceptions below.
            if (200 <= code && code < 300) {

                ResponseBody body = response.body();
                if (body != null) {
                    str = body.string();
                } else {
                    str = null;
                }

                if (str == null) {
                    return null;
                }
                // The target type comes from the request's tag; without it nothing can be decoded,
                // even when the body is null.
                KType kType = RequestTagKt.kType(response.request());
                if (kType != null) {
                } else {
                    throw new ConvertException(response, "Request does not contain KType");
                }
                try {
                    // A body that is not a JSON object, or whose code getInt cannot read, throws
                    // JSONException and is decoded whole as the target type in the catch below.
                    JSONObject asJsonObject = new JSONObject(str);
                    int errorCode = asJsonObject.getInt(codeKey);
                    if (errorCode != 0) {
                        if (errorCode != 28012) {
                            // Example: {"code":5,"msg":"busy"} throws ResponseException with
                            // message busy and code 5; without msg the app's no_error_message
                            // string is used.
                            String message = asJsonObject.optString(msgKey, LogHelper.getApp().getString(R.string.no_error_message));
                            throw new ResponseException(response, message, null, errorCode);
                        } else {
                            // authorization no longer valid
                            LogHelper.logError("xxxx CodeConverter AUTH_INVALID");
                            EventBus.getDefault().post(new AuthInvalidEvent());
                            // Returns null after posting the event, so callers get no result
                            // rather than an exception.
                            return null;
                        }
                    }

                    String decoded = asJsonObject.getString("data");
                    // A code of 0 with empty data yields null; a missing data field throws
                    // JSONException and falls back to whole-body decoding.
                    if (decoded == null || decoded.length() == 0) {
                        return null;
                    } else {
                        return instance.decodeFromString((DeserializationStrategy<?>) SerializersKt.serializer(Json.Default.getSerializersModule(), kType), decoded);
                    }

                } catch (JSONException e2) {
                    return instance.decodeFromString((DeserializationStrategy<?>) SerializersKt.serializer(Json.Default.getSerializersModule(), kType), str);
                }
            } else if (400 <= code && code < 500) {
                throw new RequestParamsException(response, String.valueOf(code));
            } else if (code >= 500) {
                throw new ServerResponseException(response, String.valueOf(code));
            } else {
                // Reached for statuses below 200 and from 300 to 399, such as 304.
                throw new ConvertException(response, "Http status code not within range");
            }
        }
    }

}
