/*
 * Builds one multipart body from form fields and local files and posts it, reporting through a
 * listener. A single shared instance comes from getInstance; set the listener before each upload
 * call, which captures it at that moment. Callbacks run on the upload's background thread, so view
 * updates must be posted to the main thread.
 */
package com.dorberix.cn.materialupload;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends picture files with form fields to the server as one multipart/form-data POST, on a
 * background thread. The listener hears the total size, the bytes sent so far and the result
 * (HTTP status code and reply text; 0 and the error text when the request failed).
 */
public class UploadUtil {

	/**
	 * Per upload: initUpload, then onUploadProcess after each chunk read, then onUploadDone; an
	 * early exception skips straight to onUploadDone.
	 */
	public interface OnUploadProcessListener {
		/** 上传结束 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 要上传的总字节数 */
		void initUpload(int fileSize);
	}

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/**
	 * Ten seconds to connect, and thirty for each read wait.
	 */
	private static final int CONNECT_TIME_OUT = 10 * 1000;
	private static final int READ_TIME_OUT = 30 * 1000;

	private static UploadUtil uploadUtil;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance(Context context) {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * 上传文件
	 *
	 * @param filePaths  本地文件路径
	 * @param fileKey    文件的表单字段名
	 * @param requestURL 上传地址
	 * @param params     其它表单字段
	 */
	public void upload(final ArrayList<String> filePaths, final String fileKey, final String requestURL,
			final HashMap<String, String> params) {
		// Captured now, so setting another listener later does not affect this upload.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				doUpload(filePaths, fileKey, requestURL, params, listener);
			}
		}).start();
	}

	private void doUpload(ArrayList<String> filePaths, String fileKey, String requestURL,
			HashMap<String, String> params, OnUploadProcessListener listener) {
		// A new random boundary per request, unlikely to occur inside the file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			// Example: files of 5000 and 10000 bytes give initUpload(15000) and, with 8192-byte
			// reads, progress 5000, 13192, 15000. A missing path adds 0 here, then fails when
			// opened, ending in onUploadDone(0, …).
			int total = 0;
			for (String path : filePaths) {
				total += (int) new File(path).length();
			}
			if (listener != null) {
				listener.initUpload(total);
			}
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Text fields go first, in unspecified HashMap order, each value written as UTF-8.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					dos.write(sb.toString().getBytes("UTF-8"));
				}
			}
			int sent = 0;
			// Every file part reuses fileKey as its field name; sent counts only file bytes, never
			// part headers.
			for (String path : filePaths) {
				File file = new File(path);
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
						.append(file.getName()).append("\"").append(LINE_END);
				sb.append("Content-Type: application/octet-stream").append(LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes("UTF-8"));
				InputStream is = new FileInputStream(file);
				try {
					byte[] bytes = new byte[8192];
					int len;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
						sent += len;
						if (listener != null) {
							listener.onUploadProcess(sent);
						}
					}
				} finally {
					is.close();
				}
				dos.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing boundary has "--" on both ends; closing the stream completes the body
			// before the response is requested.
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			int code = conn.getResponseCode();
			// Codes from 400 up come on the error stream, since getInputStream throws for them; a
			// null stream leaves the message empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			StringBuilder result = new StringBuilder();
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				// Lines are joined with no separator between them.
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				reader.close();
			}
			if (listener != null) {
				listener.onUploadDone(code, result.toString());
			}
		} catch (Exception e) {
			// Any failure, including a bad URL or a null filePaths, reports code 0 with the
			// exception message after the fixed prefix.
			e.printStackTrace();
			if (listener != null) {
				listener.onUploadDone(0, "上传失败：" + e.getMessage());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
