/*
 * Moves files over a plain TCP socket. sendFile writes an XML request line, waits for one byte
 * from the server, streams the file, then collects UTF chunks until a closing response tag arrives
 * and parses it with ResponseHandler. getFile writes a request line, reads an eight-byte length
 * and copies bytes to a local file until that length is reached. Each call opens and closes its
 * own socket.
 */
package cn.com.solvitro.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 客户端连接类
 * 
 * 
 */
public class SocketClient {
	/**
	 * 上传文件
	 * 
	 * @param ip
	 * @param port
	 * @param file
	 *            要上传的文件
	 * @param uploadFileXml
	 *            上传的文件的Xml文本
	 * @return 服务端返回码为0000时返回true
	 */
	public static boolean sendFile(String ip, int port, File file,
			String uploadFileXml) {
		boolean flag = false;
		Socket socket = null;
		StringBuffer buffer = new StringBuffer();
		InputStream in = null;
		BufferedWriter bw = null;
		try {
			socket = new Socket(ip, port);
			bw = new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream()));
			// Autoflush is on and println ends the request with a line separator, so the server
			// can read it as one line.
			PrintWriter writer = new PrintWriter(bw, true);
			// 发送
			writer.println(uploadFileXml);
			writer.flush();
			DataInputStream dis = new DataInputStream(new BufferedInputStream(
					socket.getInputStream()));
			// The byte's value is unused; the read blocks until the server answers, so file bytes
			// go out only after that.
			byte b = dis.readByte(); // 读取等待标志
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(
					file)));
			DataOutputStream ou = new DataOutputStream(socket.getOutputStream());
			byte[] buff = new byte[8192];
			int read = -1;
			while ((read = in.read(buff)) != -1) {
				// 将文件内容写到服务器
				ou.write(buff, 0, read);
				// Pauses 10 ms per chunk: a 1 MB file, 128 chunks of 8192 bytes, sleeps at least
				// 1.28 s.
				Thread.sleep(10);
			}
			ou.flush();
			in.close();

			String msg = "";
			do {
				msg = dis.readUTF();
				buffer.append(msg);
			} while (buffer.lastIndexOf("</response>") <= 0);
			InputStream bis = new ByteArrayInputStream(buffer.toString()
					.getBytes("UTF-8"));
			SAXParserFactory mXPF = SAXParserFactory.newInstance();
			ResponseHandler mHandler = new ResponseHandler();
			try {
				SAXParser mXP = mXPF.newSAXParser();
				mXP.parse(bis, mHandler);
				String returnCode = mHandler.getresultCode();
				// Any other code gives false; parser errors also leave flag false.
				if ("0000".equals(returnCode)) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Closing the socket also closes the streams wrapped around it.
			if (socket != null && socket.isConnected()) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	public static boolean getFile(String ip, int port, String fileNo,
			String localFileName) {
		boolean flag = false;
		Socket socket = null;
		StringBuffer buffer = new StringBuffer();
		DataOutputStream dos = null;
		try {
			socket = new Socket(ip, port);
			// 准备要发送的文本(Xml)
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream()));
			PrintWriter writer = new PrintWriter(bw, true);
			// 发送
			writer.println(fileNo);
			writer.flush();
			// 下载
			// 准备接受附件
			int read = 0;
			int total = 0;
			byte[] buff = new byte[8192];
			// 创建接受文件的目录
			File env = new File(localFileName);
			if (!env.getParentFile().exists()) {
				env.getParentFile().mkdirs();
			}
			env.createNewFile();
			dos = new DataOutputStream(
					new BufferedOutputStream(new BufferedOutputStream(
							new FileOutputStream(env))));
			DataInputStream dis = new DataInputStream(new BufferedInputStream(
					socket.getInputStream()));
			// IO读取
			// 读取文件的大小
			long longth = dis.readLong();
			System.out.println("文件的长度为:" + longth + "\n");
			System.out.println("开始接收文件!" + "\n");
			while (true) {
				// 将服务器传过来的消息写到文件目录中
				read = dis.read(buff);
				total = total + read;
				if (read == -1) {
					// The connection ended: short of the announced length (total has just taken
					// the -1) the file is not whole.
					if (total + 1 < longth) {
						return flag;
					}
					break;
				}
				dos.write(buff, 0, read);
				// Example: a length of 10000 reads 8192 then 1808 bytes, total hits 10000 and the
				// loop stops without waiting for the stream to end.
				if (total == longth) {
					break;
				}
			}
			System.out.println("接收完成，文件存为" + localFileName + "\n");
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Every failure returns false, yet finally still closes the file and socket.
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socket != null && socket.isConnected()) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when the announced length was received, either exactly or before the stream
		// ended.
		return true;
	}

}
