/*
 * Copies an input stream into a file in 1 KB chunks and closes both streams afterwards.
 */
package com.brivirex.touch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier
{
	public static void copyToFile(InputStream in, File file) throws IOException
	{
		OutputStream out = new FileOutputStream(file);

		byte[] buf = new byte[1024];
		int len;
		
		// Both are closed on an error too.
		try
		{
			// A read returning 0 or -1 ends the copy.
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
		}
		finally
		{
			in.close();
			out.close();
		}
	}	
}
