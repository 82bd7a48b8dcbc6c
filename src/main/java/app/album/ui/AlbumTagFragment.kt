/*
 * Shows the contents of one album tag, taken from the "tag" argument, by filling in the hooks of
 * BaseAlbumFragment: header texts, the cover image, two bottom dialogs and paddings. initData
 * reads the tag and sets up the header and the refresh callback. The other overrides read
 * albumTag, so they depend on initData having assigned it. EventBus events reload the list on
 * AlbumRefreshEvent or start an IO task on TextHolder.
 */
package app.album.ui

import android.view.View
import app.album.ui.AlbumTagActions as AlbumCallback
import android.widget.ImageView
import app.account.DialogBinder
import app.mime.FeatureFlags
import app.mime.ViewUtils
import app.mime.loadImageWithScale
import app.serializer.AlbumRefreshEvent
import app.serializer.TextHolder
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumTagModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

class AlbumTagFragment : AbstractAlbumDetailFragment() {

    lateinit var albumTag: AlbumTagModel

    override fun onInitViews() {
        ViewUtils.setOnClickAction(binding!!.ivAdd, AlbumCallback(this, 1))
    }

    override fun onPreInit() {
        albumTag.notifyChange()
    }

    override fun onAfterInit() {
        binding!!.ivAdd.visibility = View.GONE
    }

    override fun initData() {
        // The !! makes a missing "tag" argument fail here with a NullPointerException rather than
        // later.
        val pair = requireArguments().getParcelable<AlbumTagModel>("tag")
        albumTag = pair!!
        binding!!.tvName.text = albumTag.tagName
        binding!!.tvCount.text = getString(R.string.home_album_pic_count, albumTag.count)

        binding!!.llHeader.visibility = View.GONE
        binding!!.tvVideoCount.visibility = View.GONE
        loadImage(binding!!.ivCover, albumTag.pubUrl)
        // Without a cover image the app bar stays collapsed
        if (albumTag.pubUrl.isEmpty()) {
            binding!!.appBar.isEnabled = false
            binding!!.appBar.setExpanded(false, false)
        }
        // INVISIBLE rather than GONE keeps the filter icon's space in the header when the flag is
        // off.
        if (FeatureFlags.isEnabled()) {
            binding!!.ivFilter.visibility = View.VISIBLE
        } else {
            binding!!.ivFilter.visibility = View.INVISIBLE
        }
        binding!!.page.onRefresh(AlbumCallback(this, 0))
        binding!!.page.showLoading()
    }

    fun loadImage(imageView: ImageView, url: String) {
        loadImageWithScale(imageView, url, null)
    }

    /**
     * Shows a bottom-aligned dialog whose content comes from DialogBinder kind 18, without the
     * automatic unsafe-area padding.
     */
    override fun loadFiles() {
        CustomDialog.build()
            .setCustomView(DialogBinder(this, 18, 0))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .show()
    }

    override fun getTopPadding(): Int {
        return albumTag.tagId
    }

    override fun getTitleText(): String {
        return albumTag.tagName
    }

    override fun getDescriptionText(): String {
        return albumTag.tagName
    }

    /**
     * Uses the same dialog settings as loadFiles, but with AlbumMoreDialog2 as content.
     */
    override fun refreshFiles() {
        CustomDialog.build()
            .setCustomView(AlbumMoreDialog2(this))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .show()
    }

    override fun getBottomPadding(): Int {
        return 19
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(refreshEvent: TextHolder) {
        // The event's text is passed to launchIO, and the event itself goes inside MultiLambda
        // kind 0.
        launchIO(refreshEvent.text, null, MultiLambda(this, 0, refreshEvent))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(albumEvent: AlbumRefreshEvent) {
        // Any AlbumRefreshEvent reloads, whatever it carries.
        reload()
    }
}
