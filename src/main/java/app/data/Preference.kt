/*
 * A key with an optional long value, matching the Preference table's key and long_value columns.
 */
package app.data

data class Preference(
    @JvmField
    val key: String,
    @JvmField
    val value: Long?
)
