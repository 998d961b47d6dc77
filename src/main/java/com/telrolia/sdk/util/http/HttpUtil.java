/*
 * Performs blocking GET requests with HttpURLConnection and returns the body as a string, or null
 * on any failure.
 */
package com.telrolia.sdk.util.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 阻塞式HTTP请求工具,请勿在UI线程调用.
 */
public class HttpUtil {

	/**
	 * GET请求, params以UTF-8编码后拼接到url的查询串中(值为null时发送空值).
	 * @return 以UTF-8解码的响应内容, 请求失败时返回null
	 */
	public static String get(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null && !params.isEmpty()) {
				// Parameters start with & when the url already has a query, e.g. a.php?x=1 plus
				// {k: "v w"} gives a.php?x=1&k=v+w.
				char sep = url.indexOf('?') < 0 ? '?' : '&';
				for (Map.Entry<String, String> e : params.entrySet()) {
					String v = e.getValue() == null ? "" : e.getValue();
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(v, "UTF-8"));
					sep = '&';
				}
			}
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			// Connect and read limits of 30 seconds each bound how long the calling thread stays
			// blocked.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status other than 200, even another 2xx code, gives null without the body being
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early return and exceptions.
				conn.disconnect();
			}
		}
	}
}
