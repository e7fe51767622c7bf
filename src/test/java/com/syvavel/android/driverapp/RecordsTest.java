/*
 * Fills the home form through HomeFormBase in manual load, survey and priming mode, and reads back
 * what was saved through the database adapters. Each test opens home with its mode preferences,
 * looks up a hole, enters values and presses Set or Save. The saved row takes site 5 from
 * GeoService, driver 11 and blaster 21 from the SettingsActivity statics that open sets, and
 * metric units from open. A successful save shows the success status, moves the pattern and hole
 * into the history fields and clears the form. Photos come from a faked camera result and are
 * attached to the next saved survey or accessory list.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;

/** Manual load, survey, priming and photo: the records the home screen saves. */
public class RecordsTest extends HomeFormBase {

    // ---- manual load ----

    @Test
    public void manualLoadSavesQuantityTimesUnitWeight() {
        // With unitWeight above 0 the entry is a quantity, so 4 × 25 kg = 100 kg is saved.
        // densityStart 85 is stored as a density of 0.85, and diameter 10 as 10 cm.
        open("manual", true, "unitWeight", 25f, "productType", 200, "productTypeDesc", "Bagged ANFO",
                "densityStart", 85, "diameter", 10);
        lookup("P1", "1");
        assertEquals(activity.getString(R.string.homeQuantity), ((TextInputLayout) view(R.id.textInputHomeManualEntry)).getHint().toString());
        type(R.id.textViewHometManualEntry, "4");
        type(R.id.textViewHomeNotes, "damp collar");
        ((CheckBox) view(R.id.checkBoxHomeWet)).setChecked(true);
        click(R.id.buttonHomeSet);

        // Saving clears the hole field and records P1 and hole 1 in the history, so the next
        // lookup starts blank.
        assertEquals(activity.getString(R.string.homeBTSuccess), text(R.id.textViewHomeStatus));
        assertEquals("P1", text(R.id.textViewHomeHistoryP1));
        assertEquals("1", text(R.id.textViewHomeHistoryH1));
        assertEquals("", text(R.id.textViewHomeHoleNo));
        DbManualLoadRecord load = manualLoads().get(0);
        assertEquals(5, (int) load.siteId);
        assertEquals("P1", load.patternNo);
        assertEquals("1", load.holeNo);
        assertEquals("1", load.deckNo);
        assertEquals(100.0, load.weightKg, 1e-9);
        assertEquals(200, (int) load.productType);
        assertEquals(0.85, load.density, 1e-9);
        assertEquals(10, (int) load.diameterCm);
        assertEquals(11, (int) load.driverId);
        assertEquals(21, (int) load.blasterId);
        // With only the wet box ticked, the test expects hole state 1; the notes are saved as
        // typed.
        assertEquals(1, (int) load.holeState);
        assertEquals("damp collar", load.notes);
    }

    @Test
    public void manualWeightEntryIsValidated() {
        // A unitWeight of 0 turns the entry into a direct weight in kilograms, as the hint shows.
        open("manual", true, "unitWeight", 0f);
        lookup("P1", "1");
        assertEquals("Weight kg", ((TextInputLayout) view(R.id.textInputHomeManualEntry)).getHint().toString());
        // An empty entry and a lone "." are both refused with the field error and nothing saved;
        // "120" then saves 120 kg unchanged.
        for (String bad : new String[]{"", "."}) {
            type(R.id.textViewHometManualEntry, bad);
            click(R.id.buttonHomeSet);
            assertEquals(activity.getString(R.string.homeErrorManualEntry), error(R.id.textInputHomeManualEntry));
            assertEquals(0, manualLoads().size());
        }
        type(R.id.textViewHometManualEntry, "120");
        click(R.id.buttonHomeSet);
        assertEquals(120.0, manualLoads().get(0).weightKg, 1e-9);
    }

    // ---- survey ----

