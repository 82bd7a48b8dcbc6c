package app.home

import com.drake.brv.BindingAdapter

/** A row type whose layout a resolver object gives (model, position -> layout id), as the home lists register them. */
inline fun <reified M> BindingAdapter.addType(noinline resolver: Function2<Any, Any, Any>) {
    addType<M> { position -> resolver(this as Any, position) as Int }
}
