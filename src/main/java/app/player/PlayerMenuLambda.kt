/*
 * Builds the option lists of the player's pop-up menus and handles taps on their rows, with caseId
 * choosing the behaviour. Cases 0, 1, 2, 6 and 8 receive a BRV adapter and its RecyclerView. They
 * register the row model type with a layout resolver, turn on single choice, and wire the
 * R.id.item click to a new instance set to a handler case. Handler cases receive the clicked row's
 * holder and an Int, read the row model, apply the choice to the VideoPlayerFragment and dismiss
 * the CustomDialog. Setup cases pair with handlers as 0→5 for bitrate, 1→3 for audio tracks, 2→4
 * for FileModel rows, 6→7 and 8→9 for playback rate.
 */
package app.player

import app.action.AsyncActionJob
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AudioCheckModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.NameCheckModel
import app.login.ActionDispatcher
import app.login.CheckedStateSetter
import app.login.ItemLayoutResolver
import java.lang.reflect.Modifier
import java.util.Arrays
import kotlin.reflect.typeOf
import kotlinx.coroutines.launch
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.log.LogHelper
import app.log.LogHelper.Companion.bindOnDestroyFragment

/**
 * Both arguments are typed Any? because one invoke serves two call shapes; each case casts them,
 * so calling a case with the wrong shape throws ClassCastException.
 */
