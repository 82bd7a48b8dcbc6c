package app.device3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.fragment.app.Fragment

/** Puts [text] on the clipboard, then runs [onCopied] (the screens pass their "copied" toast). */
fun Fragment.copyToClipboard(text: String, onCopied: () -> Any?) {
    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
    onCopied()
}
