package app.action

import service.AppService

/**
 * Lazy initializers handed to `lazy(...)`; [kind] selects what is built for [owner].
 * Kind 8: MainActivity's [AppService].
 */
class ObjectHasher(private val kind: Int, private val owner: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        8 -> AppService()
        else -> throw IllegalArgumentException("ObjectHasher kind $kind for $owner")
    }
}
