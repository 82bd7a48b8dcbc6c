package base

import androidx.databinding.BaseObservable

/** The beans' common base: an observable model that data binding can watch. */
open class BaseBean() : BaseObservable() {
    constructor(@Suppress("UNUSED_PARAMETER") flags: Int) : this()
}
