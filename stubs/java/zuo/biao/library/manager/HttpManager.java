// Stands in for zuo.biao.library.manager.HttpManager (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import zuo.biao.library.model.Parameter;

/**
 * HTTP请求：在后台线程用HttpURLConnection发送，结果在主线程交给OnHttpResponseListener。
 * get：参数URL编码在查询串里；post：参数以表单编码放在请求体；
 * postImage/postFiles：multipart/form-data，文本参数各一段，文件段的name为 "file"（postFiles为 "file0"、"file1"…）并带文件名。
 */
public class HttpManager {

	/**请求结果的监听，在主线程调用*/
	public interface OnHttpResponseListener {
		/**
		 * @param resultJson 响应体，失败时为null
		 * @param e 失败原因，成功时为null
		 */
		void onHttpResponse(int requestCode, String resultJson, Exception e);
	}

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static HttpManager instance;

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpManager");
			thread.setDaemon(true);
			return thread;
		}
	});

	private HttpManager() {
	}

	public void get(final List<Parameter> paramList, final String url, int requestCode, OnHttpResponseListener listener) {
		execute(requestCode, listener, new Request() {
			@Override
			public String run() throws IOException {
				String query = encode(paramList);
				String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
				HttpURLConnection connection = open(fullUrl);
				connection.setRequestMethod("GET");
				return read(connection);
			}
		});
	}

	public void post(final List<Parameter> paramList, final String url, int requestCode, OnHttpResponseListener listener) {
		execute(requestCode, listener, new Request() {
			@Override
			public String run() throws IOException {
				byte[] body = encode(paramList).getBytes(StandardCharsets.UTF_8);
				HttpURLConnection connection = open(url);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
				return read(connection);
			}
		});
	}

	public void postImage(String url, Map<String, Object> params, String filePath, int requestCode, OnHttpResponseListener listener) {
		multipart(url, params, Collections.singletonMap("file", filePath), requestCode, listener);
	}

	public void postFiles(String url, Map<String, Object> params, List<String> filePaths, int requestCode, OnHttpResponseListener listener) {
		Map<String, String> files = new LinkedHashMap<>();
		for (int i = 0; i < filePaths.size(); i++) {
			files.put("file" + i, filePaths.get(i));
		}
		multipart(url, params, files, requestCode, listener);
	}

	/**@param files 段名 -> 文件路径*/
	private void multipart(final String url, final Map<String, Object> params, final Map<String, String> files,
			int requestCode, OnHttpResponseListener listener) {
		execute(requestCode, listener, new Request() {
			@Override
			public String run() throws IOException {
				String boundary = "----HttpManager" + System.nanoTime();
				HttpURLConnection connection = open(url);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setChunkedStreamingMode(0);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = connection.getOutputStream();
				try {
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
								+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + String.valueOf(entry.getValue()) + "\r\n");
					}
					for (Map.Entry<String, String> part : files.entrySet()) {
						File file = new File(part.getValue());
						String type = URLConnection.guessContentTypeFromName(file.getName());
						write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
								+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
								+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
						InputStream in = new FileInputStream(file);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
						write(out, "\r\n");
					}
					write(out, "--" + boundary + "--\r\n");
				} finally {
					out.close();
				}
				return read(connection);
			}
		});
	}

	private interface Request {
		String run() throws IOException;
	}

	private void execute(final int requestCode, final OnHttpResponseListener listener, final Request request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				Exception exception = null;
				try {
					result = request.run();
				} catch (Exception e) {
					exception = e;
				}
				final String resultJson = result;
				final Exception e = exception;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onHttpResponse(requestCode, resultJson, e);
						}
					}
				});
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setUseCaches(false);
		return connection;
	}

	/**@return 响应体（UTF-8）；状态码不是2xx时抛出IOException*/
	private static String read(HttpURLConnection connection) throws IOException {
		try {
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " for " + connection.getURL());
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out);
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(List<Parameter> paramList) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (paramList != null) {
			for (Parameter p : paramList) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(p.value), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
