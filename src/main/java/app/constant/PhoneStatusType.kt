package app.constant

/** The status of a cloud phone's running operation (ProgressVO.status): 0 = going on normally. */
enum class PhoneStatusType(val code: Int) {
    SUCCESS(0), FAILURE(1);

    companion object {
        /** Any code other than 0 is a failure; a missing code is null. */
        @JvmStatic
        fun fromCode(code: Int?): PhoneStatusType? = when (code) {
            null -> null
            0 -> SUCCESS
            else -> FAILURE
        }
    }
}
