package app.security

/** Kotlin's null check of a platform value (R8 kept it under this name): throws when [value] is null. */
object KClassMapper {
    @JvmStatic
    fun check(value: Any?) {
        requireNotNull(value)
    }
}
