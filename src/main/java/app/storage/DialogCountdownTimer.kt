/*
 * Counts down sixty seconds in one-second ticks and drives the UI that the mode picks, casting any
 * to that mode's owner type. Mode 0 fills the progress bar in the StorageExceptionFragment dialog,
 * mode 1 publishes the remaining seconds to a FileViewModel, and any other mode fills the
 * DeviceSettingFragment dialog. When time runs out, each mode dismisses or resets its UI.
 */
package app.storage

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ProgressBar
import android.widget.TextView
import app.device3.ConnectFragment
import app.device3.DeviceSettingFragment
import app.files.FileViewModel
import com.dalmerix.cloud.R

class DialogCountdownTimer(val mode: Int, val any: Any) : CountDownTimer(60000L, 1000L) {

  override fun onTick(millisUntilFinished: Long) {
    when (this.mode) {
      /**
       * storage exception
       */
      0 -> {
        // Elapsed share in whole percent, multiplied before dividing so integer math keeps
        // precision: 45000 ms left gives 15000 * 100 / 60000 = 25, shown as "25%".
        val progress = ((60000L - millisUntilFinished) * 100 / 60000L).toInt()
        // The tick is skipped when there is no dialog or it is not showing.
        val view = (this.any as StorageExceptionFragment).dialog?.takeIf { it.isShow }?.getCustomView() ?: return
        view.findViewById<ProgressBar>(R.id.pb).progress = progress
        view.findViewById<TextView>(R.id.tv_progress).text = "$progress%"
      }

      1 -> {
        // Truncates toward zero, so 45999 ms left publishes 45.
        val currentTime = (millisUntilFinished / 1000).toInt()
        (this.any as FileViewModel).pageState.value = currentTime
      }

      else -> {
        val progress = ((60000L - millisUntilFinished) * 100 / 60000L).toInt()
        val view = (this.any as DeviceSettingFragment).dialog?.takeIf { it.isShow }?.getCustomView() ?: return
        view.findViewById<ProgressBar>(R.id.pb).progress = progress
        view.findViewById<TextView>(R.id.tv_progress).text = "$progress%"
      }
    }
  }

  override fun onFinish() {
    if (this.mode == 0) {
      val fragment = this.any as StorageExceptionFragment
      fragment.dialog?.dismiss()
      fragment.navigator.navigate(ConnectFragment().also { it.arguments = Bundle() })
    } else if (this.mode == 1) {
      (this.any as FileViewModel).pageState.value = 0
    } else {
      (this.any as DeviceSettingFragment).dialog?.dismiss()
      (this.any as DeviceSettingFragment).navigator.startAlone(ConnectFragment().also { it.arguments = Bundle() })
    }
  }

}
