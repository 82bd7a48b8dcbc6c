package app.album.ui

import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.account.DialogBinder
import app.login.ActionDispatcher
import app.mime.loadAvatar
import app.serializer.PostCover
import com.drake.brv.PageRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

/**
 * AlbumDetailFragment is a concrete implementation of AbstractAlbumDetailFragment
 * for an [AlbumRecognizeModel] passed in the arguments.
 */
class AlbumDetailFragment : AbstractAlbumDetailFragment() {

    /**
     * Assigned only in initData(); getTopPadding(), getDescriptionText() and onPreInit() read it,
     * so calling them before initData() throws UninitializedPropertyAccessException.
     */
    lateinit var model: AlbumRecognizeModel

    /**
     * Initializes data for this fragment.
     * Retrieves model data from arguments, updates UI components with album information,
     * and sets up the page refresh layout.
     */
    override fun initData() {
        // Get album model from arguments
        model = requireArguments().getParcelable<Parcelable>("model")!! as AlbumRecognizeModel

        // Set album name if available
        if (model.name.isNotEmpty()) {
            // An empty name leaves valueText with whatever text it already had.
            binding!!.tvName.text = model.name
        }

        // Set photo count text
        binding!!.tvCount.text = getString(R.string.home_album_pic_count, model.samples)
        
        // Hide header and menu views
        binding!!.llHeader.isVisible = false
        (binding!!.tvVideoCount as TextView).isVisible = false

        // Load the album image
        loadAvatar((binding!!.ivCover as ImageView), model.pubUrl)

        // Disable and collapse the app bar when there is no image
        if (model.pubUrl.isEmpty()) {
            (binding!!.appBar as AppBarLayout).setEnabled(false)
            (binding!!.appBar as AppBarLayout).setExpanded(false, false)
        }

        // Initialize PageRefreshLayout with appropriate Loader
        val refreshLayout = binding!!.page as PageRefreshLayout
        refreshLayout.onRefresh(FaceAlbumLoader(this, 0)::invoke)
        refreshLayout.showLoading()
    }

    override fun getBottomPadding(): Int {
        return 18
    }

    /**
     * Returns the id of the album model.
     */
    override fun getTopPadding(): Int {
        // Callers asking for the top padding receive the album id here, not a pixel value.
        return model.id
    }

    /**
     * Returns the album name.
     */
    override fun getDescriptionText(): String {
        return model.name
    }

    /**
     * Notifies data binding of changes in the model.
     */
    override fun onPreInit() {
        // Needs model already assigned by initData(), otherwise this throws.
        model.notifyChange()
    }

    /**
     * Hides the name input view.
     */
    override fun onInitViews() {
        (binding!!.ivAdd as ImageView).isVisible = false
    }

    /**
     * Does nothing.
     */
    override fun onAfterInit() {

    }

    /**
     * Shows a bottom dialog built from DialogBinder.
     */
    override fun loadFiles() {
        // requireContext() throws if the fragment is detached, so this must only run while
        // attached.
        CustomDialog.build()
            .setCustomView(DialogBinder(this, 16, 0))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .show()
    }

    /**
     * Shows a bottom dialog built from AlbumMoreDialogBinder.
     */
    override fun refreshFiles() {
        CustomDialog.build()
            .setCustomView(AlbumMoreDialogBinder(this))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .show()
    }

    /**
     * Event handler for PostCover events.
     *
     * @param event The received event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PostCover) {
        // Runs on the main thread because of ThreadMode.MAIN, so it can reach fragment state
        // directly.
        launchIO(event.postPath, null, ActionDispatcher(this, 27, event))
    }
}
