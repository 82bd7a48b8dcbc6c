/*
 * Checks that BackupManager2.enqueue stops instead of running when the phone's network or battery
 * fails the user's backup conditions. Each test fakes the active network's transport and the
 * battery level through shadows and stores the matching per-account setting as false. It then
 * calls enqueue and reads the result back through getTaskModel. The first test also checks that
 * the registry holds no task under the backup's key.
 */
package backup

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.mime.getAccountKey
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BackupManager2Test {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MMKV.initialize(context)
        // A WorkManager delegate on a single-thread executor is installed before each test, so
        // enqueue has a WorkManager to call in the test process.
        val config = Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor)))
        // The registry entry and the state's status sit on shared objects, so both are reset here
        // and no value carries over from an earlier test.
        TaskRegistry.tasks.remove("wechat_backup")
        BackupManager2.state.status = 5
    }

    private fun onNetwork(transport: Int, battery: Int) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        // The capabilities are attached to the current active network, so a lookup by that network
        // sees the chosen transport.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // Capacity is a percentage level: the tests use 80 with mobile data and 14 with Wi-Fi.
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, battery)
    }

    @Test
    fun onMobileDataTheBackupStopsUnlessTheUserAllowedIt() {
        onNetwork(NetworkCapabilities.TRANSPORT_CELLULAR, 80)
        // The setting goes into the account's own MMKV instance, keyed by getAccountKey, not into
        // the default store.
        MMKV.mmkvWithID(getAccountKey()).encode("backup_mobile_data", false)

        BackupManager2.enqueue(context, listOf("/sdcard/WeiXin/a.jpg"), "/WeChat")

        val task = BackupManager2.getTaskModel()
        // Status 2 with the not-Wi-Fi message is the result expected here, and the missing
        // registry key shows that no task was registered.
        assertEquals(2, task.status)
        assertEquals(context.getString(R.string.home_backup_stop_not_wifi), task.err_msg)
        assertFalse(TaskRegistry.tasks.containsKey("wechat_backup"))
    }

    @Test
    fun onWifiALowBatteryStopsTheBackupUnlessLowPowerBackupIsOn() {
        onNetwork(NetworkCapabilities.TRANSPORT_WIFI, 14)
        MMKV.mmkvWithID(getAccountKey()).encode("backup_low_power", false)

        BackupManager2.enqueue(context, listOf("/sdcard/WeiXin/a.jpg"), "/WeChat")

        assertEquals(2, BackupManager2.getTaskModel().status)
        // The same stopped status is expected with the low-power message instead.
        assertEquals(context.getString(R.string.home_backup_stop_low_power), BackupManager2.getTaskModel().err_msg)
    }
}
