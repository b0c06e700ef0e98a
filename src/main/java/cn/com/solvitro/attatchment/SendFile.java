/*
 * Uploads local files one by one over a socket to a server path built from the current date and
 * the message id, then reports the uploaded files to a web service call named sendMsgMedialist.
 * isSendSuccess runs the two steps in order and succeeds only when both do. sendMedia fills
 * namelist and server_dirlist, and sendMdiamsg reads them, so the upload must run first on the
 * same instance.
 */
package cn.com.solvitro.attatchment;

import android.content.Context;
import android.util.Log;

import cn.com.solvitro.socket.ClientConstant;
import cn.com.solvitro.socket.SendRequest;
import cn.com.solvitro.socket.SocketClient;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.wybl.tool.xmlhelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendFile {

	private ArrayList<String> filelist = new ArrayList<String>();
	/**
	 * Filled by sendMedia with one entry per existing file, in the same order as server_dirlist,
	 * so index i of both lists refers to the same file.
	 */
	private ArrayList<String> namelist = new ArrayList<String>();
	private ArrayList<String> server_dirlist = new ArrayList<String>();
	private Context mContext;
	public SendFile(Context mContext){
		this.mContext=mContext;
	}
	/**
	 * 
	 * @param flist
	 *            文件列表
	 * @param messageid
	 *            消息标识
	 * @param contacter
	 *            收件人
	 * @return true-发送成功 false-发送失败
	 */
	public boolean isSendSuccess(ArrayList<String> flist, String messageid,
			String contacter) {
		if (flist == null) {
			return false;
		}
		// An empty list counts as success without any socket or web service call.
		if (flist.size() == 0) {
			return true;
		}
		filelist = flist;
		// If the upload fails, the method returns false and the web service is never called.
		if (this.sendMedia(flist, messageid)) {
			if (this.sendMdiamsg(messageid, contacter)) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}
	private boolean sendMedia(List<String> filelist, String messageid) {
		boolean flag = false;
		String time = Gongju.getSystemtime();
		// The parts at indexes 0, 1 and 2 are read as year, month and day, so the time text must
		// have at least three dash-separated parts.
		String[] times = time.split("-");
		// Cleared so that entries from an earlier call on the same instance are not reported
		// again.
		namelist.clear();
		server_dirlist.clear();
		try {
			for (int i = 0; i < filelist.size(); i++) {
				String filepath = filelist.get(i);
				File file = new File(filepath);
				// Paths that do not exist are skipped and add no name or server path. If no path
				// exists, flag stays false and the call reports failure.
				if (file.exists()) {
					namelist.add(file.getName());
					String year = times[0];
					String month = times[1];
					String day = times[2];
					String server_dir = "";
					// Leading zeros are dropped, so a month of 03 and a day of 07 give
					// year/3/7/messageid/filename.
					if (month.startsWith("0")) {
						month = month.substring(1);
					}
					if (day.startsWith("0")) {
						day = day.substring(1);
					}
					server_dir = year + "/" + month + "/" + day + "/"
							+ messageid + "/" + file.getName();
					server_dirlist.add(server_dir);
					String param = SendRequest.sendRequest("upload", server_dir,
							String.valueOf(file.length()));
					// Allows up to three attempts per file, and stops at the first success.
					int count = 3;
					ClientConstant cc = new ClientConstant(mContext);
					do {
						flag = SocketClient.sendFile(cc.getServerip(),
								cc.getPort(), file, param);
						count--;
					} while (!flag && count > 0);
					if (flag) {
						continue;
					} else {
						// The first file that fails all three attempts ends the upload, and later
						// files are not tried.
						return flag;
					}
				}
				// Reached only for paths that do not exist, because a successful upload continues
				// past it.
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The files left were not sent.
			flag = false;
			// Restores the interrupt status that Thread.sleep cleared when it threw.
			Thread.currentThread().interrupt();
		}
		return flag;
	}

	/**
	 * 方法名：发送多媒体消息
	 * 
	 * @param messageid
	 *            消息标识
	 * @param getuser
	 *            接收人
	 * @return boolean return_flag 发送是否成功
	 */
	private boolean sendMdiamsg(String messageid, String getuser) {
		String contenttype = "";
		String content = "";
		String mediaName = "";
		// namelist and server_dirlist hold only the files that existed, pairwise.
		for (int i = 0; i < namelist.size(); i++) {
			String filename = namelist.get(i);
			// .jpg maps to 1, .mp3, .amr and .war map to 2, and .3gp and .mp4 map to 3. Other
			// extensions add nothing to contenttype, but their path and name are still appended.
			if (filename.endsWith(".jpg")) {
				contenttype += "1;";
			} else if (filename.endsWith(".mp3")) {
				contenttype += "2;";
			} else if (filename.endsWith(".amr")) {
				contenttype += "2;";
			} else if (filename.endsWith(".war")) {
				contenttype += "2;";
			} else if (filename.endsWith(".3gp")) {
				contenttype += "3;";
			} else if (filename.endsWith(".mp4")) {
				contenttype += "3;";
			}
			// Each value ends in a semicolon, so two files give "p1;p2;".
			content += server_dirlist.get(i) + ";";
			mediaName += namelist.get(i) + ";";
		}
		if (sendMdiainfo(contenttype, content, mediaName, messageid, getuser)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @方法名：发送多媒体信息
	 * @param contentType
	 *            内容类型
	 * @param content
	 *            内容
	 * @param name
	 *            文件名
	 * @param messageid
	 *            消息标识
	 * @param getuser
	 *            接收人
	 * @return boolean
	 */
	private boolean sendMdiainfo(String contentType, String content,
			String name, String messageid, String getuser) {
		boolean flag = false;
		Gongju.GetSystime();
		webservice webservice = new webservice(mContext);
		String[] property = { "msgId", "mediaType", "path" };
		String[] value = { messageid, contentType, content };
		// Sends msgId, mediaType and path as parallel name and value arrays.
		if (webservice.callFromweb("sendMsgMedialist", property, value)) {
			String retstr = webservice.getXmlString();
			try {
				String responsemsg = (new xmlhelp()).resultcode(retstr);
				// Only a result code of exactly "1" counts as success. A parse exception is logged
				// and leaves the result false.
				if (responsemsg != null && responsemsg.equals("1")) {
					flag = true;
				}
			} catch (Exception e) {
				Log.i("sendMsgMedialist", webservice.toString());
			}
		}
		return flag;
	}
}
