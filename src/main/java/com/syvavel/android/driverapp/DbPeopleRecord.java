package com.syvavel.android.driverapp;

/**
 * One row of people. typeId tells a driver from a blaster. Fields stay null until assigned.
 */
public class DbPeopleRecord {
	public Integer id;
	public String name;
	public Integer typeId;
}
