// Stand-in for Android's legacy android.net.http.AndroidHttpClient (absent from the SDK 35 classes): hands each
// request on to Apache HttpClient 4.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public final class AndroidHttpClient {
	private final DefaultHttpClient delegate = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
	}

	/**
	 * Only the user agent is set; Android's newInstance also sets timeouts and turns off
	 * redirects.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpParams getParams() {
		return delegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
