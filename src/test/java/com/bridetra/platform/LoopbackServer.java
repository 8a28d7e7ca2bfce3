package com.bridetra.platform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/** 测试与示例用的HTTP服务器：监听127.0.0.1的空闲端口，按路径返回给定内容并计数请求。 */
public class LoopbackServer {
	public final AtomicInteger requests = new AtomicInteger();
	private final HttpServer server;

	public LoopbackServer(Map<String, byte[]> bodies) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (Map.Entry<String, byte[]> entry : bodies.entrySet()) {
			// HttpServer matches contexts by path prefix; a path with no context, such as
			// /missing.apk, gets the server's 404.
			server.createContext(entry.getKey(), exchange -> {
				requests.incrementAndGet();
				exchange.sendResponseHeaders(200, entry.getValue().length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(entry.getValue());
				}
			});
		}
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/** 运行主线程消息直到结果不为null或false，最多约10秒 */
	public static <T> T waitFor(Supplier<T> result) throws InterruptedException {
		// 500 rounds of 20 ms give the roughly 10 seconds; idling first lets posted callbacks
		// produce the value before it is checked.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = result.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("等待超时");
	}
}
