/*
 * Sends form-encoded POST requests and returns the response body as a UTF-8 string. doPost
 * forwards to doPostAddSessionId with an empty session id, so no cookie is sent. Every exception
 * and every status other than 200 is logged and turned into the "ERROR" string, and the connection
 * is closed in finally on every path.
 */
package com.ks.grabone.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：以表单形式POST参数，返回服务端的数据
 */
public class HttpConnUtil {

	/**
	 * Returned on any failure instead of null.
	 */
	private static final String ERROR = "ERROR";

	/**
	 * POST请求
	 * 
	 * @param url
	 * @param params
	 * @return 服务端返回的数据，失败时为"ERROR"
	 */
	public static String doPost(String url, Map<String, Object> params) {
		// An empty session id means the Cookie header is left out.
		return doPostAddSessionId(url, params, "");
	}

	/**
	 * POST请求，并以cookie JSESSIONID带上短信验证码的sessionId
	 * 
	 * @param url
	 * @param params
	 * @param sessionId
	 *            为空时不发送
	 * @return 服务端返回的数据，失败时为"ERROR"
	 */
	public static String doPostAddSessionId(String url, Map<String, Object> params,
			String sessionId) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// A null params map throws here and ends as "ERROR". Keys and values are URL-encoded,
			// so {"a": "x y"} becomes "a=x+y", and a null value is sent as the text "null".
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(AppConfig.HTTP_TIMEOUT_CONNECTION);
			conn.setReadTimeout(AppConfig.HTTP_SOTIMOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Only a non-empty id adds the cookie; null and "" both send none.
			if (sessionId != null && !sessionId.equals("")) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			}
			// With the length fixed, the body streams out without being buffered, and writing any
			// other number of bytes fails.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int code = conn.getResponseCode();
			// Any other status, redirects included, returns "ERROR" without reading the body.
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.LogE("请求失败：" + url + "，返回码：" + code);
				return ERROR;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			// A server body that is itself the text "ERROR" looks the same to the caller as a
			// failure.
			return result.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.LogE("请求失败：" + url + "，" + e.toString());
			return ERROR;
		} finally {
			// Runs on success, error status and exception alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
