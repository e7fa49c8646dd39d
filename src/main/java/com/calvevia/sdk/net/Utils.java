/*
 * Signing and encryption helpers for requests, keyed by values from the configuration. sign
 * appends an MD5 taken over the sorted string followed by the "sign_key" value, and signForum uses
 * the same scheme. rsaSign encrypts with the configured public key in chunks of up to 117 bytes,
 * then joins the cipher blocks before Base64 encoding.
 */
package com.calvevia.sdk.net;

import android.util.Base64;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.utils.CharUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class Utils {
    // PKCS#1 padding takes 11 bytes of each block of a 1024-bit key.
    private static final int RSA_BLOCK = 117;

    /**
     * Appends the signature of the sorted string, made with the configured key.
     */
    public static String sign(String sortString) {
        String key = Configurationer.getInstance().getValue("sign_key");
        // For "a=1" the result is "a=1&sign=" plus the md5 of "a=1" followed by the key; the key
        // itself is never sent.
        return sortString + "&sign=" + md5(sortString + key);
    }

    public static String signForum(String sortString) {
        return sign(sortString);
    }

    /**
     * Encrypts text with the backend's RSA public key, block by block, as Base64.
     */
    public static String rsaSign(String text) {
        try {
            byte[] key = Base64.decode(Configurationer.getInstance().getValue("rsa_public_key"), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Chunks hold at most 117 bytes, so a 300-byte text splits into 117, 117 and 66 bytes
            // and, with a 1024-bit key, yields three 128-byte blocks.
            for (int i = 0; i < data.length; i += RSA_BLOCK) {
                out.write(cipher.doFinal(data, i, Math.min(RSA_BLOCK, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any decode, key or cipher failure comes out as an unchecked exception.
            throw new IllegalStateException("rsa encryption failed", e);
        }
    }

    public static String md5(String string) {
        return CharUtils.md5(string);
    }
}
