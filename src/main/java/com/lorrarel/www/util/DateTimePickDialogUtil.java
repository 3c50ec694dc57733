/*
 * Dialog helper that lets the user pick a date, and optionally a time, then writes the formatted
 * result into a target TextView and, when a second view is set, a derived end time. The
 * constructor inflates the pickers and builds the dialog, and setTargetView seeds the pickers from
 * the target's current text. Every picker change rebuilds dateTime from the shared calendar. On
 * the positive button that string is written out, parsed back, shifted by an offset chosen by type
 * and HandInfo mode, and written to the second view. Call setDateFormat before setTargetView so
 * the text is parsed, and the time picker shown or hidden, by that pattern.
 */
package com.lorrarel.www.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorrarel.www.HandInfo;
import com.lorrarel.www.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, DialogInterface.OnClickListener {
    /**
     * Equals DialogInterface.BUTTON_POSITIVE, the value the positive button reports as which.
     */
    private static final int SURE = -1;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog ad;
    private AlertDialog.Builder builder;
    private Activity activity;
    /**
     * Latest formatted pick, rebuilt on every picker change and written to the target on confirm.
     */
    private String dateTime;
    /**
     * Pattern in effect; only DEFALUTFORMAT shows the time picker.
     */
    private String format = "yyyy-MM-dd HH:mm";
    private LinearLayout dateTimeLayout;
    public static final String DEFALUTFORMAT = "yyyy-MM-dd HH:mm";
    public static final String DEFALUTFORMAT2 = "yyyy-MM-dd";
    private TextView tv_target;
    private TextView tv_target2;
    private String type = null;
    private HandInfo handInfo;
    private String dateStr = null;
    /**
     * Shared by the pickers and the parsed target text, so it always holds the current selection.
     */
    private Calendar calendar;
    private SimpleDateFormat sdf;

    public DateTimePickDialogUtil(Activity activity) {
        handInfo = HandInfo.getInstance();
        this.activity = activity;
        this.calendar = Calendar.getInstance();
        this.sdf = new SimpleDateFormat(DEFALUTFORMAT);
        // init passes null to initTime, which then does no parsing.
        try {
            //获取默认时间
            init();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void init() throws ParseException {
        dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        // The 24-hour view matches the HH in the pattern.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        // With null, the pickers start at the calendar's current moment.
        initTime(null);
        // Must follow the picker setup, because building the dialog calls onDateChanged, which
        // reads both pickers.
        dateTimePicKDialog();
    }

    private void initTime(String dateStr) throws ParseException {
        if (dateStr != null){
            // Recreates the formatter so parsing uses the current pattern; text that does not
            // match throws ParseException, which setTargetView catches.
            this.sdf = new SimpleDateFormat(format);
            Date date = this.sdf.parse(dateStr);
            this.calendar.setTime(date);
        }

        // For a date-only pattern the time picker is hidden, but onDateChanged still reads its
        // hour and minute into the calendar; the pattern simply leaves them out of the text.
        if(format.equals(DEFALUTFORMAT)){
            timePicker.setVisibility(View.VISIBLE);
            timePicker.setCurrentHour(this.calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(this.calendar.get(Calendar.MINUTE));
        }else{
            timePicker.setVisibility(View.GONE);
        }

        // Passing this as the listener routes date changes to onDateChanged.
        datePicker.init(this.calendar.get(Calendar.YEAR),
                this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH), this);
    }

    /**
     * Replaces both the pattern and the formatter; the pickers are not refreshed until initTime
     * runs again.
     */
    public void setDateFormat(String Format) {
        this.format = Format;
        this.sdf = new SimpleDateFormat(format);
    }

    public void showTime() {
        // The dialog is created from the builder on the first show and reused afterwards.
        if (ad == null) {
            ad = builder.show();
        }
        ad.show();
        // Set after showing, which overrides the title taken from the builder.
        ad.setTitle("请选择时间");
    }

    public void cancleTime() {
        // Requires showTime to have run first, since ad is only created there.
        ad.cancel();
    }

    public void setTargetView(View v, View v2) {
        tv_target = (TextView) v;
        // Concatenation turns the CharSequence into a String; empty text leaves the pickers at
        // their current values.
        dateStr = tv_target.getText() + "";
        try {
            if (!dateStr.equals("")) {
                initTime(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // May be null; confirming then skips the end time.
        tv_target2 = (TextView) v2;
    }

    private void dateTimePicKDialog() {
        builder = new AlertDialog.Builder(activity)
                .setView(dateTimeLayout)
                .setTitle(dateTime)
                .setPositiveButton("设置", this)
                .setNegativeButton("取消", this);
        // Computes an initial dateTime so that confirming without any change still has a value;
        // the arguments are ignored.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Reuses onDateChanged, which reads every value straight from the pickers.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Seconds and milliseconds keep whatever the calendar already held; neither pattern shows
        // them.
        calendar.set(datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute());
        dateTime = sdf.format(calendar.getTime());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button skips the update and only closes the dialog.
        if (which == SURE) {
            tv_target.setText(dateTime);
            if (!dateTime.trim().equals("")) {
                Calendar calendar = Calendar.getInstance();
                try {
                    // Round-trips the text through the same formatter to get a Date for the hour
                    // arithmetic.
                    Date date = this.sdf.parse(dateTime);
                    calendar.setTime(date);
                    if (type != null) {
                        // Modes "2" and "4" add 2 hours for type "1" or "3", 4 hours for type "2"
                        // and nothing for other types; any other mode, or a null type, adds 3
                        // hours. Example: picking 10:00 in mode "4" with type "1" puts 12:00 in
                        // the second view.
                        if (handInfo.getMode().equals("2") || handInfo.getMode().equals("4")) {
                            if (type.equals("1") || type.equals("3")) {
                                // Adding hours carries into the date, so 23:00 plus 2 becomes
                                // 01:00 the next day.
                                calendar.add(Calendar.HOUR, 2);
                            } else if (type.equals("2")) {
                                calendar.add(Calendar.HOUR, 4);
                            }
                        } else {
                            calendar.add(Calendar.HOUR, 3);
                        }
                    } else {
                        calendar.add(Calendar.HOUR, 3);
                    }
                    Date datetmp = calendar.getTime();
                    String now = this.sdf.format(datetmp);
                    if (tv_target2 != null) {
                        tv_target2.setText(now);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both buttons end here and close the dialog.
        cancleTime();
    }

    /**
     * Writes the date seven days from today into tv in yyyy-MM-dd form, and leaves the shared
     * formatter on that pattern for later formatting and parsing.
     */
    public void setSingleTime(TextView tv) {
        Calendar calendar = Calendar.getInstance();
        try {
            this.sdf = new SimpleDateFormat(DEFALUTFORMAT2);
            // Formatting today and parsing it back drops the time of day, leaving midnight.
            Date date = this.sdf.parse(this.sdf.format(new Date()));
            calendar.setTime(date);
            // One WEEK_OF_MONTH step moves the date forward seven days.
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
            String now = this.sdf.format(calendar.getTime());
            tv.setText(now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the end-time offset applied in onClick.
     */
    public void setType(String type) {
        this.type = type;
    }
}
