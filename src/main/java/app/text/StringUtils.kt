package app.text

import app.util2.isValidFileName

/** The string checks the name dialogs call under this name (nickname edit, album create). */
object StringUtils {
    /** The text without leading and trailing whitespace (kotlin.text's trim). */
    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()

    /** A name may hold none of \ / : * ? " < > | and no emoji (isValidFileName). */
    @JvmStatic
    fun isValidName(name: String): Boolean = isValidFileName(name)
}
