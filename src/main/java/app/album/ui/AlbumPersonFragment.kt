/*
 * Shows one recognised person's album. initData reads the person from the fragment arguments,
 * fills the header with name, picture count and cover, and registers PersonAlbumAction as the page
 * refresh handler. The base-class hooks are overridden to hide the add icon, make the name
 * clickable, and open bottom dialogs built by RenameDialogBinder and PersonDialogBinder. Event bus
 * subscribers run on the main thread to update the cover and the person's id, and notifyChange
 * pushes model changes to bound views.
 */
package app.album.ui

import org.greenrobot.eventbus.Subscribe

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import app.account.DialogDismissListener
import app.login.ActionDispatcher
import app.mime.loadAvatar
import app.mime.setOnClickAction
import app.serializer.CounterHolder
import app.serializer.PostCover
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import org.greenrobot.eventbus.ThreadMode
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

/**
 * 人物相册
 */
class AlbumPersonFragment : AbstractAlbumDetailFragment() {
    /**
     * Set only in initData. getTopPadding, getDescriptionText and onPreInit all read it, so none
     * of them may run before initData.
     */
    lateinit var person: AlbumRecognizeModel

    override fun initData() {
        // Throws NullPointerException when the arguments hold no parcelable under this key.
        person = requireArguments().getParcelable("person")!!

        if (person.name.isNotEmpty()) {
            binding!!.tvName.text = person.name
        } else {
            // An empty name is replaced by a grey prompt asking for a name.
            binding!!.tvName.setTextColor(Color.parseColor("#BABAC4"))
            binding!!.tvName.setText(R.string.home_album_face_add_name)
        }
        binding!!.tvCount.text = getString(R.string.home_album_pic_count, person.samples)
        binding!!.llHeader.visibility = View.GONE
        binding!!.tvVideoCount.visibility = View.GONE
        loadAvatar(binding!!.ivCover, person.pubCoverUrl)
        // An empty pubUrl collapses the app bar immediately, without animation, and disables it.
        if (person.pubUrl.isEmpty()) {
            binding!!.appBar.isEnabled = false
            binding!!.appBar.setExpanded(false, false)
        }
        val refreshLayout: PageRefreshLayout = binding!!.page
        refreshLayout.onRefresh(PersonAlbumAction(this, 0)::invoke)
        refreshLayout.showLoading()
    }

    override fun getBottomPadding(): Int {
        return 17
    }

    override fun getTopPadding(): Int {
        return person.id
    }

    override fun getDescriptionText(): String {
        return person.name
    }

    override fun onPreInit() {
        person.notifyChange()
    }

    override fun onInitViews() {
        binding!!.ivAdd.visibility = View.GONE
    }

    override fun onAfterInit() {
        binding!!.tvName.setOnClickAction(PersonAlbumAction(this, 1))
    }

    /**
     * Despite the hook's name, this override only opens a bottom-aligned dialog using
     * RenameDialogBinder mode 0, with automatic unsafe-area padding turned off.
     */
    override fun loadFiles() {
        CustomDialog.build()
            .setCustomView(RenameDialogBinder(this, 0))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .show()
    }

    /**
     * Opens a bottom dialog from PersonDialogBinder with the same mask colour, padding and
     * alignment settings as loadFiles.
     */
    override fun refreshFiles() {
        CustomDialog.build()
            .setCustomView(PersonDialogBinder(this))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PostCover) {
        // Forwards the posted path and cover url to the base class's updateCover, along with an
        // ActionDispatcher in mode 22 that carries the event.
        updateCover(event.postPath, event.coverUrl, ActionDispatcher(this, 22, event))
    }

    fun loadImage(view: ImageView, url: String) {
        loadAvatar(view, url)
    }

    fun showMaskDialog() {
        // Unlike loadFiles, this uses CustomDialog.show with RenameDialogBinder mode 1 and keeps
        // default alignment; a DialogDismissListener watches the dialog's lifecycle.
        CustomDialog.show(RenameDialogBinder(this, 1))
            .setDialogLifecycleCallback(DialogDismissListener(this, 10))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CounterHolder) {
        // The event's count replaces person.id, which getTopPadding also returns; notifyChange
        // then refreshes the views bound to the person.
        person.id = event.count
        person.notifyChange()
    }
}