    @Test
    public void surveySavesTheHoleAndMarksItSurveyed() {
        // The "Post Drilling" option becomes code 1, and the mode line shows it as "Post
        // drilling".
        open("survey", true, "surveyOptions", "Post Drilling");
        assertEquals("Survey : Post drilling", text(R.id.textViewHomeMode));
        assertEquals("Save", text(R.id.buttonHomeSet));
        lookup("P1", "1");
        // The depth shows in metres from the seeded 990 cm. The typed 9.5 m is saved as the string
        // "950", in cm, and 1.2 m of water as 120.
        assertEquals("9.9", text(R.id.textViewHomeDepth));
        type(R.id.textViewHomeDepth, "9.5");
        type(R.id.textViewHomeWaterDepth, "1.2");   // no Done: Save reads it
        ((CheckBox) view(R.id.checkBoxHomeCracked)).setChecked(true);
        type(R.id.textViewHomeNotes, "cracked wall");
        click(R.id.buttonHomeSet);

        assertEquals(activity.getString(R.string.homeBTSuccess), text(R.id.textViewHomeStatus));
        assertEquals("P1", text(R.id.textViewHomeHistoryP1));
        assertEquals("1", text(R.id.textViewHomeHistoryH1));
        DbSurveyDataRecord survey = surveys().get(0);
        assertEquals(5, (int) survey.siteId);
        assertEquals("1", survey.deckNo);
        assertEquals(1, (int) survey.options);
        assertEquals("950", survey.depth);
        assertEquals("0", survey.stemming);
        assertEquals(120.0, Double.parseDouble(survey.waterDepth), 1e-9);
        // With only the cracked box ticked, the test expects 1 + 64 = 65.
        assertEquals(1 + 64, (int) survey.holeState);
        assertEquals("cracked wall", survey.notes);
        assertEquals(21, (int) survey.surveyerId);
        // txState starts at 0. The surveyed hole's survey state becomes 99, while hole 2 stays at
        // 0.
        assertEquals(0, (int) survey.txState);
        assertEquals(99, (int) hole("P1", "1").surveyState);
        assertEquals(0, (int) hole("P1", "2").surveyState);
    }

    @Test
    public void eachSurveyPhaseSavesItsCodeAndDepthOrStemming() {
        open("survey", true);
        String[] phases = {"Post Drilling", "Pre Loading", "Post Loading", "Pre Stemming"};
        for (int code = 1; code <= 4; code++) {
            // The phase is read from the SettingsActivity static on each lookup, so changing it
            // between passes switches the phase without reopening home.
            SettingsActivity.surveyOptions = phases[code - 1];
            // Codes 3 and 4 work on stemming: the depth field shows the 300 cm stemming as 3.0 and
            // the water depth is hidden. Codes 1 and 2 show the 9.9 m depth.
            boolean stemming = code > 2;
            lookup("P1", "1");
            // the depth field holds the hole's depth, or its stemming after loading
            assertEquals(stemming ? "3.0" : "9.9", text(R.id.textViewHomeDepth));
            assertEquals(stemming ? "3.0" : "10.0", text(R.id.textViewHomeDepthDesign));
            assertEquals(stemming ? View.GONE : View.VISIBLE, view(R.id.textInputHomeWaterDepth).getVisibility());
            // A blank depth is refused with the depth error and adds no row, which the size check
            // after the next save confirms.
            type(R.id.textViewHomeDepth, "");
            click(R.id.buttonHomeSet);
            assertEquals(activity.getString(R.string.homeErrorDepth), error(R.id.textInputHomeDepth));

            // 2.5 m is saved as "250" in depth or stemming, whichever the phase uses, with "0" in
            // the other.
            type(R.id.textViewHomeDepth, "2.5");
            click(R.id.buttonHomeSet);
            ArrayList<DbSurveyDataRecord> saved = surveys();
            assertEquals(code, saved.size());
            DbSurveyDataRecord survey = saved.get(code - 1);
            assertEquals(code, (int) survey.options);
            assertEquals(stemming ? "0" : "250", survey.depth);
            assertEquals(stemming ? "250" : "0", survey.stemming);
            // the saved hole's design figures do not stay on the cleared form
            assertEquals("", text(R.id.textViewHomeDepthDesign));
        }
    }

    // ---- priming ----

