/*
 * Copies is to os in 1024-byte chunks until end of stream. Neither stream is flushed or closed, so
 * the caller owns both.
 */
package jp.co.mitenex.android.apps.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
	public static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        while(true)
        {
          int count=is.read(bytes, 0, buffer_size);
          if(count==-1)
              break;
          os.write(bytes, 0, count);
        }
    }
}
