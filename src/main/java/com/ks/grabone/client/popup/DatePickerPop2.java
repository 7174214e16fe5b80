/*
 * Shows a full-screen popup with three wheels for day, hour and ten-minute slot, starting from the
 * moment two hours after now, and reports the chosen time on confirm. initDate fixes that starting
 * moment in calendar. setDay, setHour and setMinute then build each wheel's labels from it, and
 * each wheel's value is an index into its label array. onValueChange rebuilds the lower wheels
 * when a higher one moves and writes the parsed label back into calendar. setDate then refreshes
 * the text and the seconds value that the confirm button hands to DateTimePopClickListenr.
 */
package com.ks.grabone.client.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.utils.LogUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.simonvt.numberpicker.NumberPicker;

public class DatePickerPop2 extends PopupWindow implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {
	/** 默认时间间隔（小时） */
	public static final int DEFAULE_TIME_GAP = 2;
	private Context context;
	/** 当前时间 */
	private GregorianCalendar gCalendar = new GregorianCalendar();
	private Calendar calendar;
	/**
	 * Seconds since the epoch of the chosen moment, filled by setDate.
	 */
	private long selectedDate = 0;
	private String selectedShowDate = "";
	private TextView dateTxt;
	private NumberPicker dayNpr, hourNpr, minuteNpr;
	/**
	 * Label arrays shown by the three wheels; hour and minute are read back by cutting a label at
	 * its unit character, e.g. "17时" gives 17.
	 */
	private String days[];
	private String hours[];
	private String minutes[];
	/** 当前选定的时间 */
	private int dayItem = 0, hourItem = 0, minuteItem = 0;
	/** 默认显示的时分 */
	private int defaultDay = 0, defaultHour = 0, defaultMinute = 0;
	private int currentYear = 0, currentMonth = 0, currentDay = 0,
			currentHour = 0, currentMinute = 0;
	private DateTimePopClickListenr clickListenr;
	private SimpleDateFormat format;

