/*
 * Checks that the application Robolectric builds from the manifest is the same object that App
 * exposes as its instance.
 */
package com.dalmerix.cloud

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun manifestApplicationIsAppAndPublishesItself() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.instance)
    }
}
