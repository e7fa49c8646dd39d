/*
 * String helpers for the SDK's network code: empty checks, reading a stream as text, building form
 * strings, MD5 hex, and the sorted key=value string that getSignString signs. getSortString adds a
 * time and a nonce to the given map before sorting, so signing changes the caller's map.
 */
package com.calvevia.sdk.utils;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CharUtils {
    public static boolean isEmpty(String string) {
        // The four-letter text null counts as empty, as do null and zero length.
        return string == null || string.length() == 0 || string.equals("null");
    }

    public static String inputStream2String(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder out = new StringBuilder();
        String line;
        // readLine strips line breaks, so lines are joined with nothing between them: "a\nb"
        // becomes "ab".
        while ((line = reader.readLine()) != null) {
            out.append(line);
        }
        return out.toString();
    }

    public static String map2Form(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return sb.toString();
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each entry becomes key=value followed by &, and a null value throws here. For {a=1,
            // b=2} in that iteration order, the loop builds a=1&b=2& and the last & is then cut.
            sb.append(entry.getKey()).append("=").append(entry.getValue().toString()).append("&");
        }
        if (sb.length() == 0) {
            return sb.toString();
        }
        return sb.substring(0, sb.length() - 1);
    }

    public static String getSortString(Map<String, Object> pairs) {

        // The time is in whole seconds. Both puts overwrite any existing _time or _nonce and need
        // a map that can be modified.
        pairs.put("_time", String.valueOf(System.currentTimeMillis() / 1000));
        pairs.put("_nonce", UUIDUtils.getUUID(ChannelSdkManager.getInstance().getTopContext()));

        List<String> keyvalueSet = new ArrayList<>();

        for (String key : pairs.keySet()) {
            keyvalueSet.add(key + "=" + pairs.get(key));
        }

        // Whole key=value strings are sorted, so "a=2" comes before "ab=1" because = sorts below
        // b.
        Collections.sort(keyvalueSet);


        StringBuilder builder = new StringBuilder();
        for (String keyValue : keyvalueSet) {
            builder.append(keyValue + "&");
        }

        // The map always holds the two added keys, so the builder is never empty when the final &
        // is cut.
        return builder.substring(0, builder.length() - 1);

    }


    /**
     * Copies key's value from target into src only when notNull accepts it; src must not be null.
     */
    public static void safelyPut(Map<String, Object> target, String key, Map<String, Object> src) {
        if (notNull(target, key)) {
            src.put(key, target.get(key));
        }
    }

    public static boolean notNull(Map<String, Object> target, String key) {
        try {
            // A value whose text is blank after trimming counts as missing, and any exception, for
            // example from a null target, gives false.
            return target.get(key) != null && !Objects.requireNonNull(target.get(key)).toString().trim().equals("");
        } catch (Exception e) {
            return false;
        }
    }

    public static String getSignString(Map pairs) {
        return Utils.sign(CharUtils.getSortString(pairs));
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            hash = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("can get md5 algorithm");
        }

        // Sign 1 keeps the digest value positive. toString(16) drops leading zeros, so a digest
        // whose first byte is 0x0a yields 31 digits, and the loop below adds one 0.
        BigInteger hashInt = new BigInteger(1, hash);
        StringBuilder hex = new StringBuilder(hashInt.toString(16));
        // pad with leading zeros to the full 32 hex digits
        while (hex.length() < 32) {
            hex.insert(0, "0");
        }
        return hex.toString();
    }

}
