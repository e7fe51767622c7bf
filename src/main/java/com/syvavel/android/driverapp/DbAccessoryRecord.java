/*
 * Holds one accessories row as public boxed fields; DbAccessoriesAdapter queries fill it and its
 * add method reads it.
 */
package com.syvavel.android.driverapp;

public class DbAccessoryRecord 
{
	public Integer id;
	public Integer siteId;
	public String patternNo;
	public String holeNo;
	public String deckNo;
	public Double latitude;
	public Double longitude;
	public String dateTime;
	public Integer blasterId;
	public String blasterName;
	public String description;
	public String type;
	public Integer accessoryId;
	public Integer quantity;
	public String notes;
	public Integer holeState;
	public byte[] image;
	public Integer txState;
		
	/**
	 * Sets every field except id to zero or an empty string, and image to null, so a new record
	 * has no nulls other than id and image. id stays null until a query fills it.
	 */
	public DbAccessoryRecord()
	{
		this.siteId = 0;
		this.patternNo = "";
		this.holeNo = "";
		this.deckNo = "";
		this.latitude = 0.0;
		this.longitude = 0.0;
		this.dateTime = "";
		this.blasterId = 0;
		this.blasterName = "";
		this.description = "";
		this.type = "";
		this.accessoryId = 0;
		this.quantity = 0;
		this.notes = "";
		this.holeState = 0;
		this.image = null;
		this.txState = 0;
	}
}
