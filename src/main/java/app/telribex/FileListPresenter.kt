package app.telribex

import androidx.lifecycle.ViewModel
import app.coroutine.UpgradeClient
import app.security.SpanUtils
import com.drake.net.scope.AndroidScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel
import com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeVO

/**
 * The upgrade state of the cloud phone card screen, shared by the card list and its action
 * sheet: the upgrade found for the phone of the open sheet, the upgrades known for all phones,
 * and the device status last reported.
 */
class FileListPresenter : ViewModel() {

    /** The upgrade found by "check update", or null when there is none. */
    val upgradeLive = LiveValue<UpgradeModel?>()

    /** The same value as [upgradeLive]. */
    val checkUpgradeInfo get() = upgradeLive

    /** The same value as [upgradeLive]. */
    val dataSource get() = upgradeLive

    /** The device status of the latest DiskErrorEvent; 1 means the device is offline. */
    var deviceStatus = 0

    /** The upgrade packages known for the phones, matched to a card by name and version. */
    var upgradeList: List<UpgradeVO> = emptyList()

    private var upgradeListJob: AndroidScope? = null

    /** Loads [upgradeList] once (again after a failed load); the card list asks on every resume. */
    fun ensureUpgradeList() {
        if (upgradeList.isNotEmpty() || upgradeListJob?.isActive == true) return
        upgradeListJob = SpanUtils.launch(this) {
            upgradeList = withContext(Dispatchers.IO) { UpgradeClient(5).fetchUpgradeList(this) }
        }
    }
}
