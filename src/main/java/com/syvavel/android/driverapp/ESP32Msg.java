/*
 * Little-endian binary record of a timed GPS event, built by deserialise from received bytes and
 * turned back into bytes by serialise. Both methods must keep the same field order and widths: a
 * 1-byte id, two 4-byte times, two 4-byte floats for position, 1-byte altitude, 1-byte speed and
 * two 4-byte ints, 27 bytes in all. hdop, fix and heading are not part of the byte layout.
 */
package com.syvavel.android.driverapp;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ESP32Msg
{
    private final static String TAG = "ESP32Msg";

    public int msgId;
    public int eventDateTime;
    public int gpsDateTime;
    public float latitude;
    public float longitude;
    public int altitude;
    public int speed;
    public int hdop;
    public int fix;
    public int heading;
    public int duration;
    public int counter;

    /**
     * Reads the fields in wire order; if reading throws an IOException it is logged, and the
     * fields read up to that point stay set on the returned message.
     */
    public static ESP32Msg deserialise(byte[] data, int offset) {
        ByteArrayInputStream bs = new ByteArrayInputStream(data);
        LEDataInputStream ds = new LEDataInputStream(bs);

        ESP32Msg msg = new ESP32Msg();
        try {
            msg.msgId = ds.readByte();
            msg.eventDateTime = ds.readInt();
            msg.gpsDateTime = ds.readInt();
            msg.latitude = ds.readFloat();
            msg.longitude = ds.readFloat();
            // Altitude travels as one unsigned byte in steps of 5: serialise writes 252 as 50,
            // which reads back here as 250.
            msg.altitude = (ds.readByte() & 0xFF) * 5;
            // Masking with 0xFF keeps speed in 0 to 255 instead of letting byte values above 127
            // turn negative.
            msg.speed = ds.readByte() & 0xFF;
            msg.duration = ds.readInt();
            msg.counter = ds.readInt();
            ds.close();
        } catch (IOException e) {
            Log.e(TAG, "deserialise", e);
        }

        return msg;
    }

    /**
     * Writes in the order deserialise reads; if a write fails, the error is logged and whatever
     * bytes were already written are returned.
     */
    public byte[] serialise() {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        LEDataOutputStream ds = new LEDataOutputStream(bs);

        try {
            ds.writeByte(this.msgId);
            ds.writeInt(this.eventDateTime);
            ds.writeInt(this.gpsDateTime);
            ds.writeFloat(this.latitude);
            ds.writeFloat(this.longitude);
            // Integer division drops the remainder, so altitude survives a round trip only to a
            // multiple of 5.
            ds.writeByte(this.altitude / 5);
            // Speed takes one byte and reads back in the range 0 to 255.
            ds.writeByte(this.speed);
            ds.writeInt(this.duration);
            ds.writeInt(this.counter);
            ds.flush();
        } catch (IOException e) {
            Log.e(TAG, "serialise", e);
        }
        return bs.toByteArray();
    }
}
