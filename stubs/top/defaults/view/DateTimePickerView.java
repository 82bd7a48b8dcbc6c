/*
 * Stand-in for PickerView's DateTimePickerView (com.github.duanhong169:picker-view, not served): a
 * date and time picker, built here from Android's DatePicker and TimePicker, limited to a
 * start and end date, telling its listener each newly selected date and time (to the minute).
 */
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePickerView extends LinearLayout {
    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final Calendar selected = Calendar.getInstance();
    private OnSelectedDateChangedListener listener;
    private boolean updating;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        show();
        datePicker.setOnDateChangedListener((view, year, month, day) -> {
            if (updating) return;
            selected.set(year, month, day);
            changed();
        });
        timePicker.setOnTimeChangedListener((view, hour, minute) -> {
            if (updating) return;
            selected.set(Calendar.HOUR_OF_DAY, hour);
            selected.set(Calendar.MINUTE, minute);
            changed();
        });
    }

    public void setStartDate(Calendar startDate) {
        datePicker.setMinDate(startDate.getTimeInMillis());
    }

    public void setEndDate(Calendar endDate) {
        datePicker.setMaxDate(endDate.getTimeInMillis());
    }

    public void setSelectedDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        show();
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        this.listener = listener;
    }

    private void show() {
        updating = true;
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(selected.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(selected.get(Calendar.MINUTE));
        updating = false;
    }

    private void changed() {
        if (listener != null) listener.onSelectedDateChanged((Calendar) selected.clone());
    }
}
