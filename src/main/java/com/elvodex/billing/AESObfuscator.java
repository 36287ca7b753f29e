/*
 * Encrypts a string with AES/CBC under a key that PBKDF2 derives from two strings, and decrypts it
 * back, with a fixed header added in front so that reading with the wrong key is detected. The key
 * of the first instance is kept in a static field, and a later instance built from two empty
 * strings reuses it instead of deriving a key from an empty password. Each instance sets up its
 * own encrypting and decrypting Cipher once, with the same key and fixed IV, and both methods then
 * use them on every call.
 */
package com.elvodex.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES obfuscation of the stored purchase pair. The key is made from the two strings with a fixed
 * salt. The first key made is kept: from then on isReady() holds, and an obfuscator made from
 * ("", "") reuses that key.
 */
public class AESObfuscator {

    private static final byte[] SALT = {
            83, -12, 40, 7, -99, 61, 18, -73, 120, -5, 33, 90, -47, 2, 67, -128 };
    private static final byte[] IV = {
            -16, 35, 104, -71, 9, 52, -88, 17, 76, -3, 121, -60, 44, 13, -107, 28 };
    private static final String HEADER = "com.elvodex.billing.AESObfuscator-1|";

    private static SecretKey sKey;

    private final Cipher mEncryptor;
    private final Cipher mDecryptor;

    public AESObfuscator(String applicationId, String deviceId) {
        try {
            // Reuse needs both strings empty; a later instance with non-empty strings derives its
            // own key and leaves sKey as the first one.
            boolean reuse = isReady() && applicationId.isEmpty() && deviceId.isEmpty();
            SecretKey key = reuse ? sKey : makeKey(applicationId + deviceId);
            if (sKey == null) {
                sKey = key;
            }
            mEncryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            mEncryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
            mDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            mDecryptor.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /**
     * The concatenated strings, the fixed salt and 1024 iterations of HMAC-SHA1 give 256 bits,
     * which are used directly as the AES key.
     */
    private static SecretKey makeKey(String password) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), SALT, 1024, 256);
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
    }

    public static boolean isReady() {
        return sKey != null;
    }

    public String obfuscate(String original) {
        try {
            byte[] encrypted = mEncryptor.doFinal((HEADER + original).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String unobfuscate(String obfuscated) throws ValidationException {
        try {
            String result = new String(mDecryptor.doFinal(Base64.decode(obfuscated, Base64.NO_WRAP)),
                    StandardCharsets.UTF_8);
            // A wrong key usually fails in doFinal on the padding; when the padding happens to
            // pass, the missing header is what rejects the text.
            if (!result.startsWith(HEADER)) {
                throw new ValidationException("Header not found: " + obfuscated);
            }
            return result.substring(HEADER.length());
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new ValidationException(e.getMessage() + ": " + obfuscated);
        }
    }
}
