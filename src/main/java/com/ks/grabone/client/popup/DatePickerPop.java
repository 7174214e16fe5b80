/*
 * Shows a full-screen picker for a service date and time, with a today or tomorrow wheel plus hour
 * and minute wheels. The chosen moment is reported through DateTimePopClickListenr. initDate
 * computes the earliest allowed moment into calendar. setDay, setHour and setMinute then build the
 * wheel labels from that moment and the selected indexes, and setDate turns calendar into the
 * shown text and stored selection. On each wheel change, onValueChange rebuilds the dependent
 * wheels, parses the chosen hour and minute back out of their labels into calendar, and refreshes
 * the selection.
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

public class DatePickerPop extends PopupWindow implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {
	/** 小时选项, 0点 */
	public static final int TIME_HOUR_0 = 0;
	/** 小时选项, 6点 */
	public static final int TIME_HOUR_6 = 6 ;
	
	/** 完成之后的预留时间间隔 */
	public static final int DEFAULE_TIME_GAP = 40 ;
	/** 选择 年月日 */
	private NumberPicker dayNpr;
	/** 选择 时 */
	private NumberPicker hourNpr;
	/** 选择 分 */
	private NumberPicker minuteNpr;
	/** 天显示内容 */
	private String[] days;
	/** 时 显示内容 */
	private String[] hours;
	/** 分 显示内容 */
	private String[] minutes;
	private Context context;
	/** 选择的日期 */
	private TextView dateTxt;
	/** 点击监听 */
	private DateTimePopClickListenr clickListenr;

	private SimpleDateFormat format;
	/** 时间 */
	private GregorianCalendar gCalendar = new GregorianCalendar();
	/**
	 * The chosen moment in whole seconds since the epoch, written by setDate and passed to
	 * definiteClick.
	 */
	private long selectedDate = 0;
	private String selectedShowDate = "";
	/** 天 列表选项 */
	private int dayItem = 0;
	/** 时 列表选项 */
	private int hourItem = 0;
	/** 分 列表选项 */
	private int minuteItem = 0;
	/** 当前时间，日 */
	private int defaultDay = 0;
	/** 当前时间，时 */
	private int defaultHour = 0;
	/** 当前时间，分 */
	private int defaultMinute = 0;
	/** 当前时间 */
	private Calendar calendar;

	public DatePickerPop(Context context, View anchorView) {
		// Must run before the set methods, which read the default day, hour and minute it
		// computes.
		initDate();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_date_picker, null);
		// 初始化控件内容
		ImageView bgIgv = (ImageView) contentView.findViewById(R.id.bgIgv);
		Button cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
		Button definiteBtn = (Button) contentView.findViewById(R.id.definiteBtn);

		bgIgv.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		definiteBtn.setOnClickListener(this);

		/** 日期 显示 */
		dateTxt = (TextView) contentView.findViewById(R.id.dateTxt);
		// 初始化 年月日
		dayNpr = (NumberPicker) contentView.findViewById(R.id.dayNpr);
		hourNpr = (NumberPicker) contentView.findViewById(R.id.hourNpr);
		minuteNpr = (NumberPicker) contentView.findViewById(R.id.minuteNpr);

		// 设置中间横线颜色
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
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

		setDay();
		setHour();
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
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		update();

		// 设置初始化日期
		setDate();
	}

	/** 初始化日期 时间 */
	private void initDate() {
		calendar = Calendar.getInstance();

		// The earliest time is now plus the 40-minute gap.
		calendar.add(Calendar.MINUTE, DEFAULE_TIME_GAP);
		
		defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
		defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
		defaultMinute = calendar.get(Calendar.MINUTE);

		// 若时间在 6-18 点之间，默认调整为 18:00
		if (defaultHour < 18 && defaultHour >= TIME_HOUR_6) {
			calendar.set(Calendar.HOUR_OF_DAY, 18);
			calendar.set(Calendar.MINUTE, 0);
			defaultHour = 18;
			defaultMinute = 0;
		}
		format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	}

	/** 设置 年月日 */
	private void setDay() {
		// Before 6 in the morning, only today is offered, since the allowed hours end at 5; from
		// 18 onward, tomorrow is added.
		if (defaultHour < TIME_HOUR_6
				&& defaultHour >= TIME_HOUR_0) {
			days = new String[] { "今天" };
		} else {
			days = new String[] { "今天", "明天" };
		}
		dayNpr.setMinValue(0);
		dayNpr.setMaxValue(days.length - 1);
		dayNpr.setDisplayedValues(days);
		dayNpr.setValue(dayItem);
	}

	/** 设置 时 */
	private void setHour() {
		// 第二天
		if (dayItem > 0) {
			hours = new String[6];
			for (int i = 0; i < 6; i++) {
				hours[i] = String.valueOf(i) + "时";
			}
		} else {
			// 当天
			if (defaultHour >= 18) {
				// Hours from defaultHour up to 23; e.g. defaultHour 20 gives 20 to 23.
				hours = new String[24 - defaultHour];
				for (int i = 0; i < 24 - defaultHour; i++) {
					int hour = defaultHour + i;
					hours[i] = String.valueOf(hour) + "时";
				}
				// Keeps the previously chosen index inside the possibly shorter list, so setValue
				// receives a valid index.
				if (hourItem > hours.length - 1) {
					hourItem = hours.length - 1;
				}
			} else {
				// This branch covers a default hour from 0 to 5, since initDate moves hours 6 to
				// 17 to 18. For example, defaultHour 3 gives 3, 4 and 5.
				hours = new String[6 - defaultHour];
				for (int i = 0; i < 6 - defaultHour; i++) {
					int hour = defaultHour + i;
					hours[i] = String.valueOf(hour) + "时";
				}
				if (hourItem > hours.length - 1) {
					hourItem = hours.length - 1;
				}
			}
		}
		for (String string : hours) {
			LogUtil.LogD("时：" + string);
		}
		LogUtil.LogD("时长度：" + hours.length);
		hourNpr.setMinValue(0);
		hourNpr.setMaxValue(hours.length - 1);
		hourNpr.setDisplayedValues(hours);
		hourNpr.setValue(hourItem);
	}

	/** 设置 分 */
	private void setMinute() {
		// The full 0 to 59 range applies once a later hour or tomorrow is chosen. Only the first
		// hour of today starts at defaultMinute; for example, 45 gives 45 to 59.
		if (hourItem > 0 || dayItem > 0) {
			minutes = new String[60];
			for (int i = 0; i < minutes.length; i++) {
				minutes[i] = String.valueOf(i) + "分";
			}
		} else {
			minutes = new String[60 - defaultMinute ];
			for (int i = 0; i < (60 - defaultMinute ); i++) {
				int minute =  defaultMinute + i ;
				minutes[i] = minute
						+ "分";
			}
			if (minuteItem > minutes.length - 1) {
				minuteItem = minutes.length - 1;
			}
		}
		// Sets calendar's minute to the first listed minute, parsed back from its label;
		// onValueChange afterwards overwrites it with the selected entry.
		calendar.set(Calendar.MINUTE, Integer.valueOf(minutes[0].split("分")[0]));
		LogUtil.LogD("分长度：" + minutes.length);
		minuteNpr.setMinValue(0);
		minuteNpr.setMaxValue(minutes.length - 1);
		minuteNpr.setDisplayedValues(minutes);
		minuteNpr.setValue(minuteItem);
	}

	/** 设置 日历 */
	private void setDate() {
		// Dividing the milliseconds by 1000 gives seconds, so selectedDate and the formatted text
		// describe the same moment.
		selectedDate = calendar.getTimeInMillis()/1000;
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
			//加上 多选的天数
			calendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
			setHour();
			setMinute();
		} else if (picker == hourNpr) {
			hourItem = newVal;
			setMinute();
		} else if (picker == minuteNpr) {
			minuteItem = newVal;
		}

		// Labels are turned back into numbers by cutting off the unit suffix. For example, the
		// label for 20 o'clock gives 20, which becomes HOUR_OF_DAY.
		int hour = Integer
				.valueOf(hours[hourItem].split("时")[0]);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		int minute = Integer.valueOf(minutes[minuteItem].split("分")[0]);
		calendar.set(Calendar.MINUTE, minute);

		setDate();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Reports the last values stored by setDate, which the constructor already filled.
		// Confirming without touching a wheel therefore returns the moment initDate computed.
		if (viewId == R.id.definiteBtn) {
			if (clickListenr != null) {
				clickListenr.definiteClick(selectedDate, selectedShowDate);
			}
			dismiss();
		} else if (viewId == R.id.cancelBtn 
				|| viewId == R.id.bgIgv) {
			dismiss();
		}
	}

	public void setDateTimePopClickListenr(DateTimePopClickListenr clickListenr) {
		this.clickListenr = clickListenr;
	}

	public interface DateTimePopClickListenr {
		/** 确定 完成 */
		public void definiteClick(long date, String dateShow);
	}
}
