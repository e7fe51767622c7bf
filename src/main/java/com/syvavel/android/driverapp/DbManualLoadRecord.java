package com.syvavel.android.driverapp;

/**
 * One row of manualLoads: a hole loaded by hand rather than through the pump controller.
 */
public class DbManualLoadRecord {
	/**
	 * No default. It stays null until read back from the database, and add() never writes it.
	 */
	public Integer id;
	public Integer siteId = 0;
	public String patternNo = "";
	public String holeNo = "";
	public String deckNo = "";
	public Integer depthCm = 0;
	public Integer stemmingCm = 0;
	public String notes = "";
	public Integer holeState = 0;
	public String dateTime = "";
	public Integer driverId = 0;
	public Integer blasterId = 0;
	public Double latitude = 0.0;
	public Double longitude = 0.0;
	public Double weightKg = 0.0;
	public Integer productType = 0;
	public Double density = 0.0;
	public Integer diameterCm = 0;
	public Integer txState = 0; //0 - hasn't been transmitted, 1 - transmitted
}
