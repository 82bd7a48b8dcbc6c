package dialog

import app.files2.BaseFragment

/** The top-level form of [BaseFragment.showDeleteConfirmDialog]: [onResult] hears true on OK and false on Cancel. */
fun showDeleteConfirmDialog(fragment: BaseFragment, message: Any, title: Any? = null, onResult: ((Boolean) -> Any?)? = null) =
    fragment.showDeleteConfirmDialog(message, title, callback = onResult)
