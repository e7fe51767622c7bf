/*
 * Exercises the three pickers home opens on a long press: the pattern list, the pattern map and
 * the deck list. Each test seeds the database, starts home on site 5, long-presses a field and
 * builds the started activity itself from home's intent. It then acts on the picker, feeds that
 * activity's own result code and intent back into home, and checks the fields home fills. Every
 * picker goes into a controller list so it is torn down after the test, where the shared static
 * site, manual-pattern flag and GPS fix are reset too. Weights and lengths show in lbs and ft
 * unless the metric preference is set.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Pattern list, pattern map and deck list: long presses on home and the picks coming back. */
public class ListsTest extends AppTestBase {
    /**
     * Holds the controller of every picker built by longPress; closeScreens pauses, stops and
     * destroys each one so none outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void inSite5() {
        // Pickers filter by this site, and the seeded patterns are on site 5; the empty-list test
        // switches to 9 to get no patterns.
        GeoService.siteId = 5;
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        GeoService.siteId = -1;
        // Static fields survive from one test to the next in the same process, so the site, the
        // manual pattern flag and the GPS fix are put back here.
        setStatic(HomeActivity.class, "isManualPatternNo", false);
        setStatic(GpsService.class, "currentLocation", null);
    }

    /** Long-presses a home field and builds the activity it started for a result. */
    private <T extends Activity> T longPress(int id, Class<T> type) {
        // peek leaves the started intent queued; returnToHome later takes it with getNext and uses
        // it as the request when it delivers the result.
        home.get().findViewById(id).performLongClick();
        ShadowActivity.IntentForResult started = shadowOf(home.get()).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Home is paused, as it would be behind the picker; returnToHome or the test resumes it.
        home.pause();
        // setup drives the picker through create, start and resume, using home's own intent so its
        // extras reach it.
        ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Hands the finished activity's own result back to home, as the system does. */
    private void returnToHome(Activity finished) {
        assertTrue(finished.isFinishing());
        // The result goes back against the intent home started, and the result code and data are
        // whatever the picker set before finishing.
        ShadowActivity.IntentForResult started = shadowOf(home.get()).getNextStartedActivityForResult();
        shadowOf(home.get()).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        home.resume();
    }

    private String text(int id) {
        return ((TextView) home.get().findViewById(id)).getText().toString();
    }

    private static List<String> row(ListView list, int position) {
        // Builds the row fresh with no recycled view and reads every child as a TextView. The
        // lists count 3 for two patterns or decks, and the picks sit at positions 1 and 2.
        LinearLayout item = (LinearLayout) list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < item.getChildCount(); i++) {
            texts.add(((TextView) item.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private void typeHole(String patternNo, String holeNo) {
        TextView pattern = home.get().findViewById(R.id.textViewHomePatternNo);
        TextView hole = home.get().findViewById(R.id.textViewHomeHoleNo);
        // Focus moves to each field before its text is set, and Done goes to the hole field, as in
        // HomeFormBase.lookup; an empty hole number sets only the pattern.
        pattern.requestFocus();
        pattern.setText(patternNo);
        hole.requestFocus();
        hole.setText(holeNo);
        hole.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void patternListShowsTheSitePatternsAndAPickFillsHome() {
        seed();
        grantHost();
        startHome();
        PatternListActivity list = longPress(R.id.textViewHomePatternNo, PatternListActivity.class);
        // recreate stands in for turning the tablet: the old picker does not finish, and the rest
        // of the test uses the new instance.
        ActivityController<?> turned = opened.get(opened.size() - 1).recreate();
        assertFalse(list.isFinishing());
        list = (PatternListActivity) turned.get();

        ListView rows = list.findViewById(R.id.pattern_list);
        assertEquals(3, rows.getCount());
        // No metric preference is written here, so weights are in pounds: P1's 290 kg gives 639
        // lbs (290 × 2.2046 ≈ 639.3), and P2's 265 lbs is about 120 kg.
        assertEquals("lbs", ((TextView) list.findViewById(R.id.listviewPatternListHeaderWeightUnit)).getText().toString());
        // pattern, site, holes, weight: P1 holds 150 + 80 + 60 kg
        assertEquals(List.of("P1", "North Pit", "2", "639"), row(rows, 1));
        assertEquals(List.of("P2", "North Pit", "1", "265"), row(rows, 2));

        // Position 2 is P2; the pick sets home's pattern field, the hole info's site and the
        // stored pattern preference.
        shadowOf(rows).performItemClick(2);
        returnToHome(list);
        assertEquals("P2", text(R.id.textViewHomePatternNo));
        assertEquals(Integer.valueOf(5), HomeActivity.holeInfo.siteId);
        assertEquals("P2", PreferenceManager.getDefaultSharedPreferences(app).getString(HomeActivity.KEY_HOME_ACTIVITY_PATTERN_NO, ""));
    }

    @Test
    public void patternMapDrawsHolesByStateAndPositionAndATapLoadsTheHole() throws Exception {
        seed();
        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        // Survey state 99 on hole 2 is what the map draws as surveyed, while hole 1 keeps its
        // seeded state.
        patterns.updateHoleSurveyState(5, "P1", "2", 99);
        patterns.close();
        Location fix = new Location("gps");
        fix.setLatitude(-31.8500);
        fix.setLongitude(115.8500);
        // The fix sits on hole 1's position, so the map centres there and a tap in the middle
        // reaches hole 1.
        setStatic(GpsService.class, "currentLocation", fix);
        grantHost();
        startHome();
        // Only the pattern is entered, so the long press on the hole field opens the map of P1's
        // holes.
        typeHole("P1", "");
        PatternActivity map = longPress(R.id.textViewHomeHoleNo, PatternActivity.class);

        LinearLayout layout = map.findViewById(R.id.patternLayout);
        assertEquals("P1", ((TextView) layout.getChildAt(0)).getText().toString());
        View surface = layout.getChildAt(1);
        List<String> drawn = draw(surface);
        // position dot and arrow (pointing north), then hole 1 (not surveyed) and hole 2 (surveyed)
        assertEquals(List.of("circle ffffffff", "line up ffffffff", "path ffffffff",
                "circle ffcccccc", "circle ffcccccc", "text 1 ff000000",
                "circle ffffffff", "circle ff000000", "text 2 ffffffff"), drawn);

        // A sync brings hole 1 surveyed: the map reloads its holes on the next draw.
        patterns.open();
        patterns.updateHoleSurveyState(5, "P1", "1", 99);
        patterns.close();
        // The broadcast makes the map reload. Index 4 of the drawn list is hole 1's second circle,
        // which turns from grey to black once hole 1 is surveyed.
        app.sendBroadcast(new Intent("com.phpLib").putExtra("id", 13).putExtra("source", 2));
        idle();
        assertEquals("circle ff000000", draw(surface).get(4));

        // The map is centred on the position, which is hole 1. Pinching with one finger held on it
        // and lifting both is no tap.
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f;
        // Second finger (pointer index 1) going down and up: the action goes in the low bits and
        // the index is shifted into the pointer-index bits.
        int down2 = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int up2 = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(surface, MotionEvent.ACTION_DOWN, x, y);
        // The second finger starts 20 px below the first, and the move spreads it to 200 px, which
        // makes a pinch; lifting both fingers afterwards must not count as a tap, so the map stays
        // open.
        touch(surface, down2, x, y, x, y + 20);
        touch(surface, MotionEvent.ACTION_MOVE, x, y, x, y + 200);
        touch(surface, up2, x, y, x, y + 200);
        touch(surface, MotionEvent.ACTION_UP, x, y);
        assertFalse(map.isFinishing());
        // Zoom about the middle, then the finger left pans on from there: hole 1 stays near the middle.
        touch(surface, MotionEvent.ACTION_DOWN, x, y - 20);
        touch(surface, down2, x, y - 20, x, y + 20);
        touch(surface, MotionEvent.ACTION_MOVE, x, y - 100, x, y + 100);
        touch(surface, MotionEvent.ACTION_MOVE, x, y - 150, x, y + 150);
        touch(surface, up2, x, y - 150, x, y + 150);
        touch(surface, MotionEvent.ACTION_MOVE, x, y - 160);
        touch(surface, MotionEvent.ACTION_UP, x, y - 160);
        assertFalse(map.isFinishing());

        // Tap the middle.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        returnToHome(map);
        assertEquals("1", text(R.id.textViewHomeHoleNo));
        assertEquals("1", text(R.id.textViewHomeDeckNo));
        // In imperial units, 150 kg × 2.2046 ≈ 330.7, shown as 331 lbs; 990 cm ≈ 32.5 ft is shown
        // as 32, and 300 cm ≈ 9.8 ft as 10.
        assertEquals("331", text(R.id.textViewHomeDesignWeight));  // 150 kg
        assertEquals("32", text(R.id.textViewHomeDepth));          // 990 cm
        assertEquals("10", text(R.id.textViewHomeStemming));       // 300 cm

        // Holes on one latitude still fit inside the view.
        DbThreadSafe.getInstance().openDatabase().execSQL("UPDATE patternData SET latitude = -31.85");
        DbThreadSafe.getInstance().closeDatabase();
        map = longPress(R.id.textViewHomeHoleNo, PatternActivity.class);
        assertFalse(draw(((LinearLayout) map.findViewById(R.id.patternLayout)).getChildAt(1)).toString().contains("outside"));
        // This last map is not returned to home, so home is resumed by hand.
        home.resume();
    }

    /** Dispatches one event with a finger at each (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        // Reads the values in pairs; an odd trailing value is ignored because xy.length / 2 rounds
        // down, and each pointer id equals its index.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0, meta state and buttons 0, x and y precision 1, and
        // device, edge flags, source and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Draws the view once, recording each shape with its paint colour as it is drawn, and circles
     * placed outside the view before the pan and zoom.
     */
    private static List<String> draw(View view) {
        List<String> drawn = new ArrayList<>();
        // The overrides record the calls instead of drawing and do not call super, so nothing
        // reaches the bitmap; the bitmap only gives the canvas the view's width and height for the
        // outside check.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // A circle whose centre is off the canvas gets " outside". Colours print as ARGB
                // hex, so ffffffff is opaque white and ffcccccc a light grey.
                drawn.add("circle " + Integer.toHexString(paint.getColor()) + (cx < 0 || cy < 0 || cx > getWidth() || cy > getHeight() ? " outside" : ""));
            }

            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                // A vertical line whose end has the smaller y (screen y grows downward) is tagged
                // "up", which the map test takes as the north arrow.
                drawn.add("line " + (x1 == x2 && y2 < y1 ? "up " : "") + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.add("path " + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add("text " + text + " " + Integer.toHexString(paint.getColor()));
            }
        };
        view.draw(canvas);
        return drawn;
    }

    @Test
    public void deckListShowsTheHoleDecksAndAPickLoadsThatDeck() {
        seed();
        grantHost();
        startHome();
        // Hole 2 of P1 has two decks, so the home deck count shows 2.
        typeHole("P1", "2");
        assertEquals("2", text(R.id.textViewHomeNoDecks));
        DeckActivity decks = longPress(R.id.textViewHomeDeckNo, DeckActivity.class);
        // turning the tablet recreates the list, and the old screen neither answers nor closes it
        ActivityController<?> turned = opened.get(opened.size() - 1).recreate();
        assertFalse(decks.isFinishing());
        decks = (DeckActivity) turned.get();

        ListView rows = decks.findViewById(R.id.deck_list);
        assertEquals(3, rows.getCount());
        assertEquals("2", ((TextView) decks.findViewById(R.id.textViewDeckHoleNo)).getText().toString());
        // Imperial again, so the column height and the decking show in feet.
        assertEquals("ft", ((TextView) decks.findViewById(R.id.listviewHeaderHeightUnit)).getText().toString());
        // deck, column height, weight, decking, product
        assertEquals(List.of("2", "10", "132", "3", "Emulsion"), row(rows, 2));

        // Row 2 is deck 2. After the pick, 700 cm × 0.032808 ≈ 22.97 ft is shown as 23, and 400 cm
        // ≈ 13.1 ft as 13.
        shadowOf(rows).performItemClick(2);
        returnToHome(decks);
        assertEquals("2", text(R.id.textViewHomeDeckNo));
        assertEquals("132", text(R.id.textViewHomeDesignWeight));  // 60 kg
        assertEquals("23", text(R.id.textViewHomeDepth));          // 700 cm
        assertEquals("13", text(R.id.textViewHomeStemming));       // 400 cm
    }

    @Test
    public void emptyListsShowTheirMessageAndMetricUnits() {
        seed();
        // With metric on, P1's weight is the plain kilogram sum 150 + 80 + 60 = 290. Deck 1 reads
        // 4 m column, 80 kg and 1 m decking.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("metric", true).commit();
        grantHost();
        startHome();
        PatternListActivity list = longPress(R.id.textViewHomePatternNo, PatternListActivity.class);
        assertEquals("kg", ((TextView) list.findViewById(R.id.listviewPatternListHeaderWeightUnit)).getText().toString());
        assertEquals(List.of("P1", "North Pit", "2", "290"), row(list.findViewById(R.id.pattern_list), 1));
        // Each picker here is left without a result, so home is resumed by hand before the next
        // long press.
        home.resume();

        typeHole("P1", "2");
        DeckActivity decks = longPress(R.id.textViewHomeDeckNo, DeckActivity.class);
        assertEquals(List.of("1", "4", "80", "1", "Emulsion"), row(decks.findViewById(R.id.deck_list), 1));
        home.resume();

        // Hole 9 has no decks in the seed data, so the deck list is hidden and its message shown.
        typeHole("P1", "9");
        decks = longPress(R.id.textViewHomeDeckNo, DeckActivity.class);
        assertEquals(View.GONE, decks.findViewById(R.id.deck_list).getVisibility());
        assertEquals("No decks found for this hole", ((TextView) decks.findViewById(R.id.textViewDeckError)).getText().toString());
        home.resume();

        // No seeded pattern is on site 9, so the pattern list comes up empty.
        GeoService.siteId = 9;
        list = longPress(R.id.textViewHomePatternNo, PatternListActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.pattern_list).getVisibility());
        assertEquals("No patterns found for this site", ((TextView) list.findViewById(R.id.textViewPatternListError)).getText().toString());
        home.resume();
    }
}
