/*
 * Packs thirteen two-argument callbacks into one class: branch picks the body, and target and
 * extra carry that body's captured objects, each cast to the type its branch expects, so a
 * mismatched pairing throws ClassCastException. Branch 0 applies a new cover URL to an album tag,
 * and 1 and 2 continue BLE Wi-Fi setup once a device and GATT, or a write result, arrive. Branches
 * 3 to 5 end coroutine scopes by updating view-model live data or calling a completion callback.
 * Branches 6 to 11 handle row taps in BindingAdapter lists, and the last branch configures the
 * adapter of a picker popup.
 */
package app.album.ui

import com.drake.brv.BindingAdapter

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Bundle
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.telribex.TelriBexActionCoroutine
import app.telribex.TelriBexCardListViewModel
import app.telribex.FileListPresenter
import app.telribex.FinallyErrorCallback
import com.drake.net.scope.AndroidScope as CatchScope
import app.device3.BleDeviceFragment
import app.device3.DeviceConfigHandler
import app.device3.WifiSetupFragment
import app.filebrowser.FileListFragment
import app.filebrowser.FolderSelectFragment3
import app.filebrowser.HorizontalScrollTask
import app.filebrowser.HorizontalScrollTask2
import app.filebrowser.LayoutIdProvider
import app.filebrowser.MediaPickerFragment
import app.filebrowser.MyShareFragment
import app.filebrowser.RecycleBinFragment
import app.filebrowser.ShareInfoFragment
import app.filebrowser.TagFragment
import app.filebrowser.UploadFileFragment
import app.log.LogHelper
import app.login.CheckedStateSetter
import app.login.DialogBinder3
import app.player.FileLoadTask
import app.player.ItemClickHandler
import app.serializer.TextHolder
import kotlin.Pair as Pair2
import app.widget.LoadingDialog
import com.bhm.ble.device.BleDevice
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ShareModel
import com.dalmerix.cloud.bean.TagModel
import com.dalmerix.cloud.bean.UploadAlbumModel
import com.dalmerix.cloud.ui.widget.FolderSelector
import java.lang.reflect.Modifier
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.reflect.typeOf
import app.filebrowser.selectionMode

/**
 * target and extra are nullable because their meaning changes per branch; branch 5, for one,
 * accepts a null callback as target.
 */
