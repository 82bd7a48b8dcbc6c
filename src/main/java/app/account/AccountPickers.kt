package app.account

import android.app.AlertDialog
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.files2.BaseFragment
import app.log.LogHelper.Companion.attachRefreshFragment
import java.io.File

/**
 * The account screen's password change by code (AccountFragment: "phone" = the phone or email,
 * "reset" = true): the code screen, which sends the code and goes on to the new password.
 */
typealias ResetCodeFragment = app.login.SmsCodeFragment

/**
 * The account screen's picture confirm (AccountFragment, tag "ImagePicker", on its
 * childFragmentManager): shows the photo or the gallery pick; OK uploads a copy of it as the
 * account's avatar (UserImageUpdater 1, which then shows it on the screen), Cancel closes.
 */
class FragmentPickerDialog : DialogFragment() {

    fun newInstance(uri: Uri): FragmentPickerDialog =
        FragmentPickerDialog().apply { arguments = bundleOf("uri" to uri) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val uri = requireArguments().getParcelable<Uri>("uri")
        val image = ImageView(requireContext()).apply { setImageURI(uri) }
        return AlertDialog.Builder(requireContext())
            .setView(image)
            .setPositiveButton(android.R.string.ok) { _, _ -> upload(uri) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun upload(uri: Uri?) {
        val owner = parentFragment as BaseFragment
        val input = uri?.let { owner.requireContext().contentResolver.openInputStream(it) } ?: return
        val file = File(owner.requireContext().cacheDir, "avatar_" + System.currentTimeMillis() + ".jpg")
        input.use { src -> file.outputStream().use { src.copyTo(it) } }
        owner.attachRefreshFragment(null, UserImageUpdater(owner, file.path, 1))
    }
}
