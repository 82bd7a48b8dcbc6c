package app.function

/**
 * A three-argument callback written as onItemStateChanged (the task rows' check and edit-mode
 * listeners): invoking it runs that body.
 */
interface Function3Action<A, B, C> : (A, B, C) -> Any? {
    fun onItemStateChanged(item: A, action: B, state: C): Any?

    override fun invoke(item: A, action: B, state: C): Any? = onItemStateChanged(item, action, state)
}
