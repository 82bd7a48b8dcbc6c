/*
 * Starts SplashActivity under Robolectric with the agree_policy flag cleared or set, and follows
 * the first-use dialog's buttons. Agree stores the flag and opens MainActivity; disagree turns the
 * cancel button into Exit, which finishes without starting anything.
 */
package com.dalmerix.cloud.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher: the policy dialog on first use, its agree and disagree paths, and later starts. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Each test starts as a first use unless it sets the flag itself.
     */
    @Before
    fun clearAgreement() {
        MMKV.defaultMMKV().removeValueForKey("agree_policy")
    }

    private fun start() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Looks views up through the window's decor view, where the dialog's buttons are found.
     */
    private fun SplashActivity.view(id: Int): View = window.decorView.findViewById(id)

    @Test
    fun agreeingStoresTheAgreementAndOpensMain() {
        val activity = start()
        assertEquals(activity.getString(R.string.first_use_title), (activity.view(R.id.tv_title) as TextView).text)

        activity.view(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(MMKV.defaultMMKV().decodeBool("agree_policy", false))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun disagreeingShowsTheConfirmationAndExitLeaves() {
        val activity = start()
        activity.view(R.id.btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The same btn_cancel id now carries the Exit label.
        val exit = activity.view(R.id.btn_cancel) as TextView
        assertEquals(activity.getString(R.string.btn_exit), exit.text.toString())
        exit.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        // Leaving does not store the agreement, so the next start shows the first-use dialog
        // again.
        assertFalse(MMKV.defaultMMKV().decodeBool("agree_policy", false))
    }

    @Test
    fun aLaterStartGoesStraightToMain() {
        // With the flag set, MainActivity is the next started activity straight after setup, with
        // no click.
        MMKV.defaultMMKV().encode("agree_policy", true)
        val activity = start()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
