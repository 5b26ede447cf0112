/*
 * Encrypts and decrypts strings with one app-wide AES key, made on first use and kept
 * Base64-encoded. Callers share the instance from getInstance. Each encryption draws a new 12-byte
 * IV and puts it before the sealed bytes, and decryption splits them again at byte 12. If the
 * stored key is removed, a new key is made, and values encrypted earlier no longer decrypt.
 */
package com.meltarix.portal.android.lib.authenticator;

import static android.util.Base64.NO_WRAP;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/GCM with a random 256-bit key kept in the app's private preferences; output is Base64(IV + ciphertext). */
public final class EncryptHelper {
    private static EncryptHelper instance;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    private EncryptHelper(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("encrypt_helper", Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        if (stored == null) {
            byte[] raw = new byte[32];
            random.nextBytes(raw);
            stored = Base64.encodeToString(raw, NO_WRAP);
            // commit puts the new key on disk before the constructor goes on, before anything is
            // encrypted with it.
            prefs.edit().putString("key", stored).commit();
        }
        key = new SecretKeySpec(Base64.decode(stored, NO_WRAP), "AES");
    }

    public static synchronized EncryptHelper getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and return the instance the first call
            // made.
            instance = new EncryptHelper(context.getApplicationContext());
        }
        return instance;
    }

    public String encryptBase64Unsafe(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        // A new IV for each call, so the same text encrypts differently each time; with GCM, an IV
        // must never repeat under the same key.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), NO_WRAP);
    }

    public String decryptBase64Unsafe(String encrypted) throws GeneralSecurityException {
        try {
            byte[] data = Base64.decode(encrypted, NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Reads the IV from the first 12 bytes and decrypts the rest. A wrong key or changed
            // bytes fail the tag check with AEADBadTagException, which is a
            // GeneralSecurityException.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) { // not Base64, or shorter than an IV
            throw new GeneralSecurityException("Not an encrypted value", e);
        }
    }
}
