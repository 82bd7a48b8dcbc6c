package app.telribex

import app.constant.PhoneStatusType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import state.PhoneStep

/**
 * Creates a cloud phone for the card list: the create request, then its progress once a second
 * (step and percent into [TelriBexCardListViewModel.progressLive]) until 100, then the list again;
 * [created] gets the new phone's card (the finally step selects it).
 */
class CreatePhoneCoroutine(
    private val viewModel: TelriBexCardListViewModel,
    private val created: Ref.ObjectRef<Any?>,
    continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val appId = viewModel.client.createPhone(scope)
        while (scope.isActive) {
            val progress = viewModel.client.getProgress(scope, appId)
            check(PhoneStatusType.fromCode(progress.status) != PhoneStatusType.FAILURE) {
                "creating cloud phone $appId failed at step ${progress.step}"
            }
            val percent = progress.progressValue.toInt()
            viewModel.progressLive.j(Pair(PhoneStep.entries.getOrNull(progress.step ?: 0), percent))
            if (percent >= 100) break
            delay(1000L)
        }
        val cards = viewModel.fetchCards() ?: emptyList()
        viewModel.cardsLive.j(cards)
        created.element = cards.firstOrNull { it.appId == appId }
    }
}
