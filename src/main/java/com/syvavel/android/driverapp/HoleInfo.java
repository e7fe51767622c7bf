package com.syvavel.android.driverapp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Mutable hole record. serialise writes a subset of its fields through LEDataOutputStream.
 */
final public class HoleInfo {
	static final short MSG_DATA_SIZE = 1024;

	public Integer siteId = -1;
	public String patternNo = "";
	public Integer depthCm = 0;
	public Integer depthDesignCm = 0;
	public Integer driverId = -1;
	public Integer blasterId = -1;
	
	public Integer densityStart = 0;
	public Integer densityFinal = 0;
	
	public Byte productType = 0;
	public String productTypeName= "";
	
	public Integer diameterCm = 0;
	
	public Integer stemmingCm = 0;
	public Integer stemmingAdjCm = 0;
	public Integer stemmingDesignCm = 0;
	
	public String holeNo = "";
	public Byte noDecks = 0;
	public Byte deckNo = 1;
	public String notes = "";
	public Byte spare = 0;
	
	public Integer state = 0;
	
	public Double latitude = 0.0;
	public Double longitude = 0.0;
	
	public Integer utc = 0;
	
	public Double manualWeightKg = 0.0;
	public Integer designWeightKg = 0;
	public Integer idealWeightKg = 0;
	public Integer pumpedWeightKg = 0;
								
	public Integer adjDesignWeightKg = 0;
	public Integer columnHeightCm = 0;
	public Integer startDepthCm = 0;
	public Double manualQuantity = 0.0;

	public long screenX = 0;
	public long screenY = 0;

	public Byte options = 0;
	public Double waterDepthCm = 0.0;

	/**
	 * The field order here is the wire layout and must match the reader. depthCm, stemmingCm and
	 * densityStart are cut to 16 bits and diameterCm to 8 bits. Each string has a one-byte length
	 * prefix, its UTF-8 byte count, so more than 255 bytes does not fit it.
	 */
	public byte[] serialise() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		LEDataOutputStream dos = new LEDataOutputStream(byteArrayOutputStream);

		// Every call restamps utc with the current time in seconds, so serialising modifies the
		// object.
		utc = (int) (System.currentTimeMillis() / 1000);

		try {
			dos.writeDouble(latitude);
			dos.writeDouble(longitude);
			dos.writeInt(utc);
			dos.writeShort((short) (int) depthCm);
			dos.writeShort((short) (int) stemmingCm);
			dos.writeInt(driverId);
			dos.writeInt(blasterId);
			dos.writeShort((short) (int) densityStart);
			dos.writeByte(productType);
			dos.writeByte((byte) (int) diameterCm);
			dos.writeInt(state);
			dos.writeInt(designWeightKg);
			dos.writeByte(deckNo);
			dos.writeShort((short) (int) depthCm);
			byte[] s = patternNo.getBytes();
			dos.writeByte((byte) s.length);
			dos.write(s, 0, s.length);

			s = holeNo.getBytes();
			dos.writeByte((byte) s.length);
			dos.write(s, 0, s.length);

			s = notes.getBytes();
			dos.writeByte((byte) s.length);
			dos.write(s, 0, s.length);
			dos.writeByte(options);

			dos.flush();
		} catch (IOException e) {
			// After a write error, whatever bytes were written before it are still returned.
			Log.e(TAG, "serialise", e);
		}

		return byteArrayOutputStream.toByteArray();
	}

	private static final String TAG = "HoleInfo";
	
	/**
	 * Keeps siteId, patternNo, screen position and options. stemmingCm is kept unless in survey
	 * mode. driverId and blasterId become 0, not the field default of -1.
	 */
	public void reset() {
		// Clear auto entry variables leaving remote data
		depthCm = 0;
		driverId = 0;
		blasterId = 0;
		densityStart = 0;
		densityFinal = 0;
		diameterCm = 0;
		stemmingAdjCm = 0;
		if (SetupActivity.survey)
			stemmingCm = 0;

		productType = 0;
		productTypeName = "";
		holeNo = "";
		notes = "";
		spare = 0;
		state = 0;
		latitude = 0.0;
		longitude = 0.0;
		designWeightKg = 0;
		adjDesignWeightKg = 0;
		columnHeightCm = 0;
		startDepthCm = 0;
		pumpedWeightKg = 0;
		deckNo = 1;
		noDecks = 0;
		
		depthDesignCm = 0;
		stemmingDesignCm = 0;
		idealWeightKg = 0;
		manualWeightKg = 0.0;
		manualQuantity = 0.0;
		waterDepthCm = 0.0;
	}

	/**
	 * reset() overrides most of the field initialisers.
	 */
	HoleInfo() {
		// Initialised to 0
		patternNo = "";
		reset();
	}
}
