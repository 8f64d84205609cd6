/*
 * md5 and encrypt share the private digest step. md5 hex-encodes the digest of its own text, while
 * encrypt uses the digest of AdTracker's media site key as the AES key and hex-encodes the
 * ciphertext.
 */
package device;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests and AES encryption for the values the SDK sends. Text is read as UTF-8, and every
 * result is hex text from ByteEncoder.
 */
public final class DigestCipher {

    /**
     * Returns the MD5 of the text as 32 lower-case hex digits. Every Java platform has MD5, so a
     * missing algorithm is thrown as a RuntimeException.
     */
    public static String md5(String text) {
        return ByteEncoder.encode(digest(text));
    }

    /**
     * Encrypts the text with AES. The 16-byte key is the MD5 digest of the media site key, so the
     * server, which knows that key, can decrypt it.
     */
    public static String encrypt(String text) throws GeneralSecurityException {
        // MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the site key.
        SecretKeySpec key = new SecretKeySpec(digest(AdTracker.getMediaSiteKey()), "AES");
        // No mode or padding is named, so the provider's defaults apply, and the server must
        // decrypt with the same ones.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return ByteEncoder.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Made unchecked so that md5 and encrypt need not declare it.
            throw new RuntimeException(e);
        }
    }
}
