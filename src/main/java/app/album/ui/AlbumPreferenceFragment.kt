/*
 * Shows and edits album preferences: a choice between two display options and a default storage
 * path. onCreateView inflates the layout and checks that every required child view exists before
 * it creates the binding. initView then wires the title bar and the three setting rows to
 * AlbumMenuAction, and initData paints the saved state from mainViewModel. The shared
 * mainViewModel.eventLiveData carries events to this screen; it is cleared before observing and
 * cleared again when the view is destroyed. launchTask starts an AlbumPageTask for a given
 * fragment through LogHelper.launch.
 */
package app.album.ui

import app.log.LogHelper.Companion.bindOnDestroyFragment

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.files2.DialogAction
import app.log.LogHelper
import app.login.ObserverDelegate
import app.album.ui.AlbumPageTask as SuspendTask2
import app.mime.setOnClickAction
import app.security.ViewLookup as ViewFinder
import com.dalmerix.cloud.databinding.FragmentAlbumPreferenceBinding
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

class AlbumPreferenceFragment : BaseFragment() {
    override fun initData() {
        // Clearing the value first means the new observer, which LiveData feeds the current value
        // once it is active, gets null instead of an event left from an earlier screen.
        mainViewModel.eventLiveData.value = null
        // AlbumMenuAction index 0 handles events here; indices 1 to 4 are taken by the click
        // handlers set in initView.
        mainViewModel.eventLiveData.observe(this, ObserverDelegate(7, AlbumMenuAction(this, 0)))
        // The check marks and text colours follow the stored display value. This and the next
        // statement read binding, so they must run after onCreateView has assigned it.
        updateDisplayState(mainViewModel.albumSetting.display)
        (binding.tvPath as TextView).text = mainViewModel.getDisplayPath(
            requireContext(),
            FileModel(path = mainViewModel.albumSetting.defaultPath)
        )
        bindOnDestroyFragment(DialogAction(this, null, 15))
    }

    override fun initView() {
        // Each clickable view gets its own AlbumMenuAction index: 1 for back, 2 for the first
        // display option, 3 for the second, 4 for the path row.
        StatusBarUtils.fitStatusBar(binding.content as LinearLayout)
        ((binding.includeTitlebar as TitleBarBinding).tvTitle as TextView).setText(R.string.home_album_preference)
        ((binding.includeTitlebar as TitleBarBinding).ivBack as ImageView).setOnClickAction(AlbumMenuAction(this, 1))
        (binding.rlOriginal as RelativeLayout).setOnClickAction(AlbumMenuAction(this, 2))
        (binding.rlSquare as RelativeLayout).setOnClickAction(AlbumMenuAction(this, 3))
        (binding.rlPath as RelativeLayout).setOnClickAction(AlbumMenuAction(this, 4))
    }

    /**
     * Assigned only at the end of onCreateView, once every required view has been found; reading
     * it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAlbumPreferenceBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_album_preference, container, false)
        // Holds the id of the first required view found missing; the checks run in a fixed order
        // and stop at the first miss.
        var id: Int
        if (ViewFinder.findChildViewById(R.id.arrow, rootView) == null) {
            id = R.id.arrow
        } else {
            // The cast runs only after arrow is found; a root of any other type throws
            // ClassCastException here.
            val root = rootView as LinearLayout
            val toolbar = ViewFinder.findChildViewById(R.id.include_titlebar, rootView)
            if (toolbar == null) {
                id = R.id.include_titlebar
            } else {
                val titleBarBinding = TitleBarBinding.bind(toolbar)
                val findOriginalSelect = ViewFinder.findChildViewById(R.id.iv_original_select,rootView)
                if (findOriginalSelect == null) {
                    id = R.id.iv_original_select
                } else{
                    val findSquareSelect = ViewFinder.findChildViewById(R.id.iv_square_select,rootView)
                    if (findSquareSelect== null) {
                        id = R.id.iv_square_select
                    } else {
                        val findOriginal = ViewFinder.findChildViewById(R.id.rl_original, rootView)
                        if (findOriginal == null) {
                            id = R.id.rl_original
                        } else {
                            val findPath = ViewFinder.findChildViewById(R.id.rl_path, rootView)
                            if (findPath == null) {
                                id = R.id.rl_path
                            } else {
                                val findSquare = ViewFinder.findChildViewById(R.id.rl_square, rootView)
                                if (findSquare == null) {
                                    id = R.id.rl_square
                                } else {
                                    if (ViewFinder.findChildViewById(R.id.rl_storage, rootView) == null) {
                                        id = R.id.rl_storage
                                    } else {
                                        val findOriginalText = ViewFinder.findChildViewById(R.id.tv_original, rootView)
                                        if (findOriginalText == null) {
                                            id = R.id.tv_original
                                        } else {
                                            val findPathText = ViewFinder.findChildViewById(R.id.tv_path, rootView)
                                            if (findPathText == null) {
                                                id = R.id.tv_path
                                            } else {
                                                val findSquareText = ViewFinder.findChildViewById(R.id.tv_square, rootView)
                                                if (findSquareText == null) {
                                                    id = R.id.tv_square
                                                } else {
                                                    // Reached only when all eleven ids resolve, so the
                                                    // binding is built from a complete layout.
                                                    binding = FragmentAlbumPreferenceBinding.bind(root)
                                                    return root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if rl_path is absent, id is R.id.rl_path and the exception message carries
        // that id's full resource name.
        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // postValue sets null later on the main thread, so no event is left in the shared LiveData
        // after this view is gone.
        mainViewModel.eventLiveData.postValue(null)
    }

    companion object {
        @JvmStatic
        fun launchTask(
            f: AlbumPreferenceFragment,
            evaluation: Int? = null,
            p: String? = null
        ) {
            // evaluation and p default to null and go to AlbumPageTask together with the fragment;
            // LogHelper.launch runs that task for f.
            LogHelper.launch(f, block = SuspendTask2(evaluation, f, p, null, 15))
        }

        /** The same call with the default-argument mask of the decompiled callers. */
        @JvmStatic
        fun launchTask(f: AlbumPreferenceFragment, evaluation: Int?, p: String?, mask: Int) = launchTask(f, evaluation, p)
    }

    /**
     * Only 1 selects the first option: its check mark is shown and its text is blue. Every other
     * value, unknown ones included, selects the second. Exactly one of the two check marks is
     * visible at a time.
     */
    fun updateDisplayState(display: Int) {
        if (display == 1) {
            (binding.ivOriginalSelect as ImageView).visibility = View.VISIBLE
            (binding.tvOriginal as TextView).setTextColor(resources.getColor(R.color.blue))
            (binding.ivSquareSelect as ImageView).visibility = View.GONE
            (binding.tvSquare as TextView).setTextColor(resources.getColor(R.color.sub_text))
        } else {
            (binding.ivOriginalSelect as ImageView).visibility = View.GONE
            (binding.tvOriginal as TextView).setTextColor(resources.getColor(R.color.sub_text))
            (binding.ivSquareSelect as ImageView).visibility = View.VISIBLE
            (binding.tvSquare as TextView).setTextColor(resources.getColor(R.color.blue))
        }
    }
}
