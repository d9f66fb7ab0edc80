/*
 * Date and time picker in a popup: the showAtLocation overload with a Date fills the date picker
 * and the 24-hour time picker, and a tap on submit combines their fields into one Date for the
 * listener, while a tap on cancel reports onTimeCancel. Either tap dismisses the popup.
 */
package com.calretix.talk.customview.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.calretix.talk.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 从底部弹出的日期时间选择框（年月日 + 时分），确定后回调选中的时间
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * 选择的内容：ALL 为年月日时分
     */
    public enum Type {
        ALL
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * Optional; while it is null, button taps only dismiss the popup.
     */
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.common_time_popup, null);
        datePicker = (DatePicker) view.findViewById(R.id.time_popup_date);
        timePicker = (TimePicker) view.findViewById(R.id.time_popup_time);
        timePicker.setIs24HourView(true);
        view.findViewById(R.id.time_popup_cancel).setOnClickListener(this);
        view.findViewById(R.id.time_popup_submit).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable lets touches outside
        // and the back key close the popup; the zero colour leaves that background transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    /**
     * 弹出，选择框先显示 date
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        // Calendar.getInstance starts at the current time, so a null date shows now.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // DatePicker and Calendar both count months from 0, so the month passes through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_popup_submit) {
            if (timeSelectListener != null) {
                Calendar calendar = Calendar.getInstance();
                // Seconds and milliseconds are zeroed so the result holds only what the pickers
                // show; picking 9:05 on a day gives that day at 09:05:00.000 in the default time
                // zone.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                calendar.set(Calendar.MILLISECOND, 0);
                timeSelectListener.onTimeSelect(calendar.getTime());
            }
        } else if (timeSelectListener != null) {
            timeSelectListener.onTimeCancel();
        }
        dismiss();
    }

    /**
     * 选择结果的回调
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);

        void onTimeCancel();

        /** 选择整年时回调年份 */
        void onTimeAllYearSelect(String year);
    }
}
