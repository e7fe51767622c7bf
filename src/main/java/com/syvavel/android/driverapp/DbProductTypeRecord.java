package com.syvavel.android.driverapp;

/**
 * One row of productTypes. Densities are in g/cc and unitWeight in kg. The numbers start at 0 and
 * the flags at false, so a product that was not found reads as empty.
 */
public class DbProductTypeRecord {
	public Integer id = 0;
	public String description = "";
	public Double densityStart = 0.0;
	public Double densityFinal = 0.0;
	public Boolean gassed = false;
	public Boolean manual = false;
	public Double unitWeight = 0.0;
}
