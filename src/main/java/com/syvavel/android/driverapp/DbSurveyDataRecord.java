/*
 * Plain holder for one survey row, with fields that match the columns of the surveys table; id and
 * image start as null, while the other fields start at empty or zero values.
 */
package com.syvavel.android.driverapp;

public class DbSurveyDataRecord
{
	public Integer siteId = 0;
	public String patternNo = "";
	public String holeNo = "";
	public String deckNo = "";
	public String depth = "";
	public String stemming = "";
	public String notes = "";
	public Integer holeState = 0; 
	public String dateTime = "";
	public Integer surveyerId = 0;
	public Integer options = 0;
	public Double latitude = 0.0;
	public Double longitude = 0.0;
	public Integer utc = 0;
	/**
	 * Filled in from the database on read; add() never writes it.
	 */
	public Integer id;
	public byte[] image;
	public Integer txState = 0; //0 - hasn't been transmitted, 1 - transmitted
	
	public String waterDepth = "";
}
