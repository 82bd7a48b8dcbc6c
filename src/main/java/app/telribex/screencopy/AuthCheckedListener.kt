/*
 * Forwards each flip of a row's switch in the auth list to a coroutine launched in the activity's
 * lifecycle scope, passing the row holder and the new checked state.
 */
package app.telribex.screencopy

import androidx.lifecycle.lifecycleScope
import android.widget.CompoundButton
import app.auth.AuthToggleCoroutine
import kotlinx.coroutines.launch
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity

class AuthCheckedListener(
    private val activity: AuthManageActivity,
    private val binding: ItemHolder
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Every flip launches its own coroutine, and lifecycleScope cancels any still running when
        // the activity is destroyed.
        activity.lifecycleScope.launch(block = AuthToggleCoroutine(binding, isChecked, activity, null, 3))
    }
}
