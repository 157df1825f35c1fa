package com.lorrelio.fossf;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads and writes the save format: Base64 text of AES-256-CBC over the JSON's UTF-8 bytes. The
 * key comes from PBKDF2 (HMAC-SHA1) over PASS_PHRASE with VECTOR as salt, and VECTOR is the IV.
 */
public class Decrypter {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public String encrypt(String json) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the save's JSON, or null when the text is not a save.
     */
    public String decrypt(String saveText) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(saveText, Base64.DEFAULT)), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(Constants.TAG, "Not a save", e);
            return null;
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] vector = Constants.VECTOR.getBytes(UTF_8);
        PBEKeySpec keySpec = new PBEKeySpec(Constants.PASS_PHRASE.toCharArray(), vector, 1000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(vector));
        return cipher;
    }
}
