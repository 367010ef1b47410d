/*
 * Shared AES key bytes and cipher transformation string for encryption code.
 */
package com.syvanix.oa.utils;

public class EncryptConst {

    public static byte[] AES_KEY = "YOUR_AES_KEY_16B".getBytes();
    public static String AES_TRANS = "AES/CBC/PKCS5Padding";

}
