/*
 * Stand-in for xUtils 2's HttpUtils: sends a multipart/form-data request with HttpURLConnection
 * (through the JVM's proxy settings) on a background thread and answers on the main looper:
 * onSuccess with the body for a 2xx status, otherwise onFailure with a non-null HttpException
 * and the body, status line or error text.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class HttpUtils {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * xUtils 2's send returns an HttpHandler through which a request can be cancelled; this stub
	 * returns nothing, so every request started here runs on to its callback.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		new Thread() {
			@Override
			public void run() {
				HttpException error = null;
				String text;
				try {
					String boundary = UUID.randomUUID().toString();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					// xUtils 2 sends a multipart body only when a file part was added and sends
					// text-only parameters as a URL-encoded form; this stub always sends
					// multipart/form-data.
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					params.writeMultipart(out, boundary);
					out.close();
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					text = in != null ? readAll(in) : "";
					if (status < 200 || status >= 300) {
						error = new HttpException(status + " " + conn.getResponseMessage());
						text = text.length() > 0 ? text : error.getMessage();
					}
					conn.disconnect();
				} catch (IOException e) {
					error = new HttpException(e);
					text = e.getMessage();
				}
				deliver(callBack, error, text);
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private <T> void deliver(final RequestCallBack<T> callBack, final HttpException error, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					callBack.onSuccess(new ResponseInfo<T>((T) text));
				} else {
					callBack.onFailure(error, text);
				}
			}
		});
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
