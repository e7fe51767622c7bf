/*
 * Drives the home form through HomeFormBase helpers and checks what a hole lookup fills in: design
 * and actual figures, deck count and accessories, for a one-deck and a two-deck hole. It also
 * checks the estimated weight and adjusted stemming for a hole without a design, and calls the
 * HoleCalc rules directly with the same inputs.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/** Looking up a hole on the home screen. */
public class HoleLookupTest extends HomeFormBase {

    @Test
    public void lookupShowsSingleAndMultiDeckHoles() {
        open("gassed", false, "productType", 8, "productTypeDesc", "Bagged ANFO");
        DbAccessoriesAdapter accessories = new DbAccessoriesAdapter();
        accessories.open();
        DbAccessoryRecord booster = new DbAccessoryRecord();
        booster.siteId = 5;
        booster.patternNo = "P1";
        booster.holeNo = "1";
        booster.deckNo = "1";
        booster.description = "Booster 400g";
        booster.quantity = 2;
        booster.txState = 2;
        // One accessory for P1, hole 1, deck 1; it should appear in the list only for that hole
        // and deck.
        accessories.add(booster);
        accessories.close();

        // Hole 1 (one deck), looked up when the hole field loses focus.
        type(R.id.textViewHomePatternNo, "P1");
        type(R.id.textViewHomeHoleNo, "1");
        // Moving focus to depth makes the hole field lose focus, which runs the lookup.
        view(R.id.textViewHomeDepth).requestFocus();
        idle();
        assertEquals("Bagged ANFO", text(R.id.textViewHomeProductType));
        assertEquals("150", text(R.id.textViewHomeDesignWeight));
        assertEquals("140", text(R.id.textViewHomeAdjDesignWeight));
        assertEquals("kg", text(R.id.textViewHomeWeightUnit));
        assertEquals("9.9", text(R.id.textViewHomeDepth));
        assertEquals("10.0", text(R.id.textViewHomeDepthDesign));
        assertEquals("3.0", text(R.id.textViewHomeStemming));
        assertEquals("3.0", text(R.id.textViewHomeStemmingDesign));
        assertEquals("1", text(R.id.textViewHomeDeckNo));
        assertEquals(View.INVISIBLE, view(R.id.textViewHomeNoDecks).getVisibility());
        ListView list = (ListView) view(R.id.listViewHomeAccessories);
        assertEquals(1, list.getAdapter().getCount());
        // The list holds only the stored booster for this hole and deck.
        assertEquals("Booster 400g", ((DbAccessoryRecord) list.getAdapter().getItem(0)).description);

        // Hole 2 (two decks), looked up on Done: a deck must be chosen first.
        type(R.id.textViewHomeHoleNo, "2");
        done(R.id.textViewHomeHoleNo);
        // For a two-deck hole the deck stays blank and only the deck count shows; the figures and
        // accessories stay empty until a deck is chosen.
        assertEquals("", text(R.id.textViewHomeDeckNo));
        assertEquals("2", text(R.id.textViewHomeNoDecks));
        assertEquals("", text(R.id.textViewHomeDesignWeight));
        assertEquals(0, list.getAdapter().getCount());

        type(R.id.textViewHomeDeckNo, "2");
        done(R.id.textViewHomeDeckNo);
        assertEquals("2", text(R.id.textViewHomeDeckNo));
        assertEquals("60", text(R.id.textViewHomeDesignWeight));
        assertEquals("60", text(R.id.textViewHomeAdjDesignWeight));
        assertEquals("7.0", text(R.id.textViewHomeDepth));
        assertEquals("7.0", text(R.id.textViewHomeDepthDesign));
        assertEquals("4.0", text(R.id.textViewHomeStemming));
        assertEquals("4.0", text(R.id.textViewHomeStemmingDesign));

        // a deck the hole does not have leaves the figures blank
        type(R.id.textViewHomeDeckNo, "3");
        done(R.id.textViewHomeDeckNo);
        assertEquals("", text(R.id.textViewHomeDesignWeight));
        assertEquals("", text(R.id.textViewHomeDepth));
    }

    @Test
    public void gassedProductGivesIdealWeightAndAdjustedStemmingForAHoleWithoutDesign() {
        open("gassed", true, "densityStart", 125, "densityFinal", 110, "diameter", 10);
        lookup("P1", "9");
        type(R.id.textViewHomeDepth, "12");
        done(R.id.textViewHomeDepth);
        type(R.id.textViewHomeStemming, "4");
        done(R.id.textViewHomeStemming);

        // The form shows the same 71 that holeCalcRules gets from 1200 cm depth, 400 cm stemming
        // and densities 125 and 110.
        assertEquals("71", text(R.id.textViewHomeDesignWeight));
        assertEquals("4.0", text(R.id.textViewHomeStemming));
        assertEquals(View.VISIBLE, view(R.id.textViewHomeStemmingAdj).getVisibility());
        // The adjusted stemming is shown next to the typed 4.0 rather than replacing it.
        assertEquals("4.7", text(R.id.textViewHomeStemmingAdj));
    }

    @Test
    public void holeCalcRules() {
        HoleInfo hole = new HoleInfo();
        hole.depthCm = 1200;
        hole.stemmingCm = 400;
        hole.diameterCm = 10;
        hole.densityStart = 125;
        // ungassed: the charge column at start density
        assertEquals(79, (int) HoleCalc.idealWeight(hole));
        // Without a final density there is no ungassed column.
        assertEquals(0, (int) HoleCalc.unGassedColumnHeight(hole));
        // gassed: density averaged down the column; the ungassed column is shorter
        hole.densityFinal = 110;
        // With final density 110 the estimate drops from 79 to 71, and the ungassed column is 728.
        assertEquals(71, (int) HoleCalc.idealWeight(hole));
        assertEquals(728, (int) HoleCalc.unGassedColumnHeight(hole));
        // a design weight, or no stemming, leaves nothing to estimate
        hole.designWeightKg = 50;
        assertEquals(0, (int) HoleCalc.idealWeight(hole));
        hole.designWeightKg = 0;
        hole.stemmingCm = 0;
        // Stemming 0 also gives 0.
        assertEquals(0, (int) HoleCalc.idealWeight(hole));
    }
}
