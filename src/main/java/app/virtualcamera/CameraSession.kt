/*
 * Keeps the shared state of one camera session and carries out its teardown. The Context
 * constructors create an AtomicReference state starting at CLOSED, a releasing flag and the two
 * callbacks. Those callbacks write device, session and requestBuilder back into this object while
 * the camera opens. From OPEN, release() closes session, device and surface and then runs the
 * StopAction it is given. The view constructors and the inflate, bind and inflateTask factories
 * fill the same fields with views from a layout, and the getters and extension properties read
 * them back by cast.
 */
package app.virtualcamera

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.security.ViewFinder
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.FolderSelector
import com.dalmerix.cloud.ui.widget.WaveSideBar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

// Holds the camera state; the view constructors and factories below store view bindings in the same fields.
class CameraSession : androidx.viewbinding.ViewBinding {
    /**
     * In the Context constructors this holds the Context whose main executor runs the session
     * callbacks; in the view constructors it holds a view, which getRoot() returns.
     */
    val context: Any
    /**
     * Set by CameraDeviceCallback.onOpened; release() closes it after the session and then clears
     * it.
     */
    var device: Any? = null
    /**
     * Set by CameraSessionCallback.onConfigured; release() closes it before the device.
     */
    var session: Any? = null
    /**
     * Must hold the output Surface before the camera opens: onOpened adds it as the request target
     * and the only session output, and release() frees it last.
     */
    var surface: Any? = null

    /** The tag screen's title bar (fragment_add_tag), under the name its handlers read it. */
    val header: Any? get() = surface
    /**
     * Written by onOpened and read by onConfigured to build the repeating request; release() does
     * not clear it.
     */
    var requestBuilder: Any? = null

    /**
     * May be null; both callbacks read it as ICameraSessionListener, calling reset on setup
     * failures and stopping its stream on disconnect or error.
     */
    var listener: Any? = null

    /**
     * In the Context constructors an AtomicReference<CameraState>: CLOSED at start, OPEN only
     * after onConfigured succeeds, CLOSING while release() tears down, and CLOSED again after
     * teardown or any setup failure.
     */
    val state: Any
    /**
     * AtomicBoolean that lets only one release() call made during OPENING schedule a retry.
     */
    val releasing: Any
    /**
     * A CameraDeviceCallback bound to this object in the Context constructors; it reads and writes
     * the fields above.
     */
    val deviceCallback: Any
    /**
     * The CameraSessionCallback that onOpened passes into the SessionConfiguration.
     */
    val sessionCallback: Any

    /** The root of a view-built instance, which the view constructors store in context. */
    override fun getRoot(): View = context as View

    /**
     * Takes the root and nine views: root goes to context, then first to ninth fill device,
     * session, surface, requestBuilder, listener, state, releasing, deviceCallback and
     * sessionCallback, in that order; inflate, bind and inflateTask all use this form.
     */
    constructor(
        root: ViewGroup,
        first: View,
        second: View,
        third: Any,
        fourth: ViewGroup,
        fifth: ViewGroup,
        sixth: View,
        seventh: View,
        eighth: View,
        ninth: TextView,
    ) {
        this.context = root
        this.device = first
        this.session = second
        this.surface = third
        this.requestBuilder = fourth
        this.listener = fifth
        this.state = sixth
        this.releasing = seventh
        this.deviceCallback = eighth
        this.sessionCallback = ninth
    }

    /**
     * Here first becomes context, and so becomes what getRoot() returns; second to tenth fill the
     * nine remaining fields in the same order as above.
     */
    constructor(
        root: ViewGroup,
        first: View,
        second: Any,
        third: Any,
        fourth: Any,
        fifth: View,
        sixth: View,
        seventh: Any,
        eighth: View,
        ninth: View,
        tenth: View,
    ) {
        this.context = first
        this.device = second
        this.session = third
        this.surface = fourth
        this.requestBuilder = fifth
        this.listener = sixth
        this.state = seventh
        this.releasing = eighth
        this.deviceCallback = ninth
        this.sessionCallback = tenth
    }

