/*
 * Packs many unrelated zero-argument tasks into one function object, with kind choosing the branch
 * and payload cast to whatever that branch needs. The branches allocate a state array sized to a
 * flow array, show a toast, call a runner or provider, build a database open helper, read a line,
 * build and attach a floating window to an activity, or prune the list of running network calls. A
 * payload of the wrong type for its kind throws ClassCastException.
 */
package app.action

import android.support.v4.media.b_2
import android.support.v4.media.session.k_2
import android.util.Log
import android.widget.FrameLayout
import android.widget.Toast
import app.core.FxLogger
import app.db.FrameworkOpenHelper
import app.db.OpenHelperOptions
import app.fade.FxPositionSpec
import app.lanvorio.LanvoRioBuilder
import app.floatwindow.FloatWindowController
import app.global.NetConfig
import app.model.FxViewBinder
import app.net.FileProtocolBlock
import app.repeat.FragmentProvider
import app.login.ActionRunner
import app.touch.FxTouchHandler
import app.util5.AppUtils
import com.google.android.material.datepicker.m_2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.MainActivity
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import java.io.BufferedReader
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import okhttp3.Call
import okhttp3.Interceptor

class DeferredAction(private val kind: Int, private val payload: Any) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // One null slot per flow, e.g. three flows give a three-slot array.
            0 -> return arrayOfNulls<ConstraintsState>((payload as Array<out Flow<*>>).size)
            1 -> {
                val message = payload as String
                // Cancelling the stored toast first keeps a single message on screen, and the new
                // toast then takes its place in AppUtils.toast.
                AppUtils.toast?.cancel()
                val toast = Toast.makeText(NetConfig.appContext(), message, Toast.LENGTH_SHORT)
                AppUtils.toast = toast
                toast?.show()
                return Unit
            }
            2 -> return (payload as k_2).k()
            3 -> return (payload as ActionRunner)()
            4 -> return (payload as FragmentProvider)()
            5 -> {
                val opts = payload as OpenHelperOptions
                val context = opts.context
                val name = opts.name
                // The no-backup directory path is used only when a name is given and useNoBackup
                // is set; otherwise the bare name, possibly null, goes to the helper.
                val helper = if (name != null && opts.useNoBackup) {
                    val path = File(context.noBackupFilesDir, name).absolutePath
                    FrameworkOpenHelper(context, path, b_2(10), opts.callback, opts.flag)
                } else {
                    FrameworkOpenHelper(context, name, b_2(10), opts.callback, opts.flag)
                }
                // Applied after construction on both paths, so the WAL setting does not depend on
                // which constructor call ran.
                helper.setWriteAheadLoggingEnabled(opts.walEnabled)
                return helper
            }
            // True for both a null and an empty collection.
            6 -> return (payload as Collection<*>?).isNullOrEmpty()
            // Returns null once the reader is at end of stream.
            7 -> return (payload as BufferedReader).readLine()
            8 -> {
                val instance = payload as MainActivity
                val builder = LanvoRioBuilder().apply {
                    // defaults first, then the music window's own settings
                    gravity = FxGravity.DEFAULT
                    delay = 300L
                    position = FxPositionSpec()
                    mode = FxDisplayMode.Normal
                    direction = FxAdsorbDirection.LEFT_OR_RIGHT
                    enableEdgeAdsorb = true
                    enableTouch = true
                    enableAnimation = true
                    tag = ""
                    enableLog(false)
                    layout = R.layout.layout_music_floatting
                    // These later assignments override the defaults above, so gravity, delay,
                    // offset and tag end up with the values set from here on.
                    gravity = FxGravity.LEFT_OR_BOTTOM
                    delay = 500L
                    mode = FxDisplayMode.Normal
                    // Converts 200 dp to a negative pixel offset, e.g. density 2.0 gives -400.
                    offset = -instance.resources.getDisplayMetrics().density * 200f
                    position = FxPositionSpec()
                    direction = FxAdsorbDirection.LEFT_OR_RIGHT
                    enableEdgeAdsorb = true
                    enableTouch = true
                    enableAnimation = true
                    tag = "-musicFx"
                    clickListener = m_2(7, instance)
                    // tag is "-musicFx" here, so the logger tag becomes "Fx-activity--musicFx".
                    val tagName = "activity-${tag}"
                    logger = FxLogger(true, "Fx-$tagName")
                }
                // install runs once after fragmentContainer is set and again after entity is set,
                // so each step sees the part assigned just before it.
                val fx = FloatWindowController(builder).apply {
                    fragmentContainer = FxViewBinder(builder, this)
                    install()
                    entity = FxTouchHandler(builder)
                    install()
                }
                var contentView: FrameLayout? = null
                // Any failure in the lookup is swallowed, leaving contentView null so the branch
                // below only logs.
                try {
                    contentView = instance.window.decorView.findViewById<FrameLayout>(android.R.id.content)
                } catch (e: Exception) {
                }
                if (contentView != null) {
                    // The content view is held only weakly, so the controller does not keep it
                    // from being garbage collected.
                    fx.install().container = WeakReference(contentView)
                } else {
                    // The error is logged only when the builder's logger is enabled, and the
                    // window is returned even when it was not attached.
                    with(builder.logger) {
                        if (enabled) {
                            Log.e(this.tag, "install to Activity the Error,current contentView(R.id.content) = null!")
                        }
                    }
                }
                return fx
            }
            9 -> return (payload as FileProtocolBlock).body.contentLength()
            else -> {
                // Reached by any kind not matched above, including negative values.
                val chain = payload as Interceptor.Chain
                // drops cleared references and the entry of the finished call
                val iterator = NetConfig.runningCalls.iterator()
                while (iterator.hasNext()) {
                    // get() returns null for a cleared reference, and such entries are removed
                    // while walking the list.
                    val call = iterator.next().get() as Call?
                    if (call == null) {
                        iterator.remove()
                        continue
                    }
                    // The walk stops at the first entry for this call, so cleared references after
                    // it stay until a later pass.
                    if (call == chain.call()) {
                        iterator.remove()
                        break
                    }
                }
                return Unit
            }
        }
    }
}
