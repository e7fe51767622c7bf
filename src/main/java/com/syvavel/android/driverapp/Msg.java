/*
 * Holds one message as a 1024-byte payload buffer whose first dataLength bytes are valid, with
 * topic, qos, state and id fields that callers set.
 */
package com.syvavel.android.driverapp;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

final public class Msg {
	static final short MSG_DATA_SIZE = 1024;

	public byte[] data = new byte[MSG_DATA_SIZE];
	public short dataLength = 0;

	public int state, qos;
	public String topic;
	public long dbId;
	public Long devId;

	Msg() {
		super();
	}

	public byte[] serialise() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		LEDataOutputStream dos = new LEDataOutputStream(byteArrayOutputStream);

		try {
			// Only the first dataLength bytes are written, not the whole buffer.
			dos.write(data, 0, dataLength);
			dos.flush();
		} catch (IOException e) {
			Log.e(TAG, "serialise", e);
		}

		return byteArrayOutputStream.toByteArray();
	}

	private static final String TAG = "Msg";

	public static Msg deserialise(byte[] msgByteArray, int msgLength) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				msgByteArray);
		LEDataInputStream dis = new LEDataInputStream(byteArrayInputStream);

		Msg msg = new Msg();

		try {
			// dataLength takes whatever read returns, cast to short.
			msg.dataLength = (short) dis.read(msg.data, 0, msgLength);
			dis.close();
		} catch (IOException e) {
			Log.e(TAG, "deserialise", e);
		}

		return msg;
	}
}
