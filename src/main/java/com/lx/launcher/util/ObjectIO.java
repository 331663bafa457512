/*
 * Saves one object to a file with Java serialization and reads it back. saveObject first makes
 * sure the parent directory exists through openOrCreatDir and reports success as a boolean.
 * readObject returns null both for a missing file and for any read failure, so a caller cannot
 * tell the two apart. A save succeeds only if the whole object graph is Serializable.
 */
package com.lx.launcher.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @description 功能描述:对象以文件流的方式保存
 */
public class ObjectIO {
	/** 保存对象到文件中
	 * 
	 * @param object
	 *            要保存的对象
	 * @param absFileName
	 *            完整路径及文件名
	 * @return 保存是否成功
	 */
	public static boolean saveObject(Object object, String absFileName) {
		boolean result = false;
		if (object != null && absFileName != null && absFileName.length() > 0) {
			File file = new File(absFileName);
			String parentPath = file.getParent();
			// A bare file name has no parent, so no directory is needed.
			if (parentPath == null || openOrCreatDir(parentPath)) {// 对象不为空且目录创建成功
				try {
					FileOutputStream os=new FileOutputStream(absFileName);
					try {
						ObjectOutputStream oos=new ObjectOutputStream(os);
						oos.writeObject(object);
						oos.close();
						os.close();
						result = true;
					} finally {
						os.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * 得到目录，如果目录不存在则创建新目录
	 * 
	 * @param pathName
	 *            绝对路径与目录名
	 * @return
	 */
	public static boolean openOrCreatDir(String pathName) {
		File dirPath = new File(pathName);
		if (dirPath.isDirectory()) {
			return true;
		}
		if (!dirPath.exists()) {
			// mkdirs also creates missing intermediate directories and returns false if creation
			// fails.
			return dirPath.mkdirs();
		}
		return true;
	}

	/**
	 * 读取当前存储的对象
	 * 
	 * @param absFileName
	 * @return
	 */
	public static Object readObject(String absFileName) {
		Object object = null;
		File file = new File(absFileName);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream is=new FileInputStream(absFileName);
			try {
				ObjectInputStream ois=new ObjectInputStream(is);
				object = ois.readObject();
				ois.close();
				is.close();
				return object;
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
