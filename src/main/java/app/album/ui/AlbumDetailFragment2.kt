/*
 * Shows one album's detail page. initData reads the AlbumModel from the arguments, fills the
 * header texts and cover, and hooks the paging list to AlbumPageActions. Taps and dialogs go to
 * helper objects picked by an integer (AlbumPageActions, AlbumFilterDialogBinder,
 * AlbumMoreDialog3, ActionDispatcher), which call back into this fragment. showType comes from
 * remKv in onAfterInit and is exposed as filterTypeIndex. album is lateinit, so every member that
 * reads it must run after initData.
 */
package app.album.ui

import app.log.LogHelper.Companion.attachRefreshFragment

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumModel
import app.log.LogHelper
import app.login.ActionDispatcher
import app.mime.ViewUtils
import app.mime.loadImageWithScale
import app.serializer.TextHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

class AlbumDetailFragment2 : AbstractAlbumDetailFragment() {

    lateinit var album: AlbumModel
    var showType: Int = 0

    override fun initData() {
        // Throws if the arguments lack a parcelable under "album"; every other member that reads
        // album depends on this assignment.
        album = requireArguments().getParcelable("album")!!
        binding!!.tvName.setText(this.album.name)
        binding!!.tvCount.setText(getString(R.string.home_album_pic_count, album.imageCount))
        binding!!.tvVideoCount.setText(getString(R.string.home_album_video_count, album.videoCount))
        loadCover(binding!!.ivCover, this.album.pubUrl)
        // With no public cover URL the app bar is disabled and collapsed without animation, so the
        // empty header cannot be expanded.
        if (this.album.pubUrl.length == 0) {
            binding!!.appBar.setEnabled(false)
            binding!!.appBar.setExpanded(false, false)
        }

        // Any stored type other than 0 counts as an active filter; the icon reflects it only if
        // onAfterInit has already run.
        if (showType != 0) {
            binding!!.ivFilter.setImageResource(R.drawable.ic_sort_highlight_60)
        }
        binding!!.page.onRefresh(AlbumPageActions(this, 0)::invoke)
        binding!!.page.showLoading()
    }

    override fun onPreInit() {
        this.album.notifyChange()
    }

    override fun getBottomPadding(): Int {
        return 16
    }

    override fun onInitViews() {
        ViewUtils.setOnClickAction(binding!!.ivAdd, AlbumPageActions(this, 1))
    }

    override fun getTopPadding(): Int {
        // Returns the album's id and reads the lateinit album, so it throws if called before
        // initData.
        return album.id
    }

    override fun getDescriptionText(): String {
        return album.name
    }

    override fun onAfterInit() {
        // Read under the key gallery_show_type; it defaults to 0, the value that keeps the plain
        // filter icon.
        showType = remKv.decodeInt("gallery_show_type", 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only a RESULT_OK result starts a refresh through AddAlbumTask; any other result code is
        // ignored.
        if (resultCode == Activity.RESULT_OK) attachRefreshFragment(block = AddAlbumTask(this, null, 0))
    }

    override fun loadFiles() {
        CustomDialog.build()
            .setCustomView(AlbumFilterDialogBinder(0, this))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM).setMaskColor(requireContext().getColor(R.color.dialog_mask)).show()
    }
    
    override fun refreshFiles() {
        CustomDialog.build()
            .setCustomView(AlbumMoreDialog3(this))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TextHolder) {
        // Runs on the main thread; the event's text goes to launchIO together with
        // ActionDispatcher action 15, which also keeps the event.
        launchIO(event.text, null, ActionDispatcher(this, 15, event))
    }

    /** The page load's name for [loadCover]. */
    /** The filter sheet's names: the checked file-type row, and its sort list. */
    val filterTypeIndex get() = showType
    fun setupSortList(rv: androidx.recyclerview.widget.RecyclerView) = showSortMenu(rv)

    fun showCover(view: ImageView, url: String) = loadCover(view, url)

    fun loadCover(view: ImageView, url: String) {
        loadImageWithScale(view, url, null)
    }
}
