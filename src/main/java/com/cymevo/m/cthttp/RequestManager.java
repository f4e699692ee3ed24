/*
 * Sends HTTP requests described by BaseRequest on ThreadManager's pool and hands the outcome to
 * the request's listener on the main thread. sendAsyncRequest queues a task that runs execute.
 * execute builds the connection with open, fills one BaseResponse through readResponse, and then
 * picks an outcome. An IOException becomes ERROR_NETWORK, an unsuccessful status becomes that
 * status, and a parse exception becomes ERROR_PARSE; otherwise the parsed value goes to onSuccess.
 * Each branch posts a single listener call and then stops.
 */
package com.cymevo.m.cthttp;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.BaseRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * 在 ThreadManager 的线程池里发送请求，结果在主线程交给 listener
 *
 */
public class RequestManager {
	/** No answer from the server: the connection failed. */
	public static final int ERROR_NETWORK = -1;
	/** The answer could not be parsed by the listener. */
	public static final int ERROR_PARSE = -2;

	/**
	 * Used for both the connect and the read timeout, in milliseconds. A timeout throws an
	 * IOException and is therefore reported as ERROR_NETWORK.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static RequestManager instance = new RequestManager();

	private RequestManager() {
	}

	public static RequestManager getInstance() {
		return instance;
	}

	/**
	 * Returns at once. The request runs later on a pool thread, and its result reaches the caller
	 * only through the listener.
	 */
	public <T> void sendAsyncRequest(final BaseRequest<T> request) {
		ThreadManager.getInstance().addTask(new TaskBase() {
			@Override
			public void run() {
				execute(request);
			}
		});
	}

	/**
	 * A status other than 200 goes to onError with that status as the error type.
	 */
	private <T> void execute(BaseRequest<T> request) {
		final BaseListener<T> listener = request.getListener();
		final BaseResponse response = new BaseResponse();
		try {
			// open writes any body, and readResponse's getResponseCode then completes the
			// exchange, so open must run first.
			readResponse(open(request), response);
		} catch (final IOException e) {
			deliverError(listener, ERROR_NETWORK, e, response);
			return;
		}
		// The status is checked before parsing, so an error body never reaches parseContent. That
		// body still reaches onError through response.
		if (!response.isSucceed()) {
			deliverError(listener, response.getHttpStatusCode(),
					new IOException("HTTP " + response.getHttpStatusCode()), response);
			return;
		}
		final T data;
		try {
			// Parsing runs on the pool thread. Only the listener's onSuccess and onError calls are
			// moved to the main thread.
			data = listener.parseContent(response.getResponseContent());
		} catch (Exception e) {
			deliverError(listener, ERROR_PARSE, e, response);
			return;
		}
		ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(data, response);
			}
		});
	}

	private HttpURLConnection open(BaseRequest<?> request) throws IOException {
		// The cast holds for http and https URLs, whose connections are HttpURLConnection.
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod(request.getRequestMethod());
		for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		// Each cookie is added as a separate Cookie header line, because addRequestProperty
		// appends where setRequestProperty would replace.
		if (null != request.getCookiesList()) {
			for (String cookie : request.getCookiesList()) {
				connection.addRequestProperty("Cookie", cookie);
			}
		}
		String body = request.getBody();
		// The method is compared exactly, so a body is written only for "POST" with a non-null
		// body. A body on any other method, or on "post", is not sent.
		if ("POST".equals(request.getRequestMethod()) && null != body) {
			if (null != request.getContentType()) {
				connection.setRequestProperty("Content-Type", request.getContentType());
			}
			connection.setDoOutput(true);
			// The body is encoded as UTF-8 whatever charset the Content-Type names.
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return connection;
	}

	private void readResponse(HttpURLConnection connection, BaseResponse response) throws IOException {
		response.setHttpStatusCode(connection.getResponseCode());
		// Header names are case-insensitive, so "Set-Cookie" is found however the server spells it.
		Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key, and a TreeMap ordered by
			// CASE_INSENSITIVE_ORDER would throw on a null key, so that entry is skipped.
			if (null != header.getKey()) {
				headers.put(header.getKey(), header.getValue());
			}
		}
		response.setHttpHeaders(headers);
		// For status 400 and above getInputStream throws, so the error stream is read instead. The
		// error stream may be null, which leaves the content empty.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		if (null != in) {
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				content.write(buffer, 0, n);
			}
			in.close();
		}
		// The bytes are always decoded as UTF-8, whatever charset the response headers give.
		response.setResponseContent(content.toString("UTF-8"));
		connection.disconnect();
	}

	/**
	 * Posts onError to the main thread. The same response goes along, so the status and any body
	 * read stay available.
	 */
	private <T> void deliverError(final BaseListener<T> listener, final int errorType, final Exception e,
			final BaseResponse response) {
		ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onError(errorType, e, response);
			}
		});
	}
}
