/*
 * Turns encoded strings back into text and rewrites the public static fields of a given class in
 * place: String fields get their decoded value and boxed Boolean fields are set to true.
 */
package com.lansavik.shua.strmix;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.a.a.d_2;
import org.apache.commons.codec.binary.Base64;

public class Decoder {

	public static final int V = 251;
	public static final byte KEY = 115;

	// 解码类中的静态 String 字段，静态 Boolean 字段置为 true
	public static void decodeClass(Class<?> clazz) {
		// getFields returns public fields only, inherited ones included; an error while setting a
		// field is printed and the loop moves on.
		Field[] fields = clazz.getFields();
		if (fields == null)
			return;
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			int mod = field.getModifiers();
			boolean isStatic = (mod & Modifier.STATIC) != 0;
			Class<?> clz = field.getType();
			if (clz == String.class && isStatic) {
				field.setAccessible(true);
				try {
					String s = (String) field.get(null);
					s = decode(s);

					field.set(null, s);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else if (clz == Boolean.class && isStatic) {
				field.setAccessible(true);
				try {
					field.set(null, true);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String decode(String s) {
		byte[] bytes = decodeBase64(s);
		if (bytes != null) {
			// 按位置和密钥异或还原
			for (int i = 0; i < bytes.length; i++) {
				// Each byte is XORed with KEY and with (byte)(V * i), which wraps modulo 256; for
				// i = 2, 502 wraps to -10.
				bytes[i] = (byte) (KEY ^ (byte) (V * i) ^ bytes[i]);
			}
			try {
				String ret = new String(bytes, "UTF-8");
				return ret;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static byte[] decodeBase64(String str) {
		byte[] data = null;
		try {
			Base64 decoder = new Base64();
			// The input goes through d_2.a before Base64 decoding; any exception is printed and
			// null is returned, which makes decode return null too.
			data = decoder.decode(d_2.a(str));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
}
