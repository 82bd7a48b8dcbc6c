package state

/**
 * A cloud phone's state, from the status code of the phone list. Its ordinal orders the states as
 * ScreenCopyViewModel and TelriBexCardAdapter read them; viewType picks the card layout
 * (0 not started, 1 started, 2-6 and 8 loading, 7 upgrading, any other value the create card).
 */
enum class PhoneState(val viewType: Int) {
    DEFAULT(-1),
    SHUTDOWN(0),
    RUNNING(1),
    INSTALLING(2),
    STARTING(3),
    STOPPING(4),
    REBOOTING(5),
    RESTORING(6),
    UPGRADING(7),
    UNINSTALLING(8);

    companion object {
        /** The state of a status code; an unknown or missing code is DEFAULT. */
        @JvmStatic
        fun fromCode(code: Int?): PhoneState = entries.getOrNull(code ?: -1) ?: DEFAULT
    }
}
