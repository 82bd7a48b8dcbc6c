package app.error

/**
 * Exception for missing fields.
 */
class MissingFieldsException(
    val missingFields: List<String>, message: String?, cause: MissingFieldsException?
) : AppException(message, cause)
