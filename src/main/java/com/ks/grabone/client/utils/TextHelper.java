/*
 * Two string cleanups for display: full-width to half-width characters, and a few Chinese
 * punctuation marks to ASCII with the ends trimmed.
 */
package com.ks.grabone.client.utils;

/**
 * 文字显示处理
 */
public class TextHelper {

	/**
	 * 全角字符转半角
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space U+3000 lies outside the full-width block, so it is mapped on
			// its own.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Subtracting 65248 (0xFEE0) shifts the block onto ASCII, for example U+FF01 to
				// U+0021 '!'; U+FF00 and U+FF5F and above are left unchanged.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 替换中文标点为英文标点，并去掉首尾空格
	 * 
	 * @param str
	 * @return
	 */
	public static String stringFilter(String str) {
		str = str.replace("【", "[").replace("】", "]")
				.replace("！", "!").replace("：", ":");
		return str.trim();
	}

}