	@SuppressWarnings("deprecation")
	public DatePickerPop2(Context context, View view) {
		super(context);
		// initDate must run first, since the wheel builders below read calendar, defaultHour and
		// defaultMinute.
		initDate();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_date_picker, null);
		ImageView bgIgv = (ImageView) contentView.findViewById(R.id.bgIgv);
		Button cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
		Button definiteBtn = (Button) contentView
				.findViewById(R.id.definiteBtn);
		bgIgv.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		definiteBtn.setOnClickListener(this);
		dateTxt = (TextView) contentView.findViewById(R.id.dateTxt);
		dayNpr = (NumberPicker) contentView.findViewById(R.id.dayNpr);
		hourNpr = (NumberPicker) contentView.findViewById(R.id.hourNpr);
		minuteNpr = (NumberPicker) contentView.findViewById(R.id.minuteNpr);
		// 去掉选中指示器的黑线
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		// Finds the picker's private divider field by name and puts a color drawable in it on all
		// three wheels; if no field has that name, the loop ends and the default divider stays.
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(dayNpr, new ColorDrawable(context.getResources()
							.getColor(R.color.divider_line)));
					pf.set(hourNpr, new ColorDrawable(context.getResources()
							.getColor(R.color.divider_line)));
					pf.set(minuteNpr, new ColorDrawable(context.getResources()
							.getColor(R.color.divider_line)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		// 设置天
		setDay();
		// 设置小时
		setHour();
		// 设置分钟
		setMinute();
		dayNpr.setOnValueChangedListener(this);
		hourNpr.setOnValueChangedListener(this);
		minuteNpr.setOnValueChangedListener(this);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setSplitTouchEnabled(false);
		setAnimationStyle(android.R.style.Animation_Dialog);
		setTouchable(true);
		setFocusable(true);
		setContentView(contentView);
		showAtLocation(view, Gravity.CENTER, 0, 0);
		update();
		// Runs last because it writes into dateTxt and reads the minute that setMinute stored in
		// calendar.
		setDate();
	}

	private void initDate() {
		// calendar starts at now plus DEFAULE_TIME_GAP hours; at 14:37 it holds 16:37, so
		// defaultHour is 16 and defaultMinute 37, and a shift past midnight also moves the date.
		calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR, DEFAULE_TIME_GAP);
		defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
		defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
		defaultMinute = calendar.get(Calendar.MINUTE);
		// The current fields are read from the same shifted calendar, so they equal the default
		// fields rather than the wall clock.
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);
		format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	}

	private void setDay() {
		// defaultHour below 2 means the two-hour shift crossed midnight, so calendar's date is
		// already the next day and the list starts at the second label.
		if (defaultHour < 2) {
			days = new String[] { "明天", "后天" };
		} else {
			days = new String[] { "今天", "明天", "后天" };
		}
		dayNpr.setMinValue(0);
		dayNpr.setMaxValue(days.length - 1);
		dayNpr.setDisplayedValues(days);
		dayNpr.setValue(dayItem);
	}

	private void setHour() {
		// Any day past index 0 offers all 24 hours; index 0 offers only defaultHour to 23, e.g. 16
		// gives eight labels "16时" to "23时", and hourItem is cut to the last index so it stays in
		// range.
		if (dayItem > 0) {
			hours = new String[24];
			for (int i = 0; i < hours.length; i++) {
				hours[i] = i + "时";
			}
		} else {
			hours = new String[24 - defaultHour];
			for (int i = 0; i < 24 - defaultHour; i++) {
				int hour = defaultHour + i;
				hours[i] = hour + "时";
			}
			if (hourItem > (hours.length - 1)) {
				hourItem = hours.length - 1;
			}
		}
		for (String hour : hours) {
			LogUtil.LogD("时：" + hour);
		}
		LogUtil.LogD("时长度：" + hours.length);
		hourNpr.setMinValue(0);
		hourNpr.setMaxValue(hours.length - 1);
		hourNpr.setDisplayedValues(hours);
		hourNpr.setValue(hourItem);
	}

	private void setMinute() {
		// All six slots appear once hour or day is past index 0; otherwise the list starts at the
		// lower end of the ten-minute bracket holding defaultMinute, e.g. 37 lies in 31–40 and
		// gives 30, 40, 50. minuteItem keeps its index, not its value, and is cut to the last
		// index.
		if (hourItem > 0 || dayItem > 0) {
			minutes = new String[] { "0分", "10分", "20分", "30分", "40分", "50分" };
		} else {
			if (defaultMinute <= 10) {
				minutes = new String[] { "0分", "10分", "20分", "30分", "40分", "50分" };
				if (minuteItem > 5) {
					minuteItem = 5;
				}
			} else if (defaultMinute > 10 && defaultMinute <= 20) {
				minutes = new String[] { "10分", "20分", "30分", "40分", "50分" };
				if (minuteItem > 4) {
					minuteItem = 4;
				}
			} else if (defaultMinute > 20 && defaultMinute <= 30) {
				minutes = new String[] { "20分", "30分", "40分", "50分" };
				if (minuteItem > 3) {
					minuteItem = 3;
				}
			} else if (defaultMinute > 30 && defaultMinute <= 40) {
				minutes = new String[] { "30分", "40分", "50分" };
				if (minuteItem > 2) {
					minuteItem = 2;
				}
			} else if (defaultMinute > 40 && defaultMinute <= 50) {
				minutes = new String[] { "40分", "50分" };
				if (minuteItem > 1) {
					minuteItem = 1;
				}
			} else if (defaultMinute > 50) {
				minutes = new String[] { "50分" };
				if (minuteItem > 0) {
					minuteItem = 0;
				}
			}
		}
		// calendar takes the minute the picker shows at minuteItem.
		calendar.set(Calendar.MINUTE,
				Integer.valueOf(minutes[minuteItem].split("分")[0]));
		LogUtil.LogD("分长度：" + minutes.length);
		minuteNpr.setMinValue(0);
		minuteNpr.setMaxValue(minutes.length - 1);
		minuteNpr.setDisplayedValues(minutes);
		minuteNpr.setValue(minuteItem);
	}

	private void setDate() {
		// Dividing by 1000 gives whole seconds since the epoch; the text uses format's year,
		// month, day, hour and minute pattern.
		selectedDate = calendar.getTimeInMillis() / 1000;
		selectedShowDate = format.format(calendar.getTime());
		dateTxt.setText(selectedShowDate);
		LogUtil.LogD("时间：" + selectedDate);
		LogUtil.LogD("时间：" + selectedShowDate);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		LogUtil.LogD("时间变化：" + newVal + " " + oldVal);
		if (picker == dayNpr) {
			dayItem = newVal;
			// Moves the date by the index difference, so going from index 0 to 2 adds two days to
			// calendar.
			calendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
			setHour();
			// The rebuilt list may show another hour at hourItem, so calendar takes that one.
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hours[hourItem].split("时")[0]));
			setMinute();
		} else if (picker == hourNpr) {
			// The minute wheel is rebuilt because its range depends on whether hourItem is 0.
			hourItem = newVal;
			int hour = Integer.valueOf(hours[hourItem].split("时")[0]);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			setMinute();
		} else if (picker == minuteNpr) {
			minuteItem = newVal;
			int minute = Integer.valueOf(minutes[minuteItem].split("分")[0]);
			calendar.set(Calendar.MINUTE, minute);
		}
		// Every branch ends here, so the text and selectedDate follow calendar after any wheel
		// move.
		setDate();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Confirm hands the values last set by setDate to the listener, if one is set, and then
		// closes; cancel and the background image close without a callback.
		case R.id.definiteBtn:
			if (clickListenr != null) {
				clickListenr.definiteClick(selectedDate, selectedShowDate);
			}
			dismiss();
			break;
		case R.id.cancelBtn:
		case R.id.bgIgv:
			dismiss();
			break;

		default:
			break;
		}
	}

	public void setDateTimePopClickListenr(
			DateTimePopClickListenr clickListenr) {
		this.clickListenr = clickListenr;
	}

	/**
	 * Receives seconds since the epoch and the formatted text of the chosen moment.
	 */
	public interface DateTimePopClickListenr {
		void definiteClick(long selectedDate, String selectedShowDate);
	}

}
