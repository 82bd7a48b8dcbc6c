/*
 * Binds a custom dialog view that shows a file's shooting date and lets the user pick a new one.
 * The stored date is in seconds and is multiplied by 1000 wherever it is formatted or loaded into
 * a calendar. One Ref.LongRef, seeded with the stored value, is handed to both the OK button's
 * click listener and the picker's date-change listener, so both work on the same holder. The
 * picker is limited to years 1900 through 2100 and opens on the stored date, truncated to the
 * minute. When rightAligned is set, the panel gets a right-side background.
 */
package app.image.viewer

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.jvm.internal.Ref
import app.album.ui.DismissDialogListener
import top.defaults.view.DateTimePickerView
import utils.DateUtils

class ShootingDateDialog(
    private val file: FileModel,
    private val rightAligned: Boolean,
    private val activity: ImagePagerActivity,
    layoutId: Int,
) : OnBindView<CustomDialog>(layoutId) {
    override fun onBind(
        dialog: CustomDialog,
        v: View,
    ) {
        // A mutable holder rather than a local val, because the same instance must be shared by
        // two listener objects created below; it starts equal to file.shootingDate in seconds.
        val time = Ref.LongRef()
        time.element = file.shootingDate
        v.findViewById<ImageView>(R.id.btn_close).setOnClickListener(
            DismissDialogListener(dialog, 10)
        )
        v.findViewById<Button>(
            R.id.btn_ok,
        ).setOnClickListener(
            com.qiyukf.unicorn.ui.viewholder.d_2(
                activity, file,
                time, 8
            )
        )
        val editTime =
            v.findViewById<TextView>(
                R.id.tv_edit_time,
            )
        val tv =
            v.findViewById<TextView>(
                R.id.tv_time,
            )
        // Seconds to milliseconds: a stored 1,600,000,000 becomes 1,600,000,000,000 before
        // formatting; both text views start with the same string.
        tv.setText(
            DateUtils.formatDateTime(file.shootingDate * 1000),
        )
        editTime.setText(
            DateUtils.formatDateTime(file.shootingDate * 1000),
        )
        v.findViewById<DateTimePickerView>(
            R.id.pickerView,
        ).let {
            // getInstance starts from the current moment and only year, month and day are
            // overwritten, so the lower bound keeps today's hour, minute and second.
            val startDate: Calendar = Calendar.getInstance()
            startDate.set(Calendar.YEAR, 1900)
            startDate.set(
                Calendar.MONTH,
                Calendar.JANUARY,
            )
            startDate.set(
                Calendar.DAY_OF_MONTH,
                1,
            )
            it.setStartDate(
                startDate,
            )
            // Same pattern as the start bound: the last day of 2100 at the current time of day.
            val endDate: Calendar = Calendar.getInstance()
            endDate.set(
                Calendar.YEAR,
                2100,
            )
            endDate.set(
                Calendar.MONTH,
                Calendar.DECEMBER,
            )
            endDate.set(
                Calendar.DAY_OF_MONTH,
                31,
            )
            it.setEndDate(endDate)
            val selected: Calendar = Calendar.getInstance()
            selected.timeInMillis =
                file.shootingDate * 1000
            // Rebuilding from fields down to HOUR_OF_DAY and MINUTE drops seconds and
            // milliseconds, in the default time zone; a stored time of 10:15:42 preselects 10:15.
            it.setSelectedDate(
                GregorianCalendar(
                    selected.get(
                        Calendar.YEAR,
                    ),
                    selected.get(
                        Calendar.MONTH,
                    ),
                    selected.get(
                        Calendar.DAY_OF_MONTH,
                    ),
                    selected.get(
                        Calendar.HOUR_OF_DAY,
                    ),
                    selected.get(
                        Calendar.MINUTE,
                    ),
                ),
            )
            // Receives the shared holder and the edit-time label, the same holder the OK button
            // listener holds.
            it.setOnSelectedDateChangedListener(
                com.kongzue.dialogx.util.views.a(time, editTime)
            )
        }
        if (rightAligned) v.findViewById<View>(R.id.layout).setBackgroundResource(R.drawable.bg_player_right_dialog)
        dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(
            androidx.core.view.inputmethod.a(v, 11)
        )
    }
}