    @Test
    public void primingAddsDeletesCopiesAndSavesAccessories() throws Exception {
        // In priming mode, looking up a hole shows the accessory list and the add button.
        open("priming", true);
        assertEquals("Save", text(R.id.buttonHomeSet));
        lookup("P1", "1");
        assertEquals(View.VISIBLE, view(R.id.listViewHomeAccessories).getVisibility());
        assertTrue(view(R.id.fabHomeAddAccessory).isShown());
        // Spinner position 1 gives the 9 m detonator, setup id 2, as the saved row shows.
        addAccessory(1, "3", "top");
        addAccessory(0, "2", "");
        ListView list = (ListView) view(R.id.listViewHomeAccessories);
        // populateItems lays out the list so child views exist. Deleting the first row shown
        // leaves one item, and the saved row shows it is the detonator.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.buttonAccessoryListDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        takePhoto();
        click(R.id.buttonHomeSet);

        // After Set the list empties, and only the remaining row is stored, with quantity 3, its
        // notes and blaster 21.
        assertEquals(activity.getString(R.string.homeBTSuccess), text(R.id.textViewHomeStatus));
        assertEquals("1", text(R.id.textViewHomeHistoryH1));
        assertEquals(0, list.getAdapter().getCount());
        ArrayList<DbAccessoryRecord> rows = accessories("P1", "1", "1");
        assertEquals(1, rows.size());
        assertEquals("Detonator 9m", rows.get(0).description);
        assertEquals("Detonator", rows.get(0).type);
        assertEquals(2, (int) rows.get(0).accessoryId);
        assertEquals(3, (int) rows.get(0).quantity);
        assertEquals("top", rows.get(0).notes);
        assertEquals(21, (int) rows.get(0).blasterId);
        assertEquals(5, (int) rows.get(0).siteId);

        // the next hole takes a copy of the last hole's list
        lookup("P2", "1");
        // The copy button puts the last saved hole's list on P2 without its photo, and P1 keeps
        // its single row.
        assertTrue(view(R.id.fabHomeCopyAccessory).isShown());
        click(R.id.fabHomeCopyAccessory);
        assertEquals(1, list.getAdapter().getCount());
        click(R.id.buttonHomeSet);
        assertEquals("Detonator 9m", accessories("P2", "1", "1").get(0).description);
        assertNull(accessories("P2", "1", "1").get(0).image);
        assertEquals(1, accessories("P1", "1", "1").size());
    }

    @Test
    public void primingValidatesQuantityAndKeepsEachDecksList() throws Exception {
        open("priming", true);
        DbAccessorySetupAdapter setups = DbAccessorySetupAdapter.getInstance();
        setups.open();
        DbAccessorySetupRecord anchor = new DbAccessorySetupRecord();
        anchor.id = 3;
        anchor.description = "anchor";
        anchor.type = "Anchor";
        setups.add(anchor);
        setups.close();
        lookup("P1", "2");
        // P1 hole 2 has two decks, so Set without a deck number is refused.
        click(R.id.buttonHomeSet);
        assertEquals(activity.getString(R.string.homeErrorDeckNo), error(R.id.textInputHomeDeckNo));

        type(R.id.textViewHomeDeckNo, "1");
        done(R.id.textViewHomeDeckNo);
        click(R.id.fabHomeAddAccessory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty, a fractional and a non-numeric quantity each leave the dialog open with its
        // error.
        for (String bad : new String[]{"", "2.5", "x"}) {
            ((EditText) dialog.findViewById(R.id.textViewAccesoryDialogQuantity)).setText(bad);
            dialog.findViewById(R.id.buttonAccessoryDialogOk).performClick();
            assertEquals("Enter Valid Quantity", ((TextInputLayout) dialog.findViewById(R.id.textInputAccessoryQuantity)).getError());
            assertTrue(dialog.isShowing());
        }
        dialog.findViewById(R.id.buttonAccessoryDialogCancel).performClick();
        // With the anchor setup added, position 1 gives the booster and position 0 the anchor, as
        // the checks on each deck show.
        addAccessory(1, "1", "");
        click(R.id.buttonHomeSet);

        // The same hole is looked up again for deck 2, and each deck keeps its own list.
        lookup("P1", "2");
        type(R.id.textViewHomeDeckNo, "2");
        done(R.id.textViewHomeDeckNo);
        addAccessory(0, "1", "");
        click(R.id.buttonHomeSet);

        lookup("P1", "2");
        type(R.id.textViewHomeDeckNo, "1");
        done(R.id.textViewHomeDeckNo);
        ListView list = (ListView) view(R.id.listViewHomeAccessories);
        // Looking up deck 1 again loads its saved list back into the form.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Booster 400g", ((DbAccessoryRecord) list.getAdapter().getItem(0)).description);
        DbAccessoryRecord deck2 = accessories("P1", "2", "2").get(0);
        assertEquals("anchor", deck2.description);
        assertEquals("Anchor", deck2.type);
        assertEquals(3, (int) deck2.accessoryId);

        // a photo saved with an empty list is dropped, not stored with the next hole's list
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.buttonAccessoryListDelete).performClick();
        // A photo taken over an empty list must be dropped on that save, not kept for deck 2's
        // save.
        takePhoto();
        click(R.id.buttonHomeSet);
        lookup("P1", "2");
        type(R.id.textViewHomeDeckNo, "2");
        done(R.id.textViewHomeDeckNo);
        click(R.id.buttonHomeSet);
        assertNull(accessories("P1", "2", "2").get(0).image);
    }

