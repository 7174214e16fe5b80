/*
 * Stand-in for xUtils 2's RequestParams: the body parts of a multipart/form-data request, file
 * parts and text parts in the order they were added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * xUtils 2's RequestParams also holds query-string parameters and headers; this stub keeps only
 * body parts.
 */
public class RequestParams {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	/** Writes the parts, each opened by --boundary, and the closing --boundary--. */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			StringBuilder head = new StringBuilder("--" + boundary + "\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			Object value = values.get(i);
			if (value instanceof File) {
				File file = (File) value;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: ").append(type != null ? type : "application/octet-stream");
				out.write((head + "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(value);
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
