/*
 * Carries one hole's data into DbPatternDataAdapter.add(), which copies the hole fields onto one
 * patternData row per entry in decks; add() never reads id or surveys.
 */
package com.syvavel.android.driverapp;

import java.util.ArrayList;

public class DbPatternDataRecord  {
    public ArrayList<Deck> decks;
    public ArrayList<DbSurveyDataRecord> surveys;

    public Integer id;
    public Integer siteId;
    public String siteDescription;
    public String patternNo;
    public String holeNo;
    public Double latitude;
    public Double longitude;
    public Integer altitude;
    public Integer diameter;
    public Integer angle;
    public Integer surveyState;
    public Integer postDrillState;
    public Integer preLoadState;
    public Integer postLoadState;
    public Integer preStemState;
    public Integer loadedWeight;
    public Integer holeState;
}
