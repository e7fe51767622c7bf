package com.syvavel.android.driverapp;

/**
 * One site from DbSiteDataAdapter.getSites(). Fields stay null until assigned.
 */
public class DbSiteRecord {
	public Integer siteId;
	public String siteName;
}
