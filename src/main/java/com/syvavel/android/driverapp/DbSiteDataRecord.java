package com.syvavel.android.driverapp;

/**
 * One point of a site's polygon, one row of siteData. Fields stay null until assigned.
 */
public class DbSiteDataRecord {
	public Integer siteId;
	public String siteName;
	public Double latitude;
	public Double longitude;
}
