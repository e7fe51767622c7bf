package com.syvavel.android.driverapp;

/**
 * Summary of one pattern from DbPatternDataAdapter.getPatterns(): its total weight, hole count and
 * the box of its hole coordinates used by inPattern(). Fields stay null until assigned.
 */
public class DbPatternRecord {
	public Integer siteId;
	public String siteName;
	public String patternNo;
	public Integer weight;
	public Integer noHoles;
	public Double maxLatitude;
	public Double minLatitude;
	public Double maxLongitude;
	public Double minLongitude;
}
