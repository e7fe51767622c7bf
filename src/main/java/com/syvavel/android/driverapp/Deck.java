/*
 * Plain holder for one deck's values (number, product type, density, start depth, decking type and
 * height, column height and weight, and the adj fields), with no defaults, so any field not set
 * stays null.
 */
package com.syvavel.android.driverapp;

public class Deck
{
	public Integer no;
	public String productType;
	public Double density;
	public Integer startDepth;
	public String deckingType;
	public Integer deckingHeight;
	public Integer columnHeight;
	public Integer columnWeight;
	public Integer adjDepth;
	public Integer adjStemming;
	public Integer adjColumnWeight;
}
