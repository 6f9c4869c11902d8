/*
 * Encrypts a string and stores it under one key in the app's private preferences. The 32-byte
 * SHA-256 of the package name is the AES-256 key, and each save draws a fresh 12-byte random IV.
 * The stored value is Base64 of the IV followed by the cipher text and its 16-byte tag.
 */
package com.aldatia.niceplayevent;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EventLocalData {
    private static final String PREFS = "aldatia_event";
    private static final String KEY_AF_INFO = "NPAFInfo";

    /**
     * Stores the AppsFlyer conversion data encrypted with AES-GCM under a key derived from the
     * package name; the random IV goes in front of the cipher text, all in Base64.
     */
    public static void saveAndEncryptNPAFInfo(Context context, String afInfo) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        // 12 bytes is the IV length GCM is designed for, and a reader must take the first 12
        // decoded bytes as the IV.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        // doFinal appends the 128-bit tag, so a 10-byte input gives 26 bytes, or 38 bytes once the
        // IV is in front.
        byte[] sealed = cipher.doFinal(afInfo.getBytes(StandardCharsets.UTF_8));
        String stored = Base64.encodeToString(
                ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
        // Each save replaces the value stored before it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_AF_INFO, stored).commit();
    }
}
