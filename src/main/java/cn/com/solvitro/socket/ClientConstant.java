/*
 * Reads the file server's address and port from string resources once, when constructed. The port
 * is trimmed and then parsed, so a non-numeric value throws NumberFormatException in the
 * constructor.
 */
package cn.com.solvitro.socket;

import android.content.Context;

import cn.com.solvitro.ssp.shengzhou.R;

/**
 * 文件服务器(socket)的地址和端口，取自设置 socket_serverip / socket_port。
 */
public class ClientConstant {

	private String serverip;
	private int port;

	public ClientConstant(Context context) {
		serverip = context.getString(R.string.socket_serverip);
		port = Integer.parseInt(context.getString(R.string.socket_port).trim());
	}

	public String getServerip() {
		return serverip;
	}

	public int getPort() {
		return port;
	}
}
