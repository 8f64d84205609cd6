/*
 * Static helpers that name and delete files and stream data through AES encryption or decryption.
 * encrypt and decrypt each build their key from the bytes of the same fixed string and copy in
 * 1024-byte chunks. Both close every stream they are given, so callers must not reuse those
 * streams afterwards.
 */
package jp.co.mitenex.android.apps.imageloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class FileUtils
{
	public static String getFileName(String path) 
	{
	    // Only the last path segment is kept, e.g. "/a/b/c.png" gives "c.png".
	    return new File(path).getName();
	}	

	public static void encrypt(InputStream in, OutputStream out) throws IOException, InvalidKeyException,
	        NoSuchAlgorithmException, NoSuchPaddingException {
	    SecretKeySpec key = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
	    Cipher cipher = Cipher.getInstance("AES");
	    cipher.init(Cipher.ENCRYPT_MODE, key);
	    CipherOutputStream cout = new CipherOutputStream(out, cipher);
	    
	    byte[] buffer = new byte[1024];
	    int n;
	    while ((n = in.read(buffer)) != -1) {
	        cout.write(buffer, 0, n);
	    }
	    cout.flush();
	    // Closing the cipher stream writes the final padded block and also closes out.
	    cout.close();
	    in.close();
	}

	public static boolean deleteFile(Context context, String filename)
	{
	    // Returns false when nothing was deleted, for example when no such file exists in the
	    // app's files directory.
	    return new File(context.getFilesDir(), filename).delete();
	}	

	public static void decrypt(InputStream in, OutputStream out) throws IOException, InvalidKeyException,
	        NoSuchAlgorithmException, NoSuchPaddingException {
	    SecretKeySpec key = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
	    Cipher cipher = Cipher.getInstance("AES");
	    cipher.init(Cipher.DECRYPT_MODE, key);

	    CipherInputStream cin = new CipherInputStream(in, cipher);
	    byte[] buffer = new byte[1024];
	    int n;
	    while ((n = cin.read(buffer)) != -1) {
	        out.write(buffer, 0, n);
	    }
	    out.flush();
	    out.close();
	    cin.close();
	}

}