class PlayerMenuLambda(
    val dialog: CustomDialog,
    val player: VideoPlayerFragment,
    val caseId: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(setupFunction: Any?, targetFunction: Any?) {
        when (this.caseId) {
            0 -> {
                val setup = setupFunction as RecyclerSetupScope
                val viewHolder = targetFunction as RecyclerView
                // Set before the click and checked handlers are attached, so the list uses the
                // adapter's single-choice mode from its first bind.
                setup.singleMode = true
                val resolver = ItemLayoutResolver(29)
                // The pool is chosen at runtime: an interface type goes into interfacePool and a
                // class into typePool, and the resolver decides the row layout for that model.
                if (Modifier.isInterface(NameCheckModel::class.java.modifiers)) {
                    val interfaceMap = setup.interfacePool
                    interfaceMap.put(typeOf<NameCheckModel>(), resolver as Any.(Int) -> Int)
                } else {
                    val map = setup.typePool
                    map.put(typeOf<NameCheckModel>(), resolver as Any.(Int) -> Int)
                }
                val itemIds = intArrayOf(R.id.item)
                val onBind = PlayerMenuLambda(dialog, player, 5)
                // The click handler calls back into this class with caseId 5, passing the row's
                // holder as the first argument and the clicked view id as the second.
                setup.onClick(itemIds[0]) { onBind(this, it) }
                val setter = CheckedStateSetter(setup, 4)
                // Checked-state changes (position, checked flag, all-checked flag) are forwarded
                // unchanged to CheckedStateSetter, which holds the same adapter.
                setup.onChecked { p, c, a -> setter(p, c, a) }
            }
            1 -> {
                val setup = setupFunction as RecyclerSetupScope
                val viewHolder = targetFunction as RecyclerView
                setup.singleMode = true
                val resolver = ItemLayoutResolver(26)
                if (Modifier.isInterface(AudioCheckModel::class.java.modifiers)) {
                    val interfaceMap = setup.interfacePool
                    interfaceMap.put(typeOf<AudioCheckModel>(), resolver as Any.(Int) -> Int)
                } else {
                    val map = setup.typePool
                    map.put(typeOf<AudioCheckModel>(), resolver as Any.(Int) -> Int)
                }
                val itemIds = intArrayOf(R.id.item)
                // Here the player comes first; the secondary constructor at the end swaps the
                // arguments back, so this builds the same object as the dialog-first form.
                val onBind = PlayerMenuLambda(player, dialog, 3)
                setup.onClick(itemIds[0]) { onBind(this, it) }
                val setter = CheckedStateSetter(setup, 2)
                setup.onChecked { p, c, a -> setter(p, c, a) }
            }
            2 -> {
                val setup = setupFunction as RecyclerSetupScope
                val viewHolder = targetFunction as RecyclerView
                setup.singleMode = true
                val resolver = ItemLayoutResolver(28)
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    val interfaceMap = setup.interfacePool
                    interfaceMap.put(typeOf<FileModel>(), resolver as Any.(Int) -> Int)
                } else {
                    val map = setup.typePool
                    map.put(typeOf<FileModel>(), resolver as Any.(Int) -> Int)
                }
                val itemIds = intArrayOf(R.id.item)
                val onBind = PlayerMenuLambda(dialog, player, 4)
                // Spreading the array registers the click for every id in it; with one id this
                // matches the itemIds[0] form of the other setup cases.
                setup.onClick(*itemIds) { onBind(this, it) }
                val setter = CheckedStateSetter(setup, 3)
                setup.onChecked { p, c, a -> setter(p, c, a) }
            }
            3 -> {
                val setup = setupFunction as ItemHolder
                targetFunction as Int
                val checkedModel = setup.getModel<AudioCheckModel>()
                val mediaPlayer = player.player
                // The model's id goes straight to the media player as the track to select, with no
                // check that it differs from the current one.
                mediaPlayer.setAudioTrack(checkedModel.id)
                dialog.dismiss()
                // Removing the pending hide-title callback stops an earlier scheduled hide from
                // clearing the tip text; showControls then shows it along with the controls.
                player.mainHandler.removeCallbacks(player.hideTitleRunnable)
                this.player.binding.tipText.visibility = View.VISIBLE
                this.player.binding.tipText.text = checkedModel.name
                this.player.showControls()
            }
            4 -> {
                val setup = setupFunction as ItemHolder
                targetFunction as Int
                val checkedModel = setup.getModel<FileModel>()
                // A tap on the row that is already checked does nothing, not even closing the
                // dialog.
                if (!checkedModel.checked) {
                    dialog.dismiss()
                    // The row's adapter position is stored in selectedSpeedIndex before the job is
                    // launched.
                    player.selectedSpeedIndex = setup.modelPosition
                    val scope = player.lifecycleScope
                    val asyncActionJob = AsyncActionJob(player, checkedModel, null, 22)
                    // Launched in the fragment's lifecycleScope, so the job is cancelled when the
                    // fragment's lifecycle is destroyed.
                    scope.launch(block = asyncActionJob)
                }
            }
            5 -> {
                val setup = setupFunction as ItemHolder
                targetFunction as Int
                // Unlike case 4, the dialog closes on every tap, even when the tapped row is
                // already checked.
                this.dialog.dismiss()
                val checkedModel = setup.getModel<NameCheckModel>()
                if (!checkedModel.checked) {
                    val mediaPlayer = player.player
                    mediaPlayer.pause()
                    // Only the text before the first space is kept, e.g. a row named "720P HD"
                    // gives "720P"; a name with no space is used whole.
                    val bitrate = checkedModel.name.split(" ")[0]
                    println("xxx changeBitrate:$bitrate")
                    // With a subtitle path set, the change runs as a job bound to the fragment's
                    // destroy; on failure ActionDispatcher case 9 gets the scope, the error and
                    // the bitrate.
                    if (player.subtitlePath.length > 0) {
                        player.showLoading(null)
                        val asyncActionJob = AsyncActionJob(player, bitrate, null, 23)
                        player.bindOnDestroyFragment(asyncActionJob)
                            .onError = { scope, e -> ActionDispatcher(player, 9, bitrate).invoke(scope, e) }
                    } else if (bitrate == player.getString(R.string.bitrate_original)) {
                        // The format string gets the bitrate as its one argument; copyOf with
                        // length 1 yields the same single-item array.
                        val originalMessage = player.getString(R.string.bitrate_trans_done)
                        val format = String.format(originalMessage, *Arrays.copyOf(arrayOf<Any>(bitrate), 1))
                        LogHelper.showToast(format)
                        player.playOriginal()
                    } else {
                        // Any other bitrate is passed to startConvert, with playback still paused
                        // from the step above.
                        player.startConvert(bitrate)
                    }
                }
            }
            6 -> {
                val setup = setupFunction as RecyclerSetupScope
                val viewHolder = targetFunction as RecyclerView
                setup.singleMode = true
                // Same steps as case 0, but the row layout comes from ItemSetupFunction(0) instead
                // of ItemLayoutResolver.
                val resolver = ItemSetupFunction(0)
                if (Modifier.isInterface(NameCheckModel::class.java.modifiers)) {
                    val interfaceMap = setup.interfacePool
                    interfaceMap.put(typeOf<NameCheckModel>(), resolver as Any.(Int) -> Int)
                } else {
                    val map = setup.typePool
                    map.put(typeOf<NameCheckModel>(), resolver as Any.(Int) -> Int)
                }
                val itemIds = intArrayOf(R.id.item)
                val onBind = PlayerMenuLambda(player, dialog, 7)
                setup.onClick(itemIds[0]) { onBind(this, it) }
                val setter = CheckedStateSetter(setup, 5)
                setup.onChecked { p, c, a -> setter(p, c, a) }
            }
            7 -> {
                val setup = setupFunction as ItemHolder
                targetFunction as Int
                val checkedModel = setup.getModel<NameCheckModel>()
                // The row name must parse as a float, e.g. "1.5" gives 1.5f and a tip reading
                // "1.5X"; a non-numeric name throws NumberFormatException.
                val rate = checkedModel.name.toFloat()
                // The rate is stored on the fragment before the media player and updateSpeedText
                // are called.
                this.player.rate = rate
                val mediaPlayer = player.player
                val f2 = rate
                mediaPlayer.setRate(f2)
                dialog.dismiss()
                player.updateSpeedText()
                player.mainHandler.removeCallbacks(player.hideTitleRunnable)
                this.player.binding.tipText.visibility = View.VISIBLE
                this.player.binding.tipText.text = checkedModel.name + "X"
                this.player.showControls()
            }
            8 -> {
                val setup = setupFunction as RecyclerSetupScope
                val viewHolder = targetFunction as RecyclerView
                setup.singleMode = true
                val resolver = ItemSetupFunction(1)
                if (Modifier.isInterface(NameCheckModel::class.java.modifiers)) {
                    val interfaceMap = setup.interfacePool
                    interfaceMap.put(typeOf<NameCheckModel>(), resolver as Any.(Int) -> Int)
                } else {
                    val map = setup.typePool
                    map.put(typeOf<NameCheckModel>(), resolver as Any.(Int) -> Int)
                }
                val itemIds = intArrayOf(R.id.item)
                // Case 9 has no branch of its own and falls to else, which repeats case 7's steps.
                val onBind = PlayerMenuLambda(player, dialog, 9)
                setup.onClick(itemIds[0]) { onBind(this, it) }
                val setter = CheckedStateSetter(setup, 6)
                setup.onChecked { p, c, a -> setter(p, c, a) }
            }
            else -> {
                // Reached by caseId 9 and by any other id not listed above: it parses, stores and
                // applies the rate, then shows it as a tip.
                val setup = setupFunction as ItemHolder
                targetFunction as Int
                val checkedModel = setup.getModel<NameCheckModel>()
                val rate = checkedModel.name.toFloat()
                this.player.rate = rate
                val mediaPlayer = player.player
                val f2 = rate
                mediaPlayer.setRate(f2)
                dialog.dismiss()
                player.updateSpeedText()
                player.mainHandler.removeCallbacks(player.hideTitleRunnable)
                this.player.binding.tipText.visibility = View.VISIBLE
                this.player.binding.tipText.text = checkedModel.name + "X"
                this.player.showControls()
            }
        }
        return
    }

    /**
     * Lets callers pass the fragment first; the arguments are reordered into the primary
     * constructor, so both forms give the same fields.
     */
    constructor(player: VideoPlayerFragment, dialog: CustomDialog, id: Int) : this(dialog, player, id)
}
