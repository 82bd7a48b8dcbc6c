package app.web

import app.coroutine.UpgradeClient
import app.telribex.FileListPresenter
import app.telribex.fetchUpgradeList
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The action sheet's "check update" for [card]: loads the device's system packages again and
 * posts the one for this phone (same name, another version) to [presenter]'s upgradeLive, or null
 * when the phone is up to date. The package is matched as the card list matches it.
 */
class CloudTaskCoroutine(
    private val presenter: FileListPresenter,
    private val card: TelriBexCard
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val packages = withContext(Dispatchers.IO) { UpgradeClient(5).fetchUpgradeList(this) }
        presenter.upgradeList = packages
        val upgrade = packages.find { it.name == card.otaName && it.version != card.version }
        presenter.upgradeLive.j(upgrade?.let {
            UpgradeModel(
                card.appId,
                it.id ?: 0,
                it.name ?: "",
                it.version ?: "",
                it.isForce ?: 3,
                it.size ?: 0,
                it.releaseNotes ?: "",
                it.state ?: 0
            )
        })
    }
}
