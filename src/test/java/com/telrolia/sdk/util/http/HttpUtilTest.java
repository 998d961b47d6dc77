/*
 * Checks how HttpUtil.get builds the query string and decodes the body against a local HTTP server
 * that echoes the raw query as UTF-8 text.
 */
package com.telrolia.sdk.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpUtilTest {

	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which base then reads back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = ("查询:" + ex.getRequestURI().getRawQuery()).getBytes("UTF-8");
				// The /fail path answers 500 with the same echo body, so only the status can make
				// get fail there.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void buildsQueryAndDecodesBody() {
		// Without a map, the URL is sent as given.
		assertEquals("查询:a=1", HttpUtil.get(base + "/x?a=1", null));
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("name", "张 三");
		map.put("roleId", null);
		// Values are UTF-8 form-encoded, a space becomes +, a null value becomes an empty value,
		// and the LinkedHashMap keeps the parameters in insertion order.
		assertEquals("查询:name=%E5%BC%A0+%E4%B8%89&roleId=", HttpUtil.get(base + "/x", map));
		// When the URL already has a query, the map's parameters follow it after &, not ?.
		assertEquals("查询:a=1&name=%E5%BC%A0+%E4%B8%89&roleId=", HttpUtil.get(base + "/x?a=1", map));
	}

	@Test
	public void failureGivesNull() {
		// A 500 answer gives null although a body was sent.
		assertNull(HttpUtil.get(base + "/fail", null));
		server.stop(0);
		// Once the server is stopped, the connection fails and get again returns null.
		assertNull(HttpUtil.get(base + "/x", null));
	}
}
