/*
 * Decrypts Base64 text with AES in CBC mode with PKCS7 padding, using a key derived from a
 * password string and the fixed zeroIv. decrypt wraps encoding failures in
 * GeneralSecurityException, so callers catch one checked exception type.
 */
package lib.iu.com.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    /**
     * Every decrypt call uses this same IV, so ciphertext must have been produced with it.
     */
    public static final byte[] zeroIv =
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static String decrypt(String key, String base64EncodedCipherText)
            throws GeneralSecurityException {
        try {
            SecretKeySpec keySpec = deriveKey(key);
            // NO_WRAP decodes a single line of Base64. Malformed input makes Base64.decode throw
            // IllegalArgumentException, which is unchecked and not wrapped here.
            byte[] cipherData = android.util.Base64.decode(base64EncodedCipherText,
                    android.util.Base64.NO_WRAP);
            byte[] iv = zeroIv;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // A wrong key or damaged data usually shows up here as BadPaddingException, a
            // GeneralSecurityException.
            byte[] decrypted = cipher.doFinal(cipherData);
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    // The AES key is the SHA-256 digest of the UTF-8 encoded password
    public static SecretKeySpec deriveKey(String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // SHA-256 always gives 32 bytes, so the resulting key is an AES-256 key whatever the
        // password length.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] passwordBytes = password.getBytes("UTF-8");
        md.update(passwordBytes, 0, passwordBytes.length);
        byte[] digest = md.digest();
        return new SecretKeySpec(digest, "AES");
    }

}
