/*
 * Holds one pattern number and hole number pair in public, mutable fields.
 */
package com.syvavel.android.driverapp;

public final class HoleHistory {
	public String patternNo;
	public String holeNo;

	public HoleHistory(String patternNo, String holeNo) {
		super();
		this.patternNo = patternNo;
		this.holeNo = holeNo;
	}

}
