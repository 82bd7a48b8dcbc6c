/*
 * Answers a RequestPermissionEventEntry from the Unicorn SDK by turning its permission list into
 * readable labels and showing them in a non-cancelable PermissionDialog through DialogX
 * CustomDialog. onEvent filters out finishing activities and scene types of 10 or more. It maps
 * each permission to a label, removes duplicates, and joins the labels with 、. The same class also
 * dispatches actions by its kind code and logs Bluetooth start failures with their status.
 */
package app.ui2

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.ble.BleListener
import app.config.PermissionDialog
import app.event.EventSource
import kotlin.Any as SharedFactory
import app.util4.ActionArg
import app.util4.ActionSink
import app.util4.ActionSource
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.qiyukf.unicorn.api.event.EventCallback
import com.qiyukf.unicorn.api.event.UnicornEventBase
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry
import kotlin.Pair as f_2

class PermissionRequestHandler(private val kind: Int) : BleListener,
    UnicornEventBase<RequestPermissionEventEntry>, EventSource,
    ActionSource {

    /**
     * The secondary constructor ignores factory and always uses kind 2, so dispatch on such an
     * instance calls dismiss.
     */
    constructor(factory: SharedFactory) : this(2)

    /**
     * Kind 4 forwards arg to request, and any other kind calls dismiss. flag is never read.
     */
    override fun dispatch(sink: ActionSink, arg: ActionArg, flag: Boolean) {
        when(kind){
            4 -> sink.request(arg)
            else -> sink.dismiss()
        }
    }

    /**
     * The status code is only logged at error level, with no further handling here.
     */
    override fun onStartFailed(device: BluetoothDevice, status: Int) {
        Log.e("ValraVan_BleManager", "通知开启失败 $status")
    }

    override fun onEvent(
        event: RequestPermissionEventEntry,
        context: Context?,
        eventCallback: EventCallback<RequestPermissionEventEntry>?
    ) {
        val unicornEventEntry = event
        // A finishing Activity gets no dialog. A non-Activity context or a null context passes
        // this check.
        if (context is Activity && context.isFinishing) {
            return
        }
        val scenesType = unicornEventEntry.scenesType
        // Only scene types below 10 show the dialog. Larger values fall through and nothing
        // happens.
        if (scenesType < 10) {
            // Inside this branch, context and eventCallback must be non-null, because both !!
            // checks throw NullPointerException before any label work starts.
            context!!
            eventCallback!!
            val reason = unicornEventEntry.permissionList
            // permission -> readable name shown in the dialog
            val pairs = arrayOf(
                f_2("android.permission.RECORD_AUDIO", "麦克风"),
                f_2("android.permission.CAMERA", "相机"),
                f_2("android.permission.READ_EXTERNAL_STORAGE", "存储"),
                f_2("android.permission.WRITE_EXTERNAL_STORAGE", "存储"),
                f_2("android.permission.READ_MEDIA_AUDIO", "多媒体文件"),
                f_2("android.permission.READ_MEDIA_IMAGES", "多媒体文件"),
                f_2("android.permission.READ_MEDIA_VIDEO", "多媒体文件")
            )
            // The capacity equals the pair count. Lookups later are by key only, so the insertion
            // order kept here has no effect on the output.
            val map = LinkedHashMap<String, String>(pairs.size)
            map.putAll(pairs)
            val sb = StringBuilder()
            if (reason.isNotEmpty()) {
                // 集合用于存放权限拒绝原因文案
                val resultList = HashSet<String>()
                // Permissions without a mapping are skipped. The two storage permissions share one
                // label and the three READ_MEDIA permissions share another, so the HashSet
                // collapses each group into a single entry.
                for (i in reason.indices) {
                    val message = map[reason[i]]
                    if (message != null && !TextUtils.isEmpty(message)) {
                        resultList.add(message)
                    }
                }

                if (!resultList.isEmpty()) {
                    // HashSet iteration order is not fixed, so label order may differ from the
                    // request order. For example, CAMERA plus RECORD_AUDIO yields 相机、麦克风 or
                    // 麦克风、相机.
                    for (str: String in resultList) {
                        sb.append(str)
                        sb.append("、")
                    }
                    // This removes only the 、 appended after the last label.
                    if (sb.isNotEmpty()) {
                        sb.deleteCharAt(sb.length - 1)
                    }
                }
            }

            // An empty list, or one with no mapped entries, still shows the dialog, with an empty
            // string. The dialog cannot be cancelled, and its mask color is read through context
            // from R.color.dialog_mask.
            CustomDialog.show(PermissionDialog(sb.toString(), scenesType, eventCallback, unicornEventEntry))
                .setCancelable(false).setMaskColor(context.getColor(R.color.dialog_mask))
        }

    }
}
