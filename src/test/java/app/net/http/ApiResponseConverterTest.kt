/*
 * Sends real requests through the app's Net setup to a local server. It checks how the response
 * converter turns answers into results: a decoded login bean, a ResponseException carrying the
 * server's message and code, a RequestParamsException for a 404, and a null result plus an
 * AuthInvalidEvent for a rejected token. setUp has to point AppGlobals.baseUrl at the server and
 * register with EventBus before any request is made. tearDown undoes both steps.
 */
package app.net.http

import app.global.AppGlobals
import app.serializer.AuthInvalidEvent
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.EmailRkResult
import com.drake.net.Post
import com.drake.net.exception.RequestParamsException
import com.drake.net.exception.ResponseException
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ApiResponseConverterTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer
    /**
     * onAuthInvalid adds to this list for each AuthInvalidEvent posted while the test is
     * registered. badTokenPostsAuthInvalidEvent expects exactly one entry.
     */
    private val authEvents = mutableListOf<AuthInvalidEvent>()

    @Subscribe
    fun onAuthInvalid(event: AuthInvalidEvent) {
        authEvents += event
    }

    @Before
    fun setUp() {
        server = StandInServer(folder.root)
        // This is the account that login() signs in to. Its phone, its password secret1 and its
        // nickname Ann are the values the tests expect back.
        server.addAccount("13800000001", "secret1", "Ann")
        server.start()
        // What MainActivity and the login screens do with the cloud endpoint; the converter is the
        // one App's Net configuration installs.
        AppGlobals.baseUrl = server.baseUrl
        // Registered only after the server is up, so any auth event raised by a test request lands
        // in authEvents.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.stop()
        // Cleared so that a later test doesn't send its requests to this test's stopped server.
        AppGlobals.baseUrl = ""
    }

    /**
     * The path is relative, so the request goes to the host set in AppGlobals.baseUrl during
     * setUp. runBlocking turns the suspending await into a plain return value or a thrown
     * exception.
     */
    private fun login(password: String) = runBlocking {
        Post<EmailRkResult>("/account/api/cloud/v3/loginByPhone") {
            setParams("area" to "86", "phone" to "13800000001", "password" to password)
        }.await()
    }

    @Test
    fun loginAnswerIsDecodedIntoTheBean() {
        val result = login("secret1")
        assertEquals("Ann", result.nickName)
        assertEquals("13800000001", result.phone)
        // Both tokens must be present. Only their presence is checked, since their values come
        // from the server.
        assertTrue(result.accessToken.isNotEmpty() && result.refreshToken.isNotEmpty())
    }

    @Test
    fun serverErrorCodeBecomesResponseExceptionWithItsMessage() {
        try {
            login("wrong")
            fail("a wrong password must fail")
        } catch (e: ResponseException) {
            assertEquals("Wrong account or password", e.message)
            // The exception keeps the server's error code, 20001 here, in its tag.
            assertEquals(20001, e.tag)
        }
    }

    @Test
    fun clientErrorStatusBecomesRequestParamsException() {
        try {
            runBlocking { Post<EmailRkResult>("/account/api/cloud/v3/noSuchCall").await() }
            fail("a path the server does not know must fail")
        } catch (e: RequestParamsException) {
            // A 404 yields RequestParamsException, whose message is only the status code.
            assertEquals("404", e.message)
        }
    }

    @Test
    fun badTokenPostsAuthInvalidEvent() {
        val info = runBlocking {
            Post<DeviceInfoModel?>("/gateway/api/v1/device/dev/get_info") {
                addQuery("accessToken", "not-a-token")
                addQuery("deviceId", "dev1")
            }.await()
        }
        // A rejected token doesn't throw: the result is null, and the converter posts exactly one
        // event.
        assertNull(info)
        assertEquals(1, authEvents.size)
    }
}
