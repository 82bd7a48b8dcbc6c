/*
 * Acts as one two-argument callback whose behavior is fixed by caseId at construction, so a single
 * class can serve many list and error hooks. Most cases cast the first argument to a model type,
 * ignore the position, and return a layout resource id. Cases 3 and 24 instead receive a
 * BindingAdapter and register a nested instance (case 4 or 25) as the layout lookup for one model
 * type. Cases 5 to 10 handle throwables from an AndroidScope. Each branch casts before acting, so
 * arguments that do not match the caseId fail at the cast.
 */
package app.player

import androidx.recyclerview.widget.RecyclerView
import app.account.SelectionClickHandler
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.login.CheckedStateSetter
import app.log.LogHelper
import com.drake.net.scope.AndroidScope as CatchScope
import app.serializer.PlaceholderItem
import app.serializer.TokenRefreshFailedEvent
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AlbumSearchPage
import com.dalmerix.cloud.bean.AlbumSmartModel
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.NameCheckModel
import com.dalmerix.cloud.bean.TagModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import org.greenrobot.eventbus.EventBus

/**
 * 按 caseId 分派的二元函数：返回列表项布局、配置列表，或处理请求异常。
 */
class ItemSetupFunction(private val caseId: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The result type varies with the case: an Int layout id for item cases and Unit for setup
        // and error cases, so each instance must be passed to a hook that fits its caseId.
        return when (caseId) {
            0 -> {
                val m = p1 as NameCheckModel
                val p = p2 as Int
                R.layout.item_play_speed
            }
            // Same NameCheckModel items as case 0, but with the landscape speed-item layout.
            1 -> {
                val m = p1 as NameCheckModel
                val p = p2 as Int
                R.layout.item_play_speed_land
            }
            2 -> {
                val m = p1 as AlbumModel
                val p = p2 as Int
                R.layout.item_select_album
            }
            3 -> {
                // Only the adapter is used; the RecyclerView argument is cast but not touched.
                val recyclerView = p1 as RecyclerSetupScope
                val index = p2 as RecyclerView
                val layout = ItemSetupFunction(4)
                // 接口类型登记到接口池，其余登记到类型池
                if (Modifier.isInterface(TagModel::class.java.modifiers)) {
                    // At runtime an Any.(Int) -> Int is a Function2, so the cast holds and the
                    // adapter calls invoke(model, position); a TagModel at position 2 reaches case
                    // 4 and yields item_tag_name. The type arguments are not checked, which the
                    // Suppress covers.
                    recyclerView.interfacePool[typeOf<TagModel>()] = layout as Any.(Int) -> Int
                } else {
                    recyclerView.typePool[typeOf<TagModel>()] = layout as Any.(Int) -> Int
                }
                Unit
            }
            4 -> {
                val t = p1 as TagModel
                val p = p2 as Int
                R.layout.item_tag_name
            }
            // Accepts the error and does nothing else, so failures routed here leave no log or
            // toast.
            5 -> {
                val init = p1 as CatchScope
                val it = p2 as Throwable
                Unit
            }
            6 -> {
                val init = p1 as CatchScope
                val e = p2 as Throwable
                // A ResponseException shows the QR-expired message; every other throwable shows
                // the network-error message.
                if (e is ResponseException) {
                    LogHelper.showToastRes(R.string.me_auth_qr_expired)
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
                Unit
            }
            7 -> {
                val init = p1 as CatchScope
                val tt = p2 as Throwable
                LogHelper.logDebug("xxx kid失效，重新获取kid失败")
                Unit
            }
            8 -> {
                val init = p1 as CatchScope
                val it = p2 as Throwable
                it.printStackTrace()
                LogHelper.logDebug("xxx getLatestDomain ex:$it ")
                Unit
            }
            9 -> {
                val init = p1 as CatchScope
                val throwable = p2 as Throwable
                LogHelper.logDebug("xxx main updateDomain ex:" + throwable.message)
                Unit
            }
            10 -> {
                val init = p1 as CatchScope
                val throwable = p2 as Throwable
                LogHelper.logDebug("xxx activity refresh token fail:" + throwable.message)
                // Posting on the default EventBus lets any registered subscriber react to the
                // failed refresh, which the log line alone would not.
                EventBus.getDefault().post(TokenRefreshFailedEvent())
                Unit
            }
            11 -> {
                val task = p1 as AppModel
                val p = p2 as Int
                R.layout.item_process
            }
            15 -> {
                val m = p1 as AlbumAiModel
                val p = p2 as Int
                R.layout.item_album_ai_model
            }
            16 -> {
                val m = p1 as GalleyDirModel
                val p = p2 as Int
                R.layout.item_gallery_dir
            }
            17 -> {
                // AlbumModel is also mapped in case 2 to item_select_album; the caseId, not the
                // model type, picks the layout.
                val m = p1 as AlbumModel
                val p = p2 as Int
                R.layout.item_album
            }
            18 -> {
                val m = p1 as AlbumTagModel
                val p = p2 as Int
                R.layout.item_album_tag_manage
            }
            19 -> {
                val m = p1 as AlbumRecognizeModel
                val p = p2 as Int
                R.layout.item_album_category_face
            }
            20 -> {
                val m = p1 as AlbumSmartModel
                val p = p2 as Int
                R.layout.item_album_category_smart
            }
            21 -> {
                val m = p1 as AlbumTagModel
                val p = p2 as Int
                R.layout.item_album_tag
            }
            22 -> {
                val m = p1 as FileModel
                val p = p2 as Int
                R.layout.item_gallery_dir_file
            }
            23 -> {
                val m = p1 as AlbumRecognizeModel
                val p = p2 as Int
                R.layout.item_album_face_manage
            }
            24 -> {
                val listView = p1 as RecyclerSetupScope
                val index = p2 as RecyclerView
                // RecyclerView refuses to change stable ids while the adapter has observers, so
                // this must run before the adapter is set on a RecyclerView.
                listView.setHasStableIds(true)
                val layout = ItemSetupFunction(25)
                // 接口类型登记到接口池，其余登记到类型池
                if (Modifier.isInterface(AlbumRecognizeModel::class.java.modifiers)) {
                    // Same registration as case 3, here binding AlbumRecognizeModel to case 25 and
                    // its item_merge_face layout.
                    listView.interfacePool[typeOf<AlbumRecognizeModel>()] = layout as Any.(Int) -> Int
                } else {
                    listView.typePool[typeOf<AlbumRecognizeModel>()] = layout as Any.(Int) -> Int
                }
                // Taps on the view with id item forward the holder (this) and the clicked view id
                // to SelectionClickHandler case 21, which holds this same adapter.
                listView.onClick(R.id.item) { SelectionClickHandler(listView, 21).invoke(this, it) }
                // Checked-state changes pass their three callback arguments unchanged to
                // CheckedStateSetter case 18.
                listView.onChecked { p, c, a -> CheckedStateSetter(listView, 18).invoke(p, c, a) }
                Unit
            }
            25 -> {
                val m = p1 as AlbumRecognizeModel
                val p = p2 as Int
                R.layout.item_merge_face
            }
            26 -> {
                val m = p1 as AlbumFileModel
                val p = p2 as Int
                R.layout.item_album_file
            }
            27 -> {
                val m = p1 as PlaceholderItem
                val p = p2 as Int
                R.layout.item_album_search_skeleton
            }
            28 -> {
                val m = p1 as AlbumFileModel
                val p = p2 as Int
                R.layout.item_album_search_file
            }
            else -> {
                // Every caseId without a branch, such as 12, 13, 14, 29 or a negative one, lands
                // here and expects an AlbumSearchPage.
                val m = p1 as AlbumSearchPage
                val p = p2 as Int
                R.layout.item_album_search_page
            }
        }
    }
}
