package app.telribex

import androidx.lifecycle.ViewModel
import app.album.ui.MultiLambda
import app.coroutine.TelriBexClient
import app.security.SpanUtils
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard
import com.drake.net.scope.AndroidScope
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import state.PhoneState
import state.PhoneStep

/**
 * The cloud phone cards of TelriBexCardListFragment: the list, the card whose page is shown, and
 * the jobs that load the list (loadJob), poll a phone that is still being set up (pollJob),
 * stamp the clock on started cards (refreshJob), watch the shown phone (observeJob) and create a
 * phone (initJob).
 */
class TelriBexCardListViewModel : ViewModel() {

    val client = TelriBexClient(5)

    val cardsLive = LiveValue<List<TelriBexCard>>()

    /** True when the first load failed and the empty layout shows. */
    val phoneListLive = LiveValue<Boolean>()

    /** True while the phones are being initialised. */
    val hintLive = LiveValue<Boolean>()

    /** True while a poll for the initialisation runs. */
    val refreshingLive = LiveValue<Boolean>()

    /** True when no list is loaded. */
    val loadingFlag = LiveValue<Boolean>()

    /** The card to connect to; the fragment opens its screen. */
    val selectedCardLive = LiveValue<TelriBexCard>()

    /** The step and percentage of the phone being created; a null step closes the create dialog. */
    val progressLive = LiveValue<Pair<PhoneStep?, Int>>()

    /** The error code of a failed create. */
    val errorCodeLive = LiveValue<Int>()

    /** Set when a card may be opened: the fragment asks whether to control or only view it. */
    val emptyLive = LiveValue<Boolean>()

    var observeJob: AndroidScope? = null
    var loadJob: AndroidScope? = null
    var refreshJob: AndroidScope? = null
    var pollJob: AndroidScope? = null
    var initJob: AndroidScope? = null

    /** Whether the next connection takes control of the phone (else it only views it). */
    var firstRun = false

    /** The appId of the phone whose page the pager shows. */
    var currentAppId: String? = null

    fun launchScope(block: suspend CoroutineScope.() -> Unit): AndroidScope = SpanUtils.launch(this, block)

    /** The card of the page shown: before a page was selected, the pager's first page. */
    fun currentCard(): TelriBexCard? {
        val appId = currentAppId ?: return cardsLive.value?.firstOrNull()
        return cardsLive.value?.firstOrNull { it.appId == appId }
    }

    fun canOperate(card: TelriBexCard): Boolean = Companion.canOperate(card)

    /**
     * Loads the list again. The finally step (MultiLambda 3) clears the list when nothing was
     * loaded yet, or starts the poll when the phones are still being initialised.
     */
    fun refreshCards() {
        loadJob?.cancel()
        val loaded = Ref.BooleanRef()
        val job = launchScope {
            val list = fetchCards() ?: return@launchScope
            cardsLive.j(list)
            loaded.element = true
            startClock()
        }
        job.onFinally = MultiLambda(this, 3, loaded)
        loadJob = job
    }

    /** The phones of the account as cards. */
    suspend fun fetchCards(): List<TelriBexCard>? = coroutineScope {
        client.getPhoneList(this).map { phone ->
            TelriBexCard(
                appId = phone.appId.orEmpty(),
                name = phone.name.orEmpty(),
                status = PhoneState.fromCode(phone.status),
                otaName = phone.otaName.orEmpty(),
                version = phone.version.orEmpty(),
            )
        }
    }

    /** Keeps the time and date on the started cards current, once a minute. */
    private fun startClock() {
        refreshJob?.cancel()
        refreshJob = launchScope {
            while (isActive) {
                @Suppress("UNCHECKED_CAST")
                val stamp = app.account.BackgroundWorkLambda(this@TelriBexCardListViewModel, null, 9) as suspend (Any?) -> Any?
                (stamp(null) as List<TelriBexCard>?)?.let { cardsLive.j(it) }
                delay(60_000L)
            }
        }
    }

    /**
     * Watches the phone of [appId] while its page is shown, updating its card every few seconds;
     * null stops watching.
     */
    fun observePhone(appId: String?) {
        observeJob?.cancel()
        observeJob = null
        if (appId.isNullOrEmpty()) return
        currentAppId = appId
        observeJob = launchScope {
            while (isActive) {
                val phone = client.getPhoneInfo(this, appId)
                val status = PhoneState.fromCode(phone.status)
                cardsLive.value?.let { cards ->
                    if (cards.any { it.appId == appId && it.status != status }) {
                        cardsLive.j(cards.map { if (it.appId == appId) it.copy(status = status) else it })
                    }
                }
                delay(5_000L)
            }
        }
    }

    /** No upgrade sheet is due for the current card: go on to open it. */
    fun onUpgradeDialogSkipped() {
        emptyLive.j(true)
    }

    companion object {
        /** A phone can be operated when it is neither being set up nor changing state. */
        fun canOperate(card: TelriBexCard): Boolean =
            card.status == PhoneState.RUNNING || card.status == PhoneState.SHUTDOWN

        /** Today's date as the started cards show it. */
        @JvmStatic
        fun formatToday(viewModel: TelriBexCardListViewModel): String =
            LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd EEE"))
    }
}
