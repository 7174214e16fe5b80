/*
 * Shows, hides and toggles the soft keyboard through InputMethodManager, either at once, after a
 * Timer delay, or through a caller's Handler. It also strips whitespace from strings. The
 * Timer-based methods run their work on the Timer's own thread. openKeyboard runs its work on the
 * thread of the Handler it is given. Each Timer cancels itself in its task, so it runs only once.
 */
package com.ks.grabone.client.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 键盘显示
 * 
 */
public class InputUtil {

	/**
	 * 检测输入法状态--键盘
	 * 
	 */
	public static boolean getKeyBoardStatu(EditText edittext) {
		InputMethodManager imManager = (InputMethodManager) edittext
				.getContext().getSystemService(
						android.content.Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument reports whether any view is active in the input method, not
		// this EditText in particular.
		boolean status = imManager.isActive();
		if (status) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 改变输入法状态
	 * 
	 */
	public static void changeKeyBoardStatu(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
		// the result depends on the current state.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 
	 * 隐藏输入法--显示的
	 * 
	 */
	public static void HideKeyboard(View editText) {
		InputMethodManager imManager = (InputMethodManager) editText
				.getContext().getSystemService(
						android.content.Context.INPUT_METHOD_SERVICE);
		boolean status = imManager.isActive();
		if (status) {
			// Hides using the application window token of the view, and only when the input method
			// reports being active.
			imManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 
	 * 显示隐藏的输入法
	 * 
	 */
	public static void ShowKeyboard(View editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	/**
	 * 开关输入法
	 * 
	 * @param status
	 *            open打开，close关闭
	 * 
	 */
	public static void KeyBoard(final EditText txtSearchKey, final String status) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// Cancelling inside the task stops the Timer thread after this single run.
				timer.cancel();
				InputMethodManager m = (InputMethodManager) txtSearchKey
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Only the exact value "open" shows the keyboard, with SHOW_FORCED; any other
				// value hides it.
				if (status.equals("open")) {
					m.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
				} else {
					m.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0); // 强制隐藏键盘
				}
			}
		}, 300);
	}

	/**
	 * 定时隐藏输入框Keyboard
	 * 
	 * @param editText
	 */
	public static void TimerHideKeyboard(View editText) {
		final Timer timer = new Timer();
		// Same hide logic as HideKeyboard, run after a 10 ms delay on the Timer thread.
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager imManager = (InputMethodManager) editText
						.getContext().getSystemService(
								android.content.Context.INPUT_METHOD_SERVICE);
				boolean status = imManager.isActive();
				if (status) {
					imManager.hideSoftInputFromWindow(
							editText.getApplicationWindowToken(), 0);
				}
			}
		}, 10);

	}

	/**
	 * 打开键盘定时器
	 * 
	 */
	public static void openKeyboard(Handler mHandler, int time,
			final View editText) {

		// Runs after time milliseconds on the Handler's thread, and toggles rather than forces the
		// keyboard open.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				((InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, time);

	}
	
	/**
	 * 去除字符串中的空格，换行和制表符
	 * 
	 * @param str
	 * @return 
	 */
	public static String replaceWithBlank(String str){
		// \s* already covers spaces, tabs and line breaks, so every whitespace character is
		// removed: "a b\tc\n" becomes "abc".
		Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
		Matcher matcher = pattern.matcher(str);
		return matcher.replaceAll("");
	}

}
