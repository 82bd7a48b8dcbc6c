package app.telribex.screencopy

import app.log.LogHelper.Companion.bindOnDestroyFragment
import android.widget.CompoundButton
import app.auth.AuthToggleCoroutine
import app.coroutines.launchScope
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity

class AuthCheckedListener(
    private val activity: AuthManageActivity,
    private val binding: ItemHolder
) : CompoundButton.OnCheckedChangeListener {
    /**
     * Every toggle launches its own coroutine tied to the activity, carrying the holder and the
     * new checked state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.bindOnDestroyFragment(AuthToggleCoroutine(binding, isChecked, activity, null, 3))
    }
}
