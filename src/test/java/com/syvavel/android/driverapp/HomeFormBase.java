package com.syvavel.android.driverapp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;

/**
 * Drives the home screen's form as a user does: settings and setup come from preferences written
 * before home starts, the tablet stands on site 5, the seed data is loaded.
 */
abstract class HomeFormBase extends AppTestBase {
    protected HomeActivity activity;

    @After
    public void leaveSite() {
        GeoService.siteId = -1;
    }

    /** Writes the preferences (key, value pairs), seeds the database and starts home on site 5. */
    protected HomeActivity open(Object... settings) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (int i = 0; i < settings.length; i += 2) {
            String key = (String) settings[i];
            Object value = settings[i + 1];
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else editor.putString(key, (String) value);
        }
        editor.putBoolean("metric", true).commit();
        SettingsActivity.driverId = 11;
        SettingsActivity.blasterId = 21;
        seed();
        GeoService.siteId = 5;
        grantHost();
        activity = startHome();
        return activity;
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString().trim();
    }

    protected CharSequence error(int id) {
        return ((TextInputLayout) view(id)).getError();
    }

    protected void type(int id, String text) {
        view(id).requestFocus();
        ((TextView) view(id)).setText(text);
    }

    /** Presses the soft keyboard's Done key on a field. */
    protected void done(int id) {
        ((TextView) view(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Types a pattern, moves on to the hole field, types the hole and presses Done. */
    protected void lookup(String patternNo, String holeNo) {
        type(R.id.textViewHomePatternNo, patternNo);
        type(R.id.textViewHomeHoleNo, holeNo);
        done(R.id.textViewHomeHoleNo);
    }
}
