/*
 * Fills the speed dialog's RecyclerView with the given speed models and marks the one matching the
 * fragment's current rate. The layout resource comes from layoutType at construction, while onBind
 * builds a three-column vertical grid for 0 or a five-span horizontal grid otherwise, each wired
 * through PlayerMenuLambda with its own case. Models must be assigned before setChecked, since the
 * checked index points into them.
 */
package app.player

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.NameCheckModel
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.DividerOrientation
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup

class SpeedDialogBinder(
    private val speeds: List<NameCheckModel>,
    private val owner: VideoPlayerFragment,
    private val layoutType: Int
) : OnBindView<CustomDialog>(if (layoutType == 1) R.layout.dialog_play_speed_land else R.layout.dialog_play_speed) {

    override fun onBind(dialog: CustomDialog, v: View) {
        when (layoutType) {
            0 -> {
                v.findViewById<RecyclerView>(R.id.rv)!!.apply {
                    grid(3)
                    addItemDecoration(
                        SpaceItemDecoration(context).also {
                            // Spaces a grid, to match the three columns above; the five-column
                            // branch leaves the decoration's default orientation.
                            it.orientation = DividerOrientation.GRID
                            it.setSpacing(8)
                        }
                    )
                    // Names are parsed with toFloat and compared to owner.rate: with names 0.5,
                    // 0.75, 1.0, 1.25, 1.5 and rate 1.5 the index is 4; a non-numeric name throws
                    // during parsing.
                    setup(PlayerMenuLambda(owner, dialog, 6)).models = speeds
                    // 未匹配到当前倍速时默认选中下标 3
                    bindingAdapter.setChecked(
                        speeds.indexOfFirst { it.name.toFloat() == owner.rate }.let { if (it == -1) 3 else it }, true
                    )
                }
            }

            else -> {
                v.findViewById<RecyclerView>(R.id.rv)!!.apply {
                    // Five spans on a horizontal grid lay the speeds out in five rows that scroll
                    // sideways.
                    grid(5, RecyclerView.HORIZONTAL)
                    addItemDecoration(SpaceItemDecoration(context).also { it.setSpacing(8) })
                    // Same flow as the portrait branch, but through PlayerMenuLambda case 8.
                    setup(PlayerMenuLambda(owner, dialog, 8)).models = speeds
                    // 未匹配到当前倍速时默认选中下标 3
                    bindingAdapter.setChecked(
                        speeds.indexOfFirst { it.name.toFloat() == owner.rate }.let { if (it == -1) 3 else it }, true
                    )
                }
            }
        }
    }
}
