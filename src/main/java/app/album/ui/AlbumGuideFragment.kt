/*
 * Shows an album directory path with back, path, reset and OK controls, using a view binding that
 * exists only between onCreateView and onDestroyView. initData clears mainViewModel.albumDir,
 * observes it through a GalleryActionHandler, and then computes a default. For the listed device
 * types it disables OK and shows a select-directory tip. Otherwise it derives Photos/PhotoLibrary
 * under the current space and posts it to albumDir. The four click targets all go to
 * GalleryActionHandler instances that differ only in their number.
 */
package app.album.ui

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.login.ObserverDelegate
import com.dalmerix.cloud.databinding.FragmentAlbumGuideBinding
import app.files2.BaseFragment
import app.security.ViewFinder
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

class AlbumGuideFragment : BaseFragment() {

    /**
     * This is non-null only between onCreateView and onDestroyView; reading binding outside that
     * window throws.
     */
    private var _binding: FragmentAlbumGuideBinding? = null
    val binding get() = _binding!!
    /**
     * Assigned only when updateDeviceState finds a current space, so read it only after that has
     * happened.
     */
    lateinit var album: FileModel

    override fun initData() {
        // Resetting to null before observing means the observer starts from null rather than any
        // earlier value. The directory posted by updateDeviceState then arrives afterward.
        mainViewModel.albumDir.value = null
        mainViewModel.albumDir.observe(this, ObserverDelegate(6,
            GalleryActionHandler(this,4)))

        updateDeviceState()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)

        ViewUtils.setOnClickAction(binding.icBack,GalleryActionHandler(this,0))

        ViewUtils.setOnClickAction(binding.rlPath,GalleryActionHandler(this,1))

        ViewUtils.setOnClickAction(binding.tvReset,GalleryActionHandler(this,2))

        ViewUtils.setOnClickAction(binding.btnOk,GalleryActionHandler(this,3))
    }

    /**
     * This hides reset on every call. deviceType must match one of the four names exactly; a null
     * device or null type matches none and takes the else branch.
     */
    fun updateDeviceState(){
        binding.tvReset.visibility = View.GONE

        if(setOf("FXBOX","P1","P2","X3").contains(sharedViewModel().device?.deviceType) ){
            binding.btnOk.isEnabled = false
            binding.tvAlbumPath.setText(R.string.home_album_select_dir_tip)
            binding.tvAlbumPath.setTextColor(resources.getColor(R.color.sub_text))
        }else {
            val dir = sharedViewModel().currentSpace()
            if(dir!=null) {
                // For example, a space with path /data gives the album path
                // /data/Photos/PhotoLibrary.
                album = FileModel(
                    dir.name,
                    dir.path + "/Photos/PhotoLibrary"
                )
                // postValue delivers on the main thread later, so the observer set in initData
                // receives the album after this method returns. With no current space nothing is
                // posted, and albumDir stays null.
                mainViewModel.albumDir.postValue(album)
            }
        }
    }

    /**
     * Every listed view must be found before the binding is created. The first null ends the chain
     * and reaches the throw below, with id still naming that view; for example, a missing btn_ok
     * ends the message with its resource name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_album_guide, container, false)
        // id of the view being looked up, reported when it is missing
        var id = R.id.arrow
        if ((ViewFinder.findById(R.id.arrow, view) as ImageView?) != null) {
            id = R.id.bottom_bar
            if ((ViewFinder.findById(R.id.bottom_bar, view) as LinearLayout?) != null) {
                id = R.id.btn_ok
                val btnOk = ViewFinder.findById(R.id.btn_ok, view) as AppCompatButton?
                if (btnOk != null) {
                    // The root is cast only after the earlier views are found; a root that is not
                    // a ConstraintLayout throws ClassCastException here.
                    val root = view as ConstraintLayout
                    id = R.id.ic_back
                    val icBack = ViewFinder.findById(R.id.ic_back, view) as ImageView?
                    if (icBack != null) {
                        id = R.id.rl_path
                        val rlPath = ViewFinder.findById(R.id.rl_path, view) as RelativeLayout?
                        if (rlPath != null) {
                            id = R.id.rl_title
                            if ((ViewFinder.findById(R.id.rl_title, view) as RelativeLayout?) != null) {
                                id = R.id.tv_album_path
                                val tvAlbumPath = ViewFinder.findById(R.id.tv_album_path, view) as TextView?
                                if (tvAlbumPath != null) {
                                    id = R.id.tv_reset
                                    val tvReset = ViewFinder.findById(R.id.tv_reset, view) as TextView?
                                    if (tvReset != null) {
                                        // The binding is created only after all checks pass, so
                                        // _binding stays null when any view is missing.
                                        _binding = FragmentAlbumGuideBinding.bind(root)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing drops the reference to the destroyed views, since the fragment instance can
        // outlive them.
        _binding = null
    }
}
