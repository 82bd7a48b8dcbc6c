package app.login

import app.telribex.TelriBexActionViewModel
import kotlinx.coroutines.CoroutineScope

/** Typed form of ActionRunner for `by lazy(ActionExtensions(kind, owner))`: the value kind's body yields, cast to the property's type. */
@Suppress("UNCHECKED_CAST")
fun <T> ActionExtensions(kind: Int, target: Any?): () -> T = { ActionRunner(kind, target).invoke() as T }

/** R8 form MultiTaskCoroutine(viewModel, groupId, continuation) of the upgrade progress job (UpgradeSheetFragment, UpgradeSheetClickListener). */
fun MultiTaskCoroutine(viewModel: TelriBexActionViewModel, groupId: Int, continuation: Any?): suspend CoroutineScope.() -> Unit =
    { MultiTaskCoroutine().upgradeProgress(this, viewModel, groupId) }
