/*
 * Sends HTTP GET or POST requests on a background pool and reports the outcome through AdCallback.
 * When AdRequestOptions is given, enqueueRequest records the request in it and replaces one
 * parameter with an AES-encrypted, URL-encoded value built from two other parameters, the current
 * time and the device id, then hands off to executeRequest. executeRequest builds the query string
 * or body, reads the whole response and either passes it on as text or saves the bytes to a file.
 * With options, failures go through retryLater, which waits three seconds, raises the retry count
 * and enqueues again, and callbacks fire only while that count is zero.
 */
package com.ab.ads.cache;

import android.os.Handler;

import com.ab.ads.device.AesCrypto;
import com.ab.ads.device.DeviceInfo;
import com.ab.ads.device.ThreadPools;
import com.ab.ads.entity.AdRequestOptions;
import com.ab.ads.net.callback.AdCallback;
import com.StringDecoder3;
import com.adbright.commonlib.utils.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *	功能：HTTP请求的封装
 */
public class HttpHelper {
	/**
	 * executeRequest compares the method argument with this value: a match takes the GET path and
	 * any other value takes the POST path.
	 */
	public static String getMethod = StringDecoder3.decode(new byte[]{}, "");
	public static String postMethod = StringDecoder3.decode(new byte[]{}, "");
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that first loads
	 * this class; retryLater schedules its delayed retries here.
	 */
	private static Handler mainHandler = new Handler();

	/**
	 * Returns at once; the request itself runs later on ThreadPools. A null options skips the
	 * bookkeeping and the token rewrite, and also turns off retrying in executeRequest.
	 */
	public static void enqueueRequest(final int requestType, final String method, final int timeout, final boolean needSave,
									  final String saveDir, final String fileName, final String url, final HashMap<String, String> headers,
									  final HashMap<String, Object> params, final AdCallback callback, final Object tag, final AdRequestOptions options){
		if (options != null){
			options.setRequestType(requestType);
			options.setMethod(method);
			options.setTimeout(timeout);
			options.setNeedSave(needSave);
			options.setSaveDir(saveDir);
			options.setFileName(fileName);
			options.setUrl(url);
			options.setHeaders(headers);
			options.setCallback(callback);
			options.setTag(tag);

			// Rebuilt on every call, including retries, so each attempt carries a fresh timestamp
			// inside the encrypted value.
			String value = params.get(StringDecoder3.decode(new byte[]{}, ""))
					+StringDecoder3.decode(new byte[]{}, "")
					+ params.get(StringDecoder3.decode(new byte[]{}, ""))+StringDecoder3.decode(new byte[]{}, "") + System.currentTimeMillis()+StringDecoder3.decode(new byte[]{}, "") + DeviceInfo.getDeviceId();

			// The remove runs before the encoding, so if URLEncoder throws, the entry is left out
			// of params rather than keeping its old value.
			try {
				params.remove(StringDecoder3.decode(new byte[]{}, ""));
				params.put(StringDecoder3.decode(new byte[]{}, ""), URLEncoder.encode(AesCrypto.encrypt(value, AesCrypto.getKey()), StringDecoder3.decode(new byte[]{}, "")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			options.setParams(params);
		}
		// params and options are the same objects the caller holds, so changes made here and in
		// retryLater are visible to the caller.
		ThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				executeRequest(requestType, method, timeout, needSave, saveDir, fileName, url, headers, params, callback, tag, options);
			}
		});
	}

