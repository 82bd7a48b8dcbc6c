package backup

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.TestDevice

/** The backup settings page: turning the photo backup on keeps the setting and tells the user it runs in the background. */
@RunWith(RobolectricTestRunner::class)
class BackupSettingFragmentTest {
    private val device = TestDevice()
    private var settings: MMKV? = null

    @After
    fun tearDown() {
        settings?.removeValueForKey("backup_enable")
        device.stop()
    }

    @Test
    fun turningThePhotoBackupOnKeepsItAndShowsTheBackgroundTip() {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
        val page = BackupSettingFragment().apply { arguments = Bundle() }
        activity.start(page)
        shadowOf(Looper.getMainLooper()).idle()
        settings = MMKV.mmkvWithID(page.mainViewModel.mmkvId())

        page.binding.sbBackup.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(settings!!.decodeBool("backup_enable"))
        val tip = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        assertEquals(activity.getString(R.string.backup_background_tip), tip.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals(View.GONE, tip.findViewById<View>(R.id.tv_title).visibility)
    }
}
