/*
 * Calls ResponseConverter.convert directly on hand-built OkHttp responses to check the envelope
 * rules. Code 0 decodes the JSON string held in data into the requested type. Any other code
 * throws ResponseException carrying msg, except 28012, which returns null and posts
 * AuthInvalidEvent. No server is involved: each response wraps a request tagged with the NameModel
 * type.
 */
package app.net.http

import app.security.attachTag
import app.serializer.AuthInvalidEvent
import com.dalmerix.cloud.bean.NameModel
import com.drake.net.exception.ResponseException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.typeOf

@RunWith(RobolectricTestRunner::class)
class ResponseConverterTest {
    /**
     * Only authInvalidCodePostsTheEvent registers this object, so only that test's events end up
     * here.
     */
    private val events = mutableListOf<AuthInvalidEvent>()

    @Subscribe
    fun onAuthInvalid(event: AuthInvalidEvent) {
        events += event
    }

    private fun convert(body: String): Any? {
        // Besides the Java class given to convert, the request carries the NameModel type as a
        // tag. attachTag runs inside apply, before build.
        val request = Request.Builder().url("http://127.0.0.1/").apply { attachTag(typeOf<NameModel>()) }.build()
        val response = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(body.toResponseBody()).build()
        return ResponseConverter().convert(NameModel::class.java, response)
    }

    @Test
    fun envelopeDataIsDecodedAndErrorCodesMapped() {
        // data holds escaped JSON text, not an object. The expected NameModel("box") shows that
        // this text is decoded once more into the bean.
        assertEquals(NameModel("box"), convert("""{"code":0,"msg":"","data":"{\"name\":\"box\"}"}"""))
        try {
            convert("""{"code":20001,"msg":"Wrong password"}""")
            throw AssertionError("a non-zero code must fail")
        } catch (e: ResponseException) {
            assertEquals("Wrong password", e.message)
        }
    }

    @Test
    fun authInvalidCodePostsTheEvent() {
        // Registered only around this call, and the finally block unregisters even if the
        // assertion fails. That keeps the subscriber from outliving the test.
        EventBus.getDefault().register(this)
        try {
            assertNull(convert("""{"code":28012,"msg":"expired"}"""))
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertEquals(1, events.size)
    }
}
