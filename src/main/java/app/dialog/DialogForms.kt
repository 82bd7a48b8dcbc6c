package app.dialog

import app.files2.BaseFragment

// The top-level forms of BaseFragment's dialogs that the screens import from app.dialog.

/** A message with one button ([positiveText], OK by default). */
fun showLocalSwitchFailDialog(fragment: BaseFragment, msgResId: Any, title: Any? = null, positiveText: Any? = null) =
    fragment.showLocalSwitchFailDialog(msgResId, title, positiveText)

fun showMessageDialog(fragment: BaseFragment, message: Any, title: Any? = null, okText: Any? = null) =
    fragment.showConfirmDialog(message, title, okText)

/** OK and Cancel; [onOpenWifi] hears true on OK and false on Cancel. */
fun showLaterTipDialog(fragment: BaseFragment, msgRes: Any, titleRes: Any? = null, onOpenWifi: ((Boolean) -> Any?)? = null) =
    fragment.showLaterTipDialog(msgRes, titleRes, callback = onOpenWifi)

/** The loading dialog with [message]; there is one look of it, whatever [loadingType]. */
fun showLoading(fragment: BaseFragment, message: Any?, loadingType: Int = 0) = fragment.showLoadingDialog(message)
