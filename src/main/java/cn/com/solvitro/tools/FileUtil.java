/*
 * Saves an input stream to disk: write2SDFromInput creates the directory, then an empty file named
 * path+fileName, then copies the stream into it in 20 KB chunks. The path is joined by plain
 * concatenation, so it must end with a separator, e.g. "/sdcard/a/" + "b.png".
 */
package cn.com.solvitro.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	public File createSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		// The boolean from createNewFile is ignored, so an existing file is returned as is and
		// then truncated when it is opened for writing.
		file.createNewFile();
		return file;
	}

	// 创建子目录
	public File createSDDir(String dirName) {
		File dir = new File(dirName);
		// mkdir creates only the last path level, so every parent directory must already exist.
		dir.mkdir();
		return dir;
	}

	// 指定路径下文件是否已经存在
	public boolean isFileExist(String dir) {
		File file = new File(dir);
		return file.exists();
	}

	// 将一个输入流里面的数据保存到SD卡中
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path+fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[20480];
			int temp;
			// The loop stops once read returns 0 or -1.
			while ((temp = input.read(buffer)) > 0) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A file that was not written whole is removed and not returned.
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
