/*
 * Decodes account-server device lists through the app's shared Json settings. It checks that
 * present fields are read, unknown keys are skipped and absent or null keys fall back to the
 * bean's defaults, and that a reply lacking the devices key is rejected.
 */
package com.dalmerix.cloud.bean

import app.net.http.ApiResponseConverter
import kotlinx.serialization.MissingFieldException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A bound-device list as the account server answers it, decoded with the app's Json settings. */
class DeviceAnswerDecodeTest {
    /**
     * The converter's own Json instance, so any change to the app's decode settings shows up in
     * these cases.
     */
    private val json = ApiResponseConverter.serializer

    @Test
    fun deviceListDecodesWithEndpointAndDefaults() {
        // The "extra" key on the first device is unknown to the bean, so this decode succeeds only
        // because these settings drop unknown keys.
        val answer = """{"devices":[
            {"deviceName":"Home","deviceId":"d1","sn":"SN1","ip":"10.0.0.7","port":8443,"status":0,
             "isOldFw":false,"wakeUpStatus":true,"extra":"ignored",
             "endpoint":{"endpoint":"https://gw.local","p2pEndpoint":"p2p://x"}},
            {"deviceName":"Office","deviceId":"d2","status":null}]}"""
        val devices = json.decodeFromString(BindListResult.serializer(), answer).devices
        assertEquals(2, devices.size)
        val home = devices[0]
        assertEquals("SN1", home.sn)
        assertEquals(8443, home.port)
        assertEquals(0, home.status)
        assertFalse(home.isOldFw)
        assertEquals(true, home.wakeUpStatus)
        assertEquals("https://gw.local", home.endpoint!!.endpoint)
        assertEquals("", home.endpoint!!.emqxEndpoint)
        // Keys the device leaves out (or sends as null) take the bean's defaults: online, old
        // firmware, no wake-on-lan.
        val office = devices[1]
        assertEquals(1, office.status)
        assertTrue(office.isOldFw)
        assertNull(office.wakeUpStatus)
        assertNull(office.endpoint)
    }

    /**
     * The devices key has no default: leaving it out fails the whole decode instead of giving an
     * empty list.
     */
    @Test(expected = MissingFieldException::class)
    fun answerWithoutDevicesIsRefused() {
        json.decodeFromString(BindListResult.serializer(), """{"total":0}""")
    }
}
