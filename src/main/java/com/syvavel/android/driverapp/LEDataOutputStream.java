/*
 * Writes numbers to the wrapped stream low byte first. Each width is two calls of the next
 * narrower one, so writeInt(0x01020304) emits 04 03 02 01.
 */
package com.syvavel.android.driverapp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes numbers little-endian (least significant byte first), the byte order of the pump
 * controller.
 */
public class LEDataOutputStream extends FilterOutputStream {

	public LEDataOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void writeByte(int v) throws IOException {
		out.write(v);
	}

	/**
	 * out.write keeps only the low 8 bits of its argument, so v and v >> 8 give the two low bytes
	 * and any higher bits are dropped.
	 */
	public void writeShort(int v) throws IOException {
		out.write(v);
		out.write(v >> 8);
	}

	public void writeInt(int v) throws IOException {
		writeShort(v);
		writeShort(v >> 16);
	}

	public void writeLong(long v) throws IOException {
		writeInt((int) v);
		writeInt((int) (v >> 32));
	}

	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}
}
