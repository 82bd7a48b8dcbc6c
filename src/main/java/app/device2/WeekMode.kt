package app.device2

/**
 * A day of the week with its number in the socket timer's cron field (0 is Sunday; Timer also
 * reads 7 as Sunday).
 */
enum class WeekMode(val value: Int) {
    SUNDAY(0),
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6)
}
