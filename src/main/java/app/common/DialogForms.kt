package app.common

import app.files2.BaseFragment

/** The top-level form of [BaseFragment.showLaterTipDialog] that device screens import from app.common. */
fun showLaterTipDialog(fragment: BaseFragment, message: Any, title: Any? = null, okText: Any? = null, callback: ((Boolean) -> Any?)? = null) =
    fragment.showLaterTipDialog(message, title, okText, callback)
