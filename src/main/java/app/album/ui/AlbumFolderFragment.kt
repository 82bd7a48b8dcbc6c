package app.album.ui

import app.log.LogHelper.Companion.attachRefreshFragment
import app.log.LogHelper.Companion.attachRefreshActivity

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.serializer.SearchRefreshEvent
import app.files2.FileActionsFragment
import app.log.LogHelper
import app.login.LambdaDispatcher2
import app.mime.ViewUtils
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.databinding.FragmentAlbumFolderBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.log.LogHelper.Companion.attachRefreshActivity

/**
 * Hosts the album folder list and subscribes to SearchRefreshEvent only between initData and
 * onDestroyView.
 */
class AlbumFolderFragment : FileActionsFragment()  {
    lateinit var binding: FragmentAlbumFolderBinding
    var hasPendingReload = false
    var dialog: CustomDialog? = null

    // The names the selection flow (TransferFlowCoroutine) uses: the folder menu dialog, whether a
    // folder is still scanning (the polling flag), the listed folders and the polling reload.
    var syncDialog by ::dialog
    var hasActiveDir by ::hasPendingReload
    // ... and the folder scan's name for it (RemoveAlbumCoroutine: scan pressed, the polling runs)
    var scanDisabled by ::hasPendingReload
    fun getDirs() = getGalleryDirs()
    fun refreshActiveDirs() = reloadAlbums()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = FragmentAlbumFolderBinding.inflate(inflater, container, false)
        binding = inflate
        return inflate.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initData. Unregistering here lets a recreated view
        // register again; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().unregister(this)
    }

    @Suppress("UNCHECKED_CAST")
    val galleyDirs get() = getGalleryDirs()

    /** Title-bar actions: manage switches the list's selection mode, scan rescans all folders, add picks a folder. */
    fun toggleManage() = binding.rv.bindingAdapter.toggle()

    fun scanCurrentPrivateDir() = GalleryDirActions(this, 2).invoke(Unit)

    fun showAddDirDialog() = GalleryDirActions(this, 3).invoke(Unit)

    fun getGalleryDirs(): List<GalleyDirModel> {
        // This unchecked cast assumes every adapter model is a GalleyDirModel. A mismatch only
        // fails when an element is read. Before the list has loaded there are no folders.
        return binding.rv.bindingAdapter.models.orEmpty() as List<GalleyDirModel>
    }

    /** The folder menu's name for the checked folders. */
    fun selectedDirs() = getCheckedItems()

    /** The check callbacks' names for the checked folders and the folder menu dialog. */
    @Suppress("UNCHECKED_CAST")
    fun getCheckedDirs() = getCheckedItems() as List<GalleyDirModel>
    val menuDialog get() = dialog

    fun getCheckedItems(): ArrayList<Any?> {
        // This cast only succeeds if getCheckedModels returns an ArrayList; any other list type
        // throws ClassCastException.
        return binding.rv.bindingAdapter.getCheckedModels<Any?>() as ArrayList<Any?>
    }

    fun reloadAlbums() {
        // Unlike initData and reload, this goes through attachRefreshActivity with GalleryScanTask
        // variant 1.
        requireActivity().attachRefreshActivity(
            block = GalleryScanTask(this, 1)
        )
    }

    /**
     * MAIN delivery lets the handler touch the fragment and its views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchRefreshEvent) {
        // A search refresh is dropped while hasPendingReload is true.
        if(!hasPendingReload) attachRefreshFragment(block = GalleryScanTask(this, 0))
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        attachRefreshFragment(block = GalleryScanTask(this, 0))
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        binding.includeTitlebar.titleText.setText(R.string.home_album_manager)
        ViewUtils.onClick(binding.includeTitlebar.backButton) { onBackPressed() }
        ViewUtils.onClick(binding.includeTitlebar.manageText) { toggleManage() }
        ViewUtils.onClick(binding.includeTitlebar.cancelText) { onBackPressed() }

        binding.includeTitlebar.scanIcon.setImageResource(R.drawable.ic_menu_scan)
        binding.includeTitlebar.scanContainer.visibility = View.VISIBLE
        ViewUtils.onClick(binding.includeTitlebar.scanContainer) { scanCurrentPrivateDir() }

        binding.includeTitlebar.addIcon.setImageResource(R.drawable.ic_menu_add)
        binding.includeTitlebar.addContainer.visibility = View.VISIBLE
        ViewUtils.onClick(binding.includeTitlebar.addContainer) { showAddDirDialog() }

        // 初始化 RecyclerView
        binding.rv.apply {
            linear()
            // 设置间距
            val spaceDecoration = SpaceItemDecoration(context).apply {
                includeVisible = true
                setSpace(16)
            }
            addItemDecoration(spaceDecoration)
            setup(LambdaDispatcher2(16, this@AlbumFolderFragment))
        }
    }

    override fun onBackPressed(): Boolean {
        // While in toggle mode, back only leaves that mode, with no folder left ticked, and consumes
        // the event. The fragment stays open.
        return if (binding.rv.bindingAdapter.toggleMode) {
            binding.rv.bindingAdapter.apply { checkedAll(false); toggle(false) }
            true
        } else {
            super.onBackPressed()
        }
    }

    /** After a folder's rename (the rename dialog's end): select mode ends and the list loads again, with the new name. */
    override fun exitSelectMode() {
        binding.rv.bindingAdapter.toggle(false)
        reload()
    }

    override fun reload() {
        attachRefreshFragment(block = GalleryScanTask(this, 0))
    }
}
