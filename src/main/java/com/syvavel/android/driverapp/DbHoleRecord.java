/*
 * Plain holder for one hole with no constructor, so its boxed fields and decks start null, and
 * canvasX and canvasY start at 0.
 */
package com.syvavel.android.driverapp;

import java.util.ArrayList;

public class DbHoleRecord {
    public Integer id;
    public Integer siteId;
    public String patternNo;
    public String holeNo;
    public Integer diameter;
    public int canvasX;
    public int canvasY;
    public ArrayList<Deck> decks;
    public Integer noAccessories;
    public Double latitude;
    public Double longitude;
    public Integer surveyState;
    public Integer postDrillState;
    public Integer preLoadState;
    public Integer postLoadState;
    public Integer preStemState;
    public Integer loadedWeight;
    public Integer holeState;
    public String siteName;
	public Integer txState;
}
