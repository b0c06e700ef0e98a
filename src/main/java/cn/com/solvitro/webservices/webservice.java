package cn.com.solvitro.webservices;

import android.content.Context;

import cn.com.solvitro.ssp.shengzhou.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 调用服务端的web方法：把参数按名称以表单(UTF-8)方式POST到
 * R.string.sspwebservice_serverpath + 方法名，服务端返回的正文即为结果。
 * 阻塞调用，只能在工作线程中使用。
 */
public class webservice {

	private Context mContext;
	private String method = "";
	private String url = "";
	private String xmlString;
	private String error = "";

	public webservice(Context context) {
		this.mContext = context;
	}

	/**
	 * @param method 方法名
	 * @param names 参数名
	 * @param values 参数值(null按空串发送)
	 * @return 服务端应答(HTTP 200)时返回true，结果由getXmlString取得
	 */
	public boolean callFromweb(String method, String[] names, String[] values) {
		this.method = method;
		xmlString = null;
		error = "";
		HttpURLConnection conn = null;
		try {
			url = mContext.getString(R.string.sspwebservice_serverpath) + method;
			StringBuilder form = new StringBuilder();
			for (int i = 0; names != null && i < names.length; i++) {
				String value = values != null && i < values.length && values[i] != null ? values[i] : "";
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(names[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				error = "HTTP " + code;
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			xmlString = new String(buf.toByteArray(), "UTF-8");
			return true;
		} catch (Exception e) {
			error = e.toString();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 服务端返回的正文 */
	public String getXmlString() {
		return xmlString;
	}

	@Override
	public String toString() {
		return "webservice[" + method + " " + url + (xmlString != null ? " -> " + xmlString : "")
				+ (error.length() > 0 ? " error: " + error : "") + "]";
	}
}