    /**
     * Camera form: state starts CLOSED and releasing false, and both callbacks get this object so
     * they share its fields.
     */
    constructor(context: Context) {
        this.context = context
        this.state = AtomicReference<CameraState>(CameraState.CLOSED)
        this.releasing = AtomicBoolean(false)
        this.deviceCallback = CameraDeviceCallback(this)
        this.sessionCallback = CameraSessionCallback(this)
    }

    /**
     * Acts on the current state. OPEN closes everything and runs onClosed once. OPENING schedules
     * one retry after 100 ms on the main looper. Any other state returns without running onClosed.
     * Works only on Context-built instances, because state and releasing are cast to their atomic
     * types.
     */
    fun release(onClosed: StopAction) {
        val clz = CameraState.CLOSED
        val stateRef = state as AtomicReference<CameraState>

        when (stateRef.get()) {
            CameraState.OPEN -> {
                val open = CameraState.OPEN

                // The compare-and-set lets one caller move OPEN to CLOSING; a caller that loses
                // sees a state other than OPEN and leaves the loop without running onClosed.
                do {
                    if (stateRef.compareAndSet(open, CameraState.CLOSING)) {
                        Log.i(TAG, "doRelease: ")
                        // The order is session, then device, then surface, so the surface is freed
                        // only after the session and device writing to it are closed; each field
                        // is nulled after its close.
                        try {
                            (session as CameraCaptureSession?)?.close()
                            session = null

                            (device as CameraDevice?)?.close()
                            device = null

                            (surface as Surface?)?.release()
                            surface = null
                        } catch (e: Exception) {
                            // An exception skips the remaining closes and is only logged; finally
                            // still sets CLOSED, and onClosed still runs afterwards.
                            Log.e(TAG, "doRelease: release error", e)
                        } finally {
                            stateRef.set(clz)
                        }
                        // Runs on the calling thread once state is CLOSED; with a StopAction of
                        // kind 1 this starts the GL thread teardown.
                        onClosed.invoke()
                        break
                    }
                } while (stateRef.get() == open)
            }

            CameraState.OPENING -> {
                // Only the first call that sees OPENING and wins this flag posts a retry; other
                // calls return without scheduling anything or running their onClosed.
                if ((releasing as AtomicBoolean).compareAndSet(false, true)) {
                    val mainLooper = Looper.getMainLooper()
                    val mainHandler = Handler(mainLooper)
                    // The retry re-reads state after 100 ms: if onConfigured has set OPEN by then,
                    // the normal teardown runs with this same onClosed; if setup failed to CLOSED,
                    // nothing runs.
                    mainHandler.postDelayed({
                        release(onClosed)
                    }, 100)
                }
            }

            else -> {
            }
        }
    }

    /** A screen-copy camera session of [activity]: [listener] gets its state. */
    constructor(activity: ComponentActivity, listener: Any?) : this(activity as Context) {
        // Set after delegating, so state and the callbacks already exist when the listener
        // arrives.
        this.listener = listener
    }

    /** The screen that a screen-copy session belongs to (the Activity constructor's context). */
    val activity: ComponentActivity get() = context as ComponentActivity

