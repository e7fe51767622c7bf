/*
 * Plain holder for a pattern's site description, number, hole count and weight.
 */
package com.syvavel.android.driverapp;

public class Pattern {
	public String siteDescription;
	public String patternNo;
	public Integer noHoles;
	public Integer weight;
}
