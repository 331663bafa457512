/*
 * Turns encoded strings back into text by passing them through decodeBytes and then removing a
 * per-position XOR mask. decryptFields applies this to every public static String field of a
 * class. A failure in decodeBytes or in the UTF-8 conversion is printed and yields null.
 */
package com.lansavik.secure;

import a.a.a.a.a.a_2;
import a.a.a.a.a.c;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class StringDecoder {

    /** Decodes the input and unmasks every byte with a position-dependent XOR. */
    public static String decode(String input) {
        byte[] bytes = decodeBytes(input);
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // The mask at position i is the low byte of i*251 XORed with 0x73, so it repeats
                // every 256 bytes. For i=0 it is 0x73, for i=1 it is 0xFB^0x73=0x88, and for i=2
                // it is 0xF6^0x73=0x85. Applying the same mask again restores the input.
                bytes[i] = (byte) (((byte) (i * 251)) ^ bytes[i] ^ 0x73);
            }
            try {
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** Replaces public static String fields with their decoded values and sets public static Boolean fields to true. */
    public static void decryptFields(Class<?> enclosing) {
        Field fields[] = enclosing.getFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                boolean isStatic = (f.getModifiers() & Modifier.STATIC) != 0;
                // Only static fields whose declared type is exactly String or boxed Boolean match.
                // Primitive boolean fields do not equal Boolean.class and are skipped, as are
                // instance fields.
                if (f.getType() == String.class && isStatic) {
                    f.setAccessible(true);
                    try {
                        String decrypt = decode((String) f.get(null));
                        // A failed decode stores null here. A static final field rejects set with
                        // IllegalAccessException, which is printed and leaves the field unchanged.
                        // Calling this twice on one class decodes the already decoded text again.
                        f.set(null, decrypt);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else if (f.getType() == Boolean.class && isStatic) {
                    f.setAccessible(true);
                    try {
                        f.set(null, true);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static byte[] decodeBytes(String input){
        byte[] bytes = null;
        try {
            bytes = new a_2().a(c.a(input));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

}
