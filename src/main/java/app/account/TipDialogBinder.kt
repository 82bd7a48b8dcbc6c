/*
 * Binds the views of three dialogs chosen by kind: the remote id entry dialog (kind 0, from the
 * AuthFragment constructor) and two backup tip dialogs (kind 1 and any other kind, from the other
 * constructor). editMode means editing an existing id for kind 0, and for the backup dialogs it
 * picks backup_phone_energy_less_15 over backup_allow_mobile_traffic and is passed to
 * BackupDialogClickListener. onBind casts owner to the fragment its kind expects, so the first
 * constructor needs a BackupSettingFragment for kind 1 and a WechatBackupFragment for other kinds,
 * or the cast throws.
 */
package app.account

import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import app.files2.BaseFragment
import app.files2.FileActionsFragment
import app.login.DialogDismissListener
import app.login.GravityAdjuster
import app.mime.setOnClickAction
import app.task.BackupDialogClickListener
import app.task.BackupSettingFragment
import app.task.WechatBackupFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** OnBindView for the remote id dialog and the two backup tip dialogs. */
class TipDialogBinder : OnBindView<CustomDialog> {
  private val kind: Int
  private val editMode: Boolean
  private val owner: BaseFragment

  /**
   * This constructor should get a nonzero k; 0 would cast owner to AuthFragment.
   */
  constructor(edit: Boolean, f: FileActionsFragment, k: Int) : super(R.layout.dialog_tip) {
    editMode = edit
    owner = f
    kind = k
  }

  constructor(f: AuthFragment, edit: Boolean) : super(R.layout.dialog_set_remote_id) {
    editMode = edit
    owner = f
    kind = 0
  }

  override fun onBind(dialog: CustomDialog, v: View) {
    when (kind) {
      0 -> {
        val frag = owner as AuthFragment
        val tvError = v.findViewById<TextView>(R.id.tv_error)
        val btnOk = v.findViewById<Button>(R.id.btn_ok)
        val et = v.findViewById<ClearableEditText>(R.id.et)
        if (editMode) {
          v.findViewById<TextView>(R.id.tv_title)
              .setText(R.string.me_device_connect_remote_id_edit)
          v.findViewById<TextView>(R.id.tv_message)
              .setText(R.string.me_device_connect_remote_id_edit_tip)
          // Prefills the current id from the fragment's progressText and puts the cursor after it.
          et.setText(frag.binding.progressText.text)
          et.setSelection(frag.binding.progressText.text.length)
        }
        // Caps the id at 15 characters; validateId then decides which of those characters are
        // valid.
        et.filters = arrayOf(InputFilter.LengthFilter(15))
        et.addTextChangedListener(InputMatchWatcher(et, tvError, btnOk))
        // Run once at bind, so the error line and the OK button match the prefilled text before
        // any typing.
        validateId(et, tvError, btnOk)
        v.findViewById<View>(R.id.btn_cancel)
            .setOnClickAction {
              dialog.dismiss()
              // In edit mode, canceling refreshes the device settings after 200 ms on the
              // fragment's lifecycle scope, so the refresh is dropped if the fragment is destroyed
              // first.
              if (editMode) frag.lifecycleScope.launch { delay(200); frag.refreshDeviceSetting() }
            }
        btnOk.setOnClickAction {
          dialog.dismiss()
          if (editMode) {
            frag.modifyGutToken(et.text.toString())
          } else if (et.text.isNotEmpty()) {
            frag.applyRemoteServiceCode(et.text.toString())
          }
        }
        // Focus and the soft keyboard are requested 200 ms after binding instead of at once.
        frag.lifecycleScope.launch {
          delay(200)
          et.requestFocus()
          frag.requireContext().getSystemService(InputMethodManager::class.java)?.showSoftInput(et, 0)
        }
      }
      1 -> {
        val frag = owner as BackupSettingFragment
        val tvTip = v.findViewById<TextView>(R.id.tv_message)
        val msg =
            frag.getString(
                if (editMode) R.string.backup_phone_energy_less_15
                else R.string.backup_allow_mobile_traffic
            )
        tvTip.text = msg
        val btnOk = v.findViewById<TextView>(R.id.btn_ok)
        btnOk.setText(R.string.btn_enable)
        tvTip.postDelayed(GravityAdjuster(tvTip, 1), 60L)
        v.findViewById<AppCompatButton>(R.id.btn_cancel)
            .setOnClickListener(DialogDismissListener(dialog, 4))
        btnOk.setOnClickListener(BackupDialogClickListener(dialog, editMode, 0))
      }
      else -> {
        val frag = owner as WechatBackupFragment
        val tvTip = v.findViewById<TextView>(R.id.tv_message)
        val msg =
            frag.getString(
                if (editMode) R.string.backup_phone_energy_less_15
                else R.string.backup_allow_mobile_traffic
            )
        tvTip.text = msg
        val btnOk = v.findViewById<TextView>(R.id.btn_ok)
        btnOk.setText(R.string.btn_enable)
        tvTip.postDelayed(GravityAdjuster(tvTip, 3), 60L)
        v.findViewById<AppCompatButton>(R.id.btn_cancel)
            .setOnClickListener(DialogDismissListener(dialog, 8))
        btnOk.setOnClickListener(BackupDialogClickListener(dialog, editMode, 1))
      }
    }
  }

  companion object {
    /** Shows the first rule the id breaks and enables OK only for a non-empty valid id. */
    @JvmStatic
    fun validateId(
        et: ClearableEditText,
        tvError: TextView,
        btnOk: Button,
    ) {
      val input = et.text.toString()
      // Accepts only lowercase letters, digits and underscores; the empty string also matches.
      val isValidRegex = "^[a-z0-9_]*$".toRegex().matches(input)
      val errorRes =
          when {
            !isValidRegex -> R.string.me_device_connect_quicklink_id_rule
            input.isNotEmpty() && !input[0].isLowerCase() ->
                R.string.me_device_connect_quicklink_id_error_start
            input.endsWith("_") -> R.string.me_device_connect_quicklink_id_error_end
            else -> 0
          }
      // INVISIBLE rather than GONE keeps the error line's space in the layout.
      tvError.visibility = if (errorRes == 0) View.INVISIBLE else View.VISIBLE
      if (errorRes != 0) tvError.setText(errorRes)
      // Empty input shows no error but still leaves OK disabled.
      btnOk.isEnabled = input.isNotEmpty() && errorRes == 0
    }
  }
}
