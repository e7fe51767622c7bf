/*
 * Plain holder for one accessorySetup row; every field starts null.
 */
package com.syvavel.android.driverapp;

public class DbAccessorySetupRecord 
{
	public Integer id;
	public String description;
	public String barcode;
	public String type;
}
