/*
 * Holds an optional user name and avatar, both defaulting to null.
 */
package app.serializer

data class UserUpdateEvent(val userName: String? = null, val avatar: String? = null)