    companion object {
        @JvmStatic
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
        ): CameraSession {
            val root =
                inflater.inflate(R.layout.fragment_add_tag, parent, false)
            // Inflates fragment_add_tag unattached and checks each required child in turn. id
            // always holds the view being looked up, so a missing child is reported by its own
            // name: for example, if ll_empty is missing, the exception names ll_empty.
            var id = R.id.btn_create
            val btnCreate = ViewFinder.findChildView(R.id.btn_create, root) as AppCompatButton?
            if (btnCreate != null) {
                // The root is cast only after btn_create is found; a root of another type throws
                // ClassCastException instead of the missing-view error.
                val linearLayout = root as LinearLayout
                id = R.id.head
                if ((ViewFinder.findChildView(R.id.head, root) as LinearLayout?) != null) {
                    id = R.id.include_title_bar
                    val includeView = ViewFinder.findChildView(R.id.include_title_bar, root)
                    if (includeView != null) {
                        // The included title bar is bound through TitleBarBinding and stored in
                        // surface, where header and titleBar read it back.
                        val includeTile = TitleBarBinding.bind(includeView)
                        id = R.id.ll_add_tag
                        val addTag = ViewFinder.findChildView(R.id.ll_add_tag, root) as LinearLayout?
                        if (addTag != null) {
                            id = R.id.ll_content
                            val llContainer = ViewFinder.findChildView(R.id.ll_content, root) as RelativeLayout?
                            if (llContainer != null) {
                                id = R.id.ll_empty
                                val llEmpty =
                                    ViewFinder.findChildView(R.id.ll_empty, root) as LinearLayout?
                                if (llEmpty != null) {
                                    id = R.id.rv
                                    val rvTag =
                                        ViewFinder.findChildView(R.id.rv, root) as RecyclerView?
                                    if (rvTag != null) {
                                        id = R.id.sideBar
                                        val setting = ViewFinder.findChildView(R.id.sideBar, root) as WaveSideBar?
                                        if (setting != null) {
                                            id = R.id.tv_tip
                                            val lTip =
                                                ViewFinder.findChildView(R.id.tv_tip, root) as TextView?
                                            if (lTip != null) {
                                                // Slots filled: btn_create to device, the root
                                                // LinearLayout to session, the title bar to surface,
                                                // ll_add_tag to requestBuilder, ll_content to
                                                // listener, ll_empty to state, rv to releasing,
                                                // sideBar to deviceCallback and tv_tip to
                                                // sessionCallback.
                                                return CameraSession(
                                                    linearLayout,
                                                    btnCreate,
                                                    linearLayout,
                                                    includeTile,
                                                    addTag,
                                                    llContainer,
                                                    llEmpty,
                                                    rvTag,
                                                    setting,
                                                    lTip
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null; getResourceName turns the last id tried
            // into its full name for the message.
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        /**
         * Binds an already inflated root without inflating anything, using the same id bookkeeping
         * to name the first missing child.
         */
        @JvmStatic
        fun bind(root: View): CameraSession {
            var id = R.id.folderSelector
            val folderSelector = ViewFinder.findChildView(R.id.folderSelector, root) as FolderSelector?
            if (folderSelector != null) {
                id = R.id.iv_filter
                val ivFilter = ViewFinder.findChildView(R.id.iv_filter, root) as ImageView?
                if (ivFilter != null) {
                    id = R.id.ll_icons
                    val llIcons = ViewFinder.findChildView(R.id.ll_icons, root) as LinearLayout?
                    if (llIcons != null) {
                        // This cast comes after three lookups, so a root that is not a
                        // RelativeLayout throws ClassCastException at this point.
                        val rootLayout = root as RelativeLayout
                        id = R.id.ll_search
                        val llSearch = ViewFinder.findChildView(R.id.ll_search, root) as LinearLayout?
                        if (llSearch != null) {
                            id = R.id.rl_filter
                            val rlFilter = ViewFinder.findChildView(R.id.rl_filter, root) as RelativeLayout?
                            if (rlFilter != null) {
                                id = R.id.rl_refresh
                                val rlRefresh = ViewFinder.findChildView(R.id.rl_refresh, root) as RelativeLayout?
                                if (rlRefresh != null) {
                                    id = R.id.scroll
                                    val scroll = ViewFinder.findChildView(R.id.scroll, root) as HorizontalScrollView?
                                    if (scroll != null) {
                                        id = R.id.tv_search
                                        val tvSearch = ViewFinder.findChildView(R.id.tv_search, root) as TextView?
                                        if (tvSearch != null) {
                                            // Slots filled: folderSelector to device, iv_filter to
                                            // session, ll_icons to surface, the root again to
                                            // requestBuilder, ll_search to listener, rl_filter to
                                            // state, rl_refresh to releasing, scroll to
                                            // deviceCallback and tv_search to sessionCallback.
                                            return CameraSession(
                                                rootLayout,
                                                folderSelector,
                                                ivFilter,
                                                llIcons,
                                                rootLayout,
                                                llSearch,
                                                rlFilter,
                                                rlRefresh,
                                                scroll,
                                                tvSearch
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun inflateTask(
            inflater: LayoutInflater,
            parent: ViewGroup?,
        ): CameraSession {
            // fragment_task is inflated unattached; its nine children are checked in order, and
            // the root is cast to LinearLayout only once all are found.
            val root = inflater.inflate(R.layout.fragment_task, parent, false)
            var id = R.id.btn_delete
            val btnDelete = ViewFinder.findChildView(R.id.btn_delete, root) as AppCompatButton?
            if (btnDelete != null) {
                id = R.id.ll_menus
                val menus = ViewFinder.findChildView(R.id.ll_menus, root) as LinearLayout?
                if (menus != null) {
                    id = R.id.page
                    val page = ViewFinder.findChildView(R.id.page, root) as PageRefreshLayout?
                    if (page != null) {
                        id = R.id.rl_head
                        val rlHead = ViewFinder.findChildView(R.id.rl_head, root) as RelativeLayout?
                        if (rlHead != null) {
                            id = R.id.rv
                            val rv = ViewFinder.findChildView(R.id.rv, root) as RecyclerView?
                            if (rv != null) {
                                id = R.id.tv_all
                                val tvAll = ViewFinder.findChildView(R.id.tv_all, root) as TextView?
                                if (tvAll != null) {
                                    id = R.id.tv_clear
                                    val tvClear = ViewFinder.findChildView(R.id.tv_clear, root) as TextView?
                                    if (tvClear != null) {
                                        id = R.id.tv_state
                                        val tvState = ViewFinder.findChildView(R.id.tv_state, root) as TextView?
                                        if (tvState != null) {
                                            id = R.id.tv_title
                                            val tvTitle = ViewFinder.findChildView(R.id.tv_title, root) as TextView?
                                            if (tvTitle != null) {
                                                // Slots filled: btn_delete to device, ll_menus to
                                                // session, page to surface, rl_head to
                                                // requestBuilder, rv to listener, tv_all to state,
                                                // tv_clear to releasing, tv_state to deviceCallback
                                                // and tv_title to sessionCallback.
                                                return CameraSession(
                                                    root as LinearLayout,
                                                    btnDelete,
                                                    menus,
                                                    page,
                                                    rlHead,
                                                    rv,
                                                    tvAll,
                                                    tvClear,
                                                    tvState,
                                                    tvTitle
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}

// MusicPlayerActivity's names for the views its 11-argument constructor stores (activity_music_player):
// back, cover, mode, next, previous and play/pause icons, seek bar, duration, name and position.
val CameraSession.ivBack get() = context as ImageView
/**
 * Each getter casts on every read, so using one on a binding whose field holds another view type
 * throws ClassCastException.
 */
val CameraSession.ivIcon get() = device as ImageView
val CameraSession.ivMode get() = session as ImageView
val CameraSession.ivNext get() = surface as ImageView
val CameraSession.ivPre get() = requestBuilder as ImageView
val CameraSession.ivState get() = listener as ImageView
val CameraSession.seekbar get() = state as android.widget.SeekBar
val CameraSession.tvDuration get() = releasing as TextView
val CameraSession.tvName get() = deviceCallback as TextView
val CameraSession.tvPos get() = sessionCallback as TextView
/**
 * Reads the same field as ivNext; it fits only the fragment_add_tag binding, where surface holds
 * the TitleBarBinding.
 */
val CameraSession.titleBar get() = surface as app.data.TitleBarBinding
/**
 * Reads deviceCallback, which inflateTask fills with tv_state.
 */
val CameraSession.sizeText get() = deviceCallback as TextView
