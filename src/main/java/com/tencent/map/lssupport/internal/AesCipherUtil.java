/*
 * Encrypts the UTF-8 bytes of a string with a fixed AES key.
 */
package com.tencent.map.lssupport.internal;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 位置点上报内容的AES加密（AES/ECB/PKCS5Padding，16字节密钥），服务端用同一密钥解密
 */
public final class AesCipherUtil {

    private static final byte[] KEY = "lssupport.trace!".getBytes(StandardCharsets.UTF_8);

    private AesCipherUtil() {
    }

    /**
     * A new Cipher is made on each call, so calls share no cipher state. PKCS5 padding rounds up
     * to whole 16-byte blocks, so 16 input bytes give 32 output bytes; cipher errors propagate to
     * the caller.
     */
    public static byte[] encryptToBytes(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
