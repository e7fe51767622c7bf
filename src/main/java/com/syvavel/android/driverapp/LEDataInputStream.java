package com.syvavel.android.driverapp;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads numbers little-endian (least significant byte first), the byte order of the pump
 * controller. Running out of bytes mid-number throws EOFException.
 */
public class LEDataInputStream extends FilterInputStream {

	public LEDataInputStream(InputStream in) {
		super(in);
	}

	private int next() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	public byte readByte() throws IOException {
		return (byte) next();
	}

	public int readInt() throws IOException {
		return next() | next() << 8 | next() << 16 | next() << 24;
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}
}
