// Stand-in for afinal's AjaxParams (the library is not served): the fields of a POST, sent as a
// form, or as multipart/form-data once a stream part is present.
package net.tsz.afinal.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjaxParams {
	private static final String BOUNDARY = "----AjaxParamsBoundary";
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final List<Object[]> fileParams = new ArrayList<Object[]>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * Unlike afinal, which keeps stream parts in a map by key and skips a null key or stream, this
	 * stub keeps every call, so a repeated key sends two parts.
	 */
	public void put(String key, InputStream stream, String fileName, String contentType) {
		fileParams.add(new Object[] { key, stream, fileName, contentType });
	}

	public String getContentType() {
		return fileParams.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + BOUNDARY;
	}

	public void writeTo(OutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			if (fileParams.isEmpty()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			} else {
				sb.append(partHead(e.getKey(), null, null)).append(e.getValue()).append("\r\n");
			}
		}
		out.write(sb.toString().getBytes("UTF-8"));
		for (Object[] f : fileParams) {
			out.write(partHead((String) f[0], (String) f[2], (String) f[3]).getBytes("UTF-8"));
			((InputStream) f[1]).transferTo(out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		if (!fileParams.isEmpty()) {
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		}
	}

	private static String partHead(String name, String fileName, String contentType) {
		return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "\r\n\r\n" : "; filename=\"" + fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
	}
}
