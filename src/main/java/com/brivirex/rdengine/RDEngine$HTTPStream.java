package com.brivirex.rdengine;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** A http stream class */
public class RDEngine$HTTPStream {

	private InputStream stream;
	private long position;
	private HttpURLConnection connection;

	/**
	 * Opening the input stream sends the request and waits for the response.
	 */
	public RDEngine$HTTPStream(HttpURLConnection connection) throws IOException {
		this.connection = connection;
		this.stream = new BufferedInputStream(this.connection.getInputStream());
	}

	public final long getPosition() {
		return this.position;
	}

	public final long getTotalLength() {
		return -1;
	}

	public final boolean setPosition(long position) {
		return false;
	}

	public final boolean isExhausted() {
		return false;
	}

	/**
	 * Returns -1 at end of stream, and 0 when the read fails or size is 0. The position grows only
	 * by bytes actually delivered.
	 */
	public final int read(byte[] buffer, int size) {
		int count = 0;
		try {
			count = this.stream.read(buffer, 0, size);
		} catch (IOException ignore) {
		}
		if (count > 0) {
			this.position += count;
		}
		return count;
	}

	/**
	 * Closes the stream before dropping the connection.
	 */
	public final void release() {
		try {
			this.stream.close();
		} catch (IOException ignore) {
		}
		this.connection.disconnect();
	}
}