internal class MultiLambda(
    private val target: Any?,
    private val branch: Int,
    private val extra: Any?,
) : Function2<Any?, Any?, Unit> {
    /**
     * arg1 and arg2 also have per-branch types, for example BleDevice and BluetoothGatt in branch
     * 1, or a view holder and an Int position in branches 6 to 11.
     */
    override fun invoke(arg1: Any?, arg2: Any?) {
        when (branch) {
            0 -> {
                val fragment = target as AlbumTagFragment
                val data = extra as TextHolder
                // pubUrl comes from arg1 while coverUrl comes from the captured TextHolder, so the
                // two fields can hold different URLs.
                fragment.albumTag.pubUrl = arg1 as String
                val extraName = arg2 as String
                fragment.albumTag.coverUrl = data.text
                // notifyChange runs only after both fields are assigned, so observers see the pair
                // already updated.
                fragment.albumTag.notifyChange()
                val inputName = fragment.binding!!.ivCover as ImageView
                // The cover preview is loaded from pubUrl, not from coverUrl.
                fragment.loadImage(inputName, fragment.albumTag.pubUrl)
            }

            1 -> {
                val loadingDialog = target as LoadingDialog
                val fragment = extra as BleDeviceFragment
                val bleDevice = arg1 as BleDevice
                val gatt = arg2 as BluetoothGatt
                // The loading dialog is closed before the setup screen is started.
                loadingDialog.dismiss()
                val bundle = Bundle()
                // The device travels under key device and opr is set to 0 in the bundle handed to
                // WifiSetupFragment.
                bundle.putParcelable("device", bleDevice)
                bundle.putInt("opr", 0)
                val wifiSetupFragment = WifiSetupFragment()
                wifiSetupFragment.arguments = bundle
                fragment.startFragment(wifiSetupFragment)
            }

            2 -> {
                val fragment = target as WifiSetupFragment
                val chara = extra as BluetoothGattCharacteristic
                val bleDevice = arg1 as BleDevice
                val success = arg2 as Boolean
                System.out.println("xxx  getNearbyWifi 写数据完成：" + success)
                // A detached fragment only gets its loading dialog hidden; a failed write hides it
                // and shows the ble_wifi_error toast; only a successful write on an added fragment
                // goes further.
                if (fragment.isAdded == false) {
                    fragment.hideLoadingDialog()
                } else if (!success) {
                    fragment.hideLoadingDialog()
                    LogHelper.showToastRes(R.string.ble_wifi_error)
                } else {
                    // On success the fragment's own bleDevice, not arg1, is handed to
                    // FileLoadTask, which runs on Dispatchers.IO inside lifecycleScope and is
                    // therefore cancelled when the fragment's lifecycle is destroyed; the loading
                    // dialog stays up on this path.
                    val bleDevice2 = fragment.bleDevice
                    fragment.lifecycleScope.launch(
                        Dispatchers.IO,
                        block = FileLoadTask(fragment, bleDevice2, chara, DeviceConfigHandler(fragment, 0), null)
                    )
                }
            }

            3 -> {
                val viewModel = target as TelriBexCardListViewModel
                val isRefreshing = extra as Ref.BooleanRef
                val coroutineScope = arg1 as CatchScope
                val error = arg2 as Throwable?
                viewModel.hintLive.j(false)
                val currentJob = viewModel.pollJob
                if (currentJob != null) {
                    currentJob.cancel()
                }
                // If the scope itself was cancelled, no list state changes and only a log line is
                // written.
                val isActive = coroutineScope.isActive
                if (isActive) {
                    // Only an Exception whose message equals this exact text starts a new poll;
                    // its job is stored in pollJob so the next run of this handler cancels it
                    // first.
                    if ((error is Exception) && error.message == "正在初始化云手机") {
                        LogHelper.withTag("TelriBexCardListViewModel").c("checkInit: 正在初始化云手机")
                        val job = viewModel.launchScope(TelriBexActionCoroutine(viewModel, null, 0))
                        job.onFinally = FinallyErrorCallback(viewModel, 2)
                        viewModel.pollJob = job
                    } else if (!isRefreshing.element) {
                        // 首次加载失败：清空列表
                        viewModel.cardsLive.j(emptyList<Any?>())
                        // Both flags become true here, while the refresh branch below sets both to
                        // false and keeps the list.
                        viewModel.phoneListLive.j(true)
                        viewModel.loadingFlag.j(true)
                    } else {
                        // 刷新失败：保留现有数据
                        viewModel.phoneListLive.j(false)
                        viewModel.loadingFlag.j(false)
                    }
                } else {
                    LogHelper.withTag("TelriBexCardListViewModel").c("loadData: 任务已取消，跳过 finally")
                }
            }

            4 -> {
                val card = target as Ref.ObjectRef<Any?>
                val viewModel = extra as TelriBexCardListViewModel
                arg1 as CatchScope
                arg2 as Throwable?
                if (card.element == null) {
                    viewModel.progressLive.j(Pair2(null, 0))
                } else {
                    viewModel.progressLive.j(Pair2(null, 100))
                    viewModel.selectedCardLive.j(card.element!!)
                }
            }

            5 -> {
                val onComplete = target as (kotlin.jvm.functions.Function0<kotlin.Unit>)?
                val presenter = extra as FileListPresenter
                arg1 as CatchScope
                arg2 as Throwable?
                if (onComplete != null && presenter.dataSource.d() == null) {
                    onComplete.invoke()
                }
            }

            6 -> {
                val recyclerSetupScope = target as BindingAdapter
                val fragment = extra as FileListFragment
                val itemHolder = arg1 as BindingAdapter.BindingViewHolder
                val position = arg2 as Int
                val item = itemHolder.u() as FileModel
                // Outside selection mode a tap opens the item; in selection mode it passes the
                // inverse of item.checked to D for the holder's d() value.
                if (!recyclerSetupScope.selectionMode) {
                    when {
                        // Conditions are tried in order, so a directory is always navigated into
                        // and never routed by its file_type.
                        item.is_dir == 1 -> fragment.gotoSub(item)
                        item.file_type == 3 -> {
                            // Each viewer receives only the loaded models sharing the tapped
                            // item's file_type, in list order: with three file_type 3 items and
                            // two file_type 1 items loaded, tapping a file_type 3 item passes
                            // those three.
                            val fileList = mutableListOf<FileModel>()
                            (fragment.binding!!.recyclerView as RecyclerView).models?.forEach {
                                if (it is FileModel && it.file_type == 3) {
                                    fileList.add(it)
                                }
                            }
                            fragment.openPhotoViewer(item, fileList)
                        }

                        item.file_type == 1 -> {
                            val fileList = mutableListOf<FileModel>()
                            (fragment.binding!!.recyclerView as RecyclerView).models?.forEach {
                                if (it is FileModel && it.file_type == 1) {
                                    fileList.add(it)
                                }
                            }
                            fragment.openVideoPlayer(item, fileList)
                        }

                        item.file_type == 2 -> {
                            val fileList = mutableListOf<FileModel>()
                            (fragment.binding!!.recyclerView as RecyclerView).models?.forEach {
                                if (it is FileModel && it.file_type == 2) {
                                    fileList.add(it)
                                }
                            }
                            fragment.openMusicPlayer(item, fileList)
                        }

                        else -> fragment.openFile(item)
                    }
                } else {
                    // Same toggle as above, reached only in selection mode.
                    recyclerSetupScope.D(itemHolder.d(), !item.checked)
                }
            }

            7 -> {
                val _this_ = target as BindingAdapter
                val fragment = extra as FolderSelectFragment3
                val item = arg1 as BindingAdapter.BindingViewHolder
                val pos = arg2 as Int
                val itemModel = item.u() as FileModel
                // Items marked unSelectable ignore taps completely, even in selection mode.
                if (!itemModel.unSelectable) {
                    if (_this_.selectionMode) {
                        _this_.D(item.d(), !itemModel.checked)
                    } else if (itemModel.is_dir == 1) {
                        // Entering a folder appends its name to the FolderSelector path and posts
                        // HorizontalScrollTask2 to the scroll view, so the scroll runs on a later
                        // main-loop pass after the new path is set.
                        val device = fragment.binding!!.editText
                        val list = (device.device as FolderSelector).folder.toMutableList()
                        list.add(itemModel.name)
                        (device.device as FolderSelector).folder = list.toTypedArray()
                        (device.deviceCallback as HorizontalScrollView).post(HorizontalScrollTask2(fragment, 1))
                        // The models currently shown are copied so the folder being left can be
                        // recorded together with its contents.
                        val cache = ArrayList<FileModel>()
                        (fragment.binding!!.listView as RecyclerView).models?.forEach {
                            if (it is FileModel) {
                                cache.add(it)
                            }
                        }
                        // The first visible child gives the adapter position and top offset to
                        // restore; with no child both stay 0.
                        val v = (fragment.binding!!.listView as RecyclerView).layoutManager?.getChildAt(0)
                        var offset = 0
                        var index = 0
                        if (v != null) {
                            offset = v.top
                            val param = (fragment.binding!!.listView as RecyclerView).layoutManager
                            index = param!!.getPosition(v)
                        }
                        // addRecord must run before path is replaced, because it stores the folder
                        // being left, not the one being entered.
                        fragment.pathHistory.addRecord(fragment.path, cache, index, offset)
                        val fileModel = itemModel
                        // path is set before showLoading and refresh, so the reload starts from
                        // the new folder.
                        fragment.path = fileModel
                        (fragment.binding!!.iconView as PageRefreshLayout).showLoading()
                        (fragment.binding!!.iconView as PageRefreshLayout).refresh()
                    }
                }
            }

            8 -> {
                val modelRecyclerSetupScope = target as BindingAdapter
                val fragment = extra as MyShareFragment
                val item = arg1 as BindingAdapter.BindingViewHolder
                val pos = arg2 as Int
                val model = item.u() as ShareModel
                // This list uses toggleMode as its mode flag instead of selectionMode.
                if (modelRecyclerSetupScope.toggleMode) {
                    modelRecyclerSetupScope.D(item.d(), !model.checked)
                } else {
                    val bundle = Bundle()
                    // The tapped share goes under key share, and ShareInfoFragment is started for
                    // a result with request code 1000.
                    bundle.putSerializable("share", model)
                    val value = ShareInfoFragment()
                    value.arguments = bundle
                    fragment.startForResult(value, 1000)
                }
            }

            9 -> {
                val fileModelRecyclerSetupScope = target as BindingAdapter
                val fragment = extra as RecycleBinFragment
                val item = arg1 as BindingAdapter.BindingViewHolder
                val position = arg2 as Int
                val fileModel = item.u() as FileModel
                if (!fileModelRecyclerSetupScope.toggleMode) {
                    when {
                        // file_type 6 opens a FileListFragment rooted at that model with an empty
                        // folder list, file_type 3 opens the viewer with the other loaded
                        // file_type 3 items, and every other item shows a DialogBinder3 dialog
                        // with code 13 over the dialog_mask color.
                        fileModel.file_type == 6 -> {
                            fragment.startFragment(FileListFragment().apply {
                                val bundle = Bundle()
                                bundle.putSerializable("path", fileModel)
                                bundle.putSerializable("folder", ArrayList<FileModel>())
                                this.setArguments(bundle)
                            })
                        }

                        fileModel.file_type == 3 -> {
                            val images = ArrayList<FileModel>()
                            (fragment.binding!!.recyclerView as RecyclerView).models?.forEach {
                                if (it is FileModel && it.file_type == 3) {
                                    images.add(it)
                                }
                            }
                            fragment.openPhotoViewer(fileModel, images)
                        }

                        else -> {
                            CustomDialog.show(DialogBinder3(fragment, fileModel, 13))
                                .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                        }
                    }
                } else {
                    fileModelRecyclerSetupScope.D(item.d(), !fileModel.checked)
                }
            }

            10 -> {
                val recyclerSetupScope = target as BindingAdapter
                val fragment = extra as TagFragment
                val itemHolder = arg1 as BindingAdapter.BindingViewHolder
                val position = arg2 as Int
                val tagModel = itemHolder.u() as TagModel
                if (!recyclerSetupScope.selectionMode) {
                    fragment.startFragment(FileListFragment().apply {
                        val bundle = Bundle()
                        // The tag opens as a FileListFragment whose path is a new FileModel named
                        // after the tag, with file_type 11.
                        bundle.putSerializable("path", FileModel(tagModel.tag_name, file_type = 11))
                        bundle.putSerializable("folder", ArrayList<FileModel>())
                        this.setArguments(bundle)
                    })
                } else {
                    recyclerSetupScope.D(itemHolder.d(), !tagModel.checked)
                }
            }

            11 -> {
                val scope = target as BindingAdapter
                val fragment = extra as UploadFileFragment
                val itemHolder = arg1 as BindingAdapter.BindingViewHolder
                val pos = arg2 as Int
                val itemModel = itemHolder.u() as FileModel
                // Same folder entry as branch 7, but selection mode is checked first, there is no
                // unSelectable test, history goes to selectedItems, and a tap on a non-directory
                // outside selection mode does nothing.
                if (!scope.selectionMode) {
                    if (itemModel.is_dir == 1) {
                        val device = fragment.binding!!.cameraSession
                        val list = (device.device as FolderSelector).folder.toMutableList()
                        list.add(itemModel.name)
                        (device.device as FolderSelector).folder = list.toTypedArray()
                        (device.deviceCallback as HorizontalScrollView).post(HorizontalScrollTask(fragment, 1))
                        val cache = ArrayList<FileModel>()
                        (fragment.binding!!.recyclerView as RecyclerView).models?.forEach {
                            if (it is FileModel) {
                                cache.add(it)
                            }
                        }
                        val v = (fragment.binding!!.recyclerView as RecyclerView).layoutManager?.getChildAt(0)
                        var offset = 0
                        var index = 0
                        if (v != null) {
                            offset = v.top
                            val param = (fragment.binding!!.recyclerView as RecyclerView).layoutManager
                            index = param!!.getPosition(v)
                        }
                        // Recorded before path changes, so the entry describes the folder being
                        // left along with its scroll position.
                        fragment.selectedItems.addRecord(fragment.path, cache, index, offset)
                        val fileModel = itemModel
                        fragment.path = fileModel
                        (fragment.binding!!.refreshLayout as PageRefreshLayout).H()
                        (fragment.binding!!.refreshLayout as PageRefreshLayout).A()
                    }
                } else {
                    scope.D(itemHolder.d(), !itemModel.checked)
                }
            }

            else -> {
                // This branch configures the picker adapter instead of handling a tap; arg2 is
                // only cast.
                val fragment = target as MediaPickerFragment
                val popup = extra as PopupWindow
                val recyclerSetupScope = arg1 as BindingAdapter
                arg2 as RecyclerView
                // 接口类型与普通类型分别注册布局
                if (Modifier.isInterface(UploadAlbumModel::class.java.modifiers)) {
                    recyclerSetupScope.o.put(typeOf<UploadAlbumModel>(), LayoutIdProvider(2, 14))
                } else {
                    recyclerSetupScope.n.put(typeOf<UploadAlbumModel>(), LayoutIdProvider(2, 15))
                }
                recyclerSetupScope.G(true)
                // Taps on views with id R.id.item go to ItemClickHandler, built with this adapter,
                // the fragment, the popup and code 10.
                recyclerSetupScope.onClick(*intArrayOf(R.id.item), block = ItemClickHandler(recyclerSetupScope, fragment, popup, 10)::invoke)
                // k receives a CheckedStateSetter bound to this same adapter with code 23.
                recyclerSetupScope.k = CheckedStateSetter(recyclerSetupScope, 23)
            }
        }
    }
}