	public static void executeRequest(final int requestType, final String method, int timeout, final boolean needSave,
									   final String saveDir, final String fileName, final String url, HashMap<String, String> headers,
									   HashMap<String, Object> params, final AdCallback callback, final Object tag, final AdRequestOptions options){
		HttpURLConnection conn = null;
		try {
			URL connectURL;
			// A null method throws here and ends in the catch block with error code 4.
			if(method.equals(getMethod)){
				StringBuilder sb = new StringBuilder();
				sb.append(url);
				if (params != null) {
					Iterator iterator = params.entrySet().iterator();
					boolean isFirst = true;
					while (iterator.hasNext()) {
						Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
						// In the query string, entries with null values are skipped. Non-null
						// values must be Strings, or the cast throws.
						if(entry.getValue() != null) {
							if(isFirst) {
								isFirst = false;
								// The first entry and the later ones differ only in the leading
								// separator constant.
								sb.append(StringDecoder3.decode(new byte[]{}, "")).append(entry.getKey()).append(StringDecoder3.decode(new byte[]{}, "")).append(URLEncoder.encode((String) entry.getValue(), StringDecoder3.decode(new byte[]{}, "")));
							} else {
								sb.append(StringDecoder3.decode(new byte[]{}, "")).append(entry.getKey()).append(StringDecoder3.decode(new byte[]{}, "")).append(URLEncoder.encode((String) entry.getValue(), StringDecoder3.decode(new byte[]{}, "")));
							}
						}
					}
				}
				connectURL = new URL(sb.toString());
			}else{
				connectURL = new URL(url);
			}
			conn = (HttpURLConnection) connectURL.openConnection();
			// The same value sets both the connect and read timeouts, in milliseconds; zero means
			// no timeout.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.addRequestProperty(header.getKey(), header.getValue());
				}
			}
			if(method.equals(getMethod)){
				conn.setRequestMethod(StringDecoder3.decode(new byte[]{}, ""));
			}else{
				conn.setRequestMethod(StringDecoder3.decode(new byte[]{}, ""));
				conn.setDoInput(true);
				conn.setDoOutput(true);
				StringBuilder sb;
				// 请求类型112与123以JSON提交，其余以表单提交
				if (requestType != 112 && requestType != 123) {
					sb = new StringBuilder();
					if (params != null) {
						Iterator iterator = params.entrySet().iterator();
						boolean isFirst = true;
						while (iterator.hasNext()) {
							Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
							if(isFirst) {
								isFirst = false;
								// Unlike the GET path, a null value is still sent, with an empty
								// value after the key.
								sb.append(entry.getKey()).append(StringDecoder3.decode(new byte[]{}, "")).append((entry.getValue() == null)?"":URLEncoder.encode((String) entry.getValue(), StringDecoder3.decode(new byte[]{}, "")));
							} else {
								sb.append(StringDecoder3.decode(new byte[]{}, "")).append(entry.getKey()).append(StringDecoder3.decode(new byte[]{}, "")).append((entry.getValue() == null)?"":URLEncoder.encode((String) entry.getValue(), StringDecoder3.decode(new byte[]{}, "")));
							}
						}
					}
					OutputStream os=conn.getOutputStream();
					BufferedOutputStream bos=new BufferedOutputStream(os);
					// getBytes() uses the platform default charset, so any non-ASCII keys depend
					// on the device setting.
					bos.write(sb.toString().getBytes());
					bos.flush();
					bos.close();
					os.close();
				} else {
					// The whole params map, including the rewritten token entry, is serialized as
					// one JSON object.
					String urlParameters = new Gson().toJson(params);
					LogUtils.e( StringDecoder3.decode(new byte[]{}, ""), StringDecoder3.decode(new byte[]{}, "") + urlParameters,true);
					conn.setRequestProperty( StringDecoder3.decode(new byte[]{}, ""),  StringDecoder3.decode(new byte[]{}, ""));
					conn.setRequestProperty( StringDecoder3.decode(new byte[]{}, ""),  StringDecoder3.decode(new byte[]{}, ""));
					conn.setRequestProperty( StringDecoder3.decode(new byte[]{}, ""),  StringDecoder3.decode(new byte[]{}, ""));
					conn.setRequestProperty( StringDecoder3.decode(new byte[]{}, ""),  StringDecoder3.decode(new byte[]{}, ""));
					OutputStream os = conn.getOutputStream();
					os.write(urlParameters.getBytes());
					os.flush();
					os.close();
				}
			}
			// Only status 200 counts as success; any other code, including other 2xx codes, takes
			// the failure branch.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				if (options != null){
					LogUtils.e( StringDecoder3.decode(new byte[]{}, "")+options.getRetryCount(),true);
				}

				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The whole body is read into memory in 1024-byte chunks before any callback runs.
				byte[] buffer = new byte[1024];
				int len;
				while ((len = bis.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				bis.close();
				is.close();
				byte[] bytes = baos.toByteArray();
				// A null callback means a successful response is read and possibly saved, but
				// nobody is notified.
				if (callback != null) {
					if (null == options){
						if (!needSave) {
							callback.response(requestType, new String(bytes), "", tag);
						} else {
							// If saving throws, the IOException reaches the catch block below, so
							// the caller gets a failure instead of a response.
							saveToFile(saveDir, fileName, bytes);
							callback.response(requestType, null, "", tag);
						}
					}else{
						// A success reached on a later attempt, with the retry count above zero,
						// sends no callback.
						if (options.getRetryCount() == 0){
							if (!needSave) {
								callback.response(requestType, new String(bytes), "", tag);
							} else {
								saveToFile(saveDir, fileName, bytes);
								callback.response(requestType, null, "", tag);
							}
						}
					}
				}
			} else {
				LogUtils.d( connectURL+StringDecoder3.decode(new byte[]{}, "")+conn.getResponseCode(),false);
				LogUtils.d( StringDecoder3.decode(new byte[]{}, "")+conn.getResponseMessage(),false);
				if (null == options){
					callback.fail(conn.getResponseCode(), conn.getResponseMessage(), requestType, tag, new Exception("" + conn.getResponseMessage()));
				}else{
					// The retry count only goes up inside the delayed task, so the check below
					// still sees this attempt's count. The first failure both reports and retries;
					// later failures only retry.
					retryLater(requestType, method, timeout, needSave, saveDir, fileName, url, headers, params, callback, tag, options);
					if (options.getRetryCount() == 0){
						if (callback != null) {
							callback.fail(conn.getResponseCode(), conn.getResponseMessage(), requestType, tag, new Exception("" + conn.getResponseMessage()));
						}
					}
				}

			}

		} catch (Exception e) {
			// 错误码：1地址错误，2超时，3IO异常，4其他异常
			if (null == options){
				if (null != callback){
					// MalformedURLException and SocketTimeoutException are both IOExceptions, so
					// they must be tested before IOException to keep codes 1 and 2.
					if (e instanceof MalformedURLException) {
						callback.fail(1, e.getMessage(), requestType, tag, e);
					} else if (e instanceof SocketTimeoutException) {
						callback.fail(2, e.getMessage(), requestType, tag, e);
					} else if (e instanceof IOException) {
						callback.fail(3, e.getMessage(), requestType, tag, e);
					} else {
						callback.fail(4, e.getMessage(), requestType, tag, e);
					}
				}
			}else{
				// Exceptions follow the same rule as bad status codes: always schedule a retry,
				// and report only on the attempt whose count is zero.
				retryLater(requestType, method, timeout, needSave, saveDir, fileName, url, headers, params, callback, tag, options);
				if (options.getRetryCount() == 0){
					if (null != callback){
						LogUtils.e( StringDecoder3.decode(new byte[]{}, ""),true);
						if (e instanceof MalformedURLException) {
							callback.fail(1, e.getMessage(), requestType, tag, e);
						} else if (e instanceof SocketTimeoutException) {
							callback.fail(2, e.getMessage(), requestType, tag, e);
						} else if (e instanceof IOException) {
							callback.fail(3, e.getMessage(), requestType, tag, e);
						} else {
							callback.fail(4, e.getMessage(), requestType, tag, e);
						}
					}
				}
			}
		} finally {
			// Runs on every path, including after a callback throws, so the connection is
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 延时请求
	 */
	private static void retryLater(final int requestType, final String method, final int timeout, final boolean needSave, final String saveDir, final String fileName, final String url, final HashMap<String, String> headers, final HashMap<String, Object> params, final AdCallback callback, final Object tag, final AdRequestOptions options){
		// Only called when options is non-null, since the task dereferences it. The task runs on
		// mainHandler's thread after 3000 ms and then goes back to the pool through
		// enqueueRequest.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtils.e( StringDecoder3.decode(new byte[]{}, "")+url,true);
				// Adds or overwrites an entry in the shared params map before the request is
				// rebuilt.
				params.put( StringDecoder3.decode(new byte[]{}, ""),  StringDecoder3.decode(new byte[]{}, ""));
				options.setRetryCount(options.getRetryCount() + 1);
				// Goes through enqueueRequest again, so options is refilled and the encrypted
				// token is rebuilt with the current time.
				enqueueRequest(requestType, method, timeout, needSave, saveDir, fileName, url, headers, params, callback, tag, options);
			}
		}, 3000);
	}

	/**
	 * 将数据存储至本地
	 */
	private static void saveToFile(String saveDir, String fileName, byte[] bytes) throws IOException {
		File dir = new File(saveDir);
		// mkdir creates only the last path level and its result is not checked; if the parent is
		// missing, the FileOutputStream below throws.
		if (!dir.exists())
			dir.mkdir();
		File file = new File(dir + File.separator + fileName);
		// Overwrites any existing file with the same name; try-with-resources closes the stream
		// even if the write fails.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(bytes);
		}
	}
}