    // ---- photo ----

    @Test
    public void photoIsScaledAndStoredWithTheNextSurvey() throws Exception {
        open("survey", true);
        lookup("P1", "1");
        takePhoto();
        assertTrue(view(R.id.fabHomeAddImage).isEnabled());

        click(R.id.buttonHomeSet);
        byte[] image = surveys().get(0).image;
        assertNotNull(image);
        Bitmap stored = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The 2000 × 1500 capture is scaled by 0.72 to 1440 × 1080, keeping the 4:3 shape.
        assertEquals(1080, stored.getHeight());
        assertEquals(1440, stored.getWidth());

        // The photo is used once: a second survey with no new photo stores none.
        lookup("P1", "1");
        click(R.id.buttonHomeSet);
        assertNull(surveys().get(1).image);
    }

    // ---- helpers ----

    /** Taps the camera button; the camera writes a 2000 x 1500 JPEG to the file it was given and returns OK. */
    private void takePhoto() throws Exception {
        assertTrue(view(R.id.fabHomeAddImage).isShown());
        click(R.id.fabHomeAddImage);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The OK result carries no data, so home must read the picture from the file it named in
        // EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private void addAccessory(int position, String quantity, String notes) {
        // Opens the add dialog, fills the spinner, quantity and notes, and presses OK; the dialog
        // must close, so an invalid quantity fails here.
        click(R.id.fabHomeAddAccessory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerAccessoryDialogList)).setSelection(position);
        ((EditText) dialog.findViewById(R.id.textViewAccesoryDialogQuantity)).setText(quantity);
        ((EditText) dialog.findViewById(R.id.textViewAccessoryrDialogNotes)).setText(notes);
        dialog.findViewById(R.id.buttonAccessoryDialogOk).performClick();
        idle();
        assertTrue(!dialog.isShowing());
    }

    /**
     * Each reader opens an adapter, reads its rows and closes it again, so the test holds no
     * adapter open between checks.
     */
    private static ArrayList<DbManualLoadRecord> manualLoads() {
        DbManualLoadAdapter db = new DbManualLoadAdapter();
        db.open();
        ArrayList<DbManualLoadRecord> rows = db.getTx();
        db.close();
        return rows;
    }

    private static ArrayList<DbSurveyDataRecord> surveys() {
        DbSurveyDataAdapter db = new DbSurveyDataAdapter();
        db.open();
        ArrayList<DbSurveyDataRecord> rows = db.getSurveysTx();
        db.close();
        return rows;
    }

    private static ArrayList<DbAccessoryRecord> accessories(String patternNo, String holeNo, String deckNo) {
        DbAccessoriesAdapter db = new DbAccessoriesAdapter();
        db.open();
        // The site is fixed at 5, matching the site open sets.
        ArrayList<DbAccessoryRecord> rows = db.getAccessories(5, patternNo, holeNo, deckNo);
        db.close();
        return rows;
    }

    private static DbHoleRecord hole(String patternNo, String holeNo) {
        DbPatternDataAdapter db = new DbPatternDataAdapter();
        db.open();
        DbHoleRecord hole = db.getHole(5, patternNo, holeNo);
        db.close();
        return hole;
    }
}
