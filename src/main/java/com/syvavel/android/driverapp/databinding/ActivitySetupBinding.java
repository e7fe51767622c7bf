/*
 * Binds the views of the setup layout: a TextInputEditText with its TextInputLayout wrapper, a
 * MaterialButton, seven switches and four text views, all of them required. inflate builds
 * R.layout.activity_setup and hands the root to bind. bind looks up each id in the order written
 * and throws a NullPointerException naming the first one that is absent; otherwise it passes every
 * view to the private constructor. No field may be null, so code holding a binding can use any
 * view without checking.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

/**
 * Unlike the settings binding, no view is cast from the root before the lookups; rootView is cast
 * only when the binding is built, after every child has been found.
 */
public final class ActivitySetupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Paired with textInputDensityChecksInterval below. The two ids differ by the plural in
     * Checks, and each must match the layout's id exactly or bind fails.
     */
    @NonNull
    public final TextInputEditText editTextDensityCheckInterval;

    @NonNull
    public final MaterialButton setupButtonRegister;

    @NonNull
    public final Switch setupSwitchDifferentialGps;

    @NonNull
    public final Switch setupSwitchForceHoleNo;

    @NonNull
    public final Switch setupSwitchMetric;

    @NonNull
    public final Switch setupSwitchMultiDeck;

    @NonNull
    public final Switch setupSwitchPriming;

    @NonNull
    public final Switch setupSwitchQuaryMode;

    @NonNull
    public final Switch setupSwitchSurvey;

    @NonNull
    public final TextView setupTextViewDifferentialGps;

    @NonNull
    public final TextView setupTextViewRegistrationCompany;

    @NonNull
    public final TextView setupTextViewRegistrationDescription;

    @NonNull
    public final TextInputLayout textInputDensityChecksInterval;

    /**
     * Bound by the plain id textView and required like every other view.
     */
    @NonNull
    public final TextView textView;

    /**
     * Stores the fifteen references exactly as bind passes them. The constructor is private so
     * that every instance has passed the null checks.
     */
    private ActivitySetupBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText editTextDensityCheckInterval,
            @NonNull MaterialButton setupButtonRegister,
            @NonNull Switch setupSwitchDifferentialGps, @NonNull Switch setupSwitchForceHoleNo,
            @NonNull Switch setupSwitchMetric, @NonNull Switch setupSwitchMultiDeck,
            @NonNull Switch setupSwitchPriming, @NonNull Switch setupSwitchQuaryMode,
            @NonNull Switch setupSwitchSurvey, @NonNull TextView setupTextViewDifferentialGps,
            @NonNull TextView setupTextViewRegistrationCompany,
            @NonNull TextView setupTextViewRegistrationDescription,
            @NonNull TextInputLayout textInputDensityChecksInterval, @NonNull TextView textView) {
        this.rootView = rootView;
        this.editTextDensityCheckInterval = editTextDensityCheckInterval;
        this.setupButtonRegister = setupButtonRegister;
        this.setupSwitchDifferentialGps = setupSwitchDifferentialGps;
        this.setupSwitchForceHoleNo = setupSwitchForceHoleNo;
        this.setupSwitchMetric = setupSwitchMetric;
        this.setupSwitchMultiDeck = setupSwitchMultiDeck;
        this.setupSwitchPriming = setupSwitchPriming;
        this.setupSwitchQuaryMode = setupSwitchQuaryMode;
        this.setupSwitchSurvey = setupSwitchSurvey;
        this.setupTextViewDifferentialGps = setupTextViewDifferentialGps;
        this.setupTextViewRegistrationCompany = setupTextViewRegistrationCompany;
        this.setupTextViewRegistrationDescription = setupTextViewRegistrationDescription;
        this.textInputDensityChecksInterval = textInputDensityChecksInterval;
        this.textView = textView;
    }

    /**
     * Returns the ConstraintLayout root that bind cast at construction.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate with no parent, so the root gets no layout params from a parent and
     * stays detached.
     */
    @NonNull
    public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false lets a non-null parent supply layout params without the inflater attaching the
     * root. Attachment happens through addView only when asked, and asking with a null parent
     * throws NullPointerException.
     */
    @NonNull
    public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any attachment, so a failed bind leaves the root already inside the parent.
        return bind(root);
    }

    /**
     * The cast to ConstraintLayout comes only at the return. So a root of another type is reported
     * as a missing view if any lookup fails, and as a ClassCastException only when all fourteen
     * children are present.
     */
    @NonNull
    public static ActivitySetupBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id for the error below.
        int id;
        // Every path inside this block either returns or breaks, so the lines after it run only
        // when a required view is missing.
        missingId: {
            // findViewById searches the root and all its descendants; a match of a different class
            // throws ClassCastException at this assignment rather than breaking out.
            id = R.id.editTextDensityCheckInterval;
            TextInputEditText editTextDensityCheckInterval = rootView.findViewById(id);
            if (editTextDensityCheckInterval == null) {
                break missingId;
            }

            id = R.id.setupButtonRegister;
            MaterialButton setupButtonRegister = rootView.findViewById(id);
            if (setupButtonRegister == null) {
                break missingId;
            }

            // The seven switches are checked in a fixed order, and their checked state is left as
            // the layout defines it.
            id = R.id.setupSwitchDifferentialGps;
            Switch setupSwitchDifferentialGps = rootView.findViewById(id);
            if (setupSwitchDifferentialGps == null) {
                break missingId;
            }

            id = R.id.setupSwitchForceHoleNo;
            Switch setupSwitchForceHoleNo = rootView.findViewById(id);
            if (setupSwitchForceHoleNo == null) {
                break missingId;
            }

            id = R.id.setupSwitchMetric;
            Switch setupSwitchMetric = rootView.findViewById(id);
            if (setupSwitchMetric == null) {
                break missingId;
            }

            id = R.id.setupSwitchMultiDeck;
            Switch setupSwitchMultiDeck = rootView.findViewById(id);
            if (setupSwitchMultiDeck == null) {
                break missingId;
            }

            id = R.id.setupSwitchPriming;
            Switch setupSwitchPriming = rootView.findViewById(id);
            if (setupSwitchPriming == null) {
                break missingId;
            }

            id = R.id.setupSwitchQuaryMode;
            Switch setupSwitchQuaryMode = rootView.findViewById(id);
            if (setupSwitchQuaryMode == null) {
                break missingId;
            }

            id = R.id.setupSwitchSurvey;
            Switch setupSwitchSurvey = rootView.findViewById(id);
            if (setupSwitchSurvey == null) {
                break missingId;
            }

            id = R.id.setupTextViewDifferentialGps;
            TextView setupTextViewDifferentialGps = rootView.findViewById(id);
            if (setupTextViewDifferentialGps == null) {
                break missingId;
            }

            id = R.id.setupTextViewRegistrationCompany;
            TextView setupTextViewRegistrationCompany = rootView.findViewById(id);
            if (setupTextViewRegistrationCompany == null) {
                break missingId;
            }

            id = R.id.setupTextViewRegistrationDescription;
            TextView setupTextViewRegistrationDescription = rootView.findViewById(id);
            if (setupTextViewRegistrationDescription == null) {
                break missingId;
            }

            id = R.id.textInputDensityChecksInterval;
            TextInputLayout textInputDensityChecksInterval = rootView.findViewById(id);
            if (textInputDensityChecksInterval == null) {
                break missingId;
            }

            // The last lookup; reaching the return means all fourteen required children were
            // found.
            id = R.id.textView;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            return new ActivitySetupBinding((ConstraintLayout) rootView, editTextDensityCheckInterval,
                    setupButtonRegister, setupSwitchDifferentialGps, setupSwitchForceHoleNo,
                    setupSwitchMetric, setupSwitchMultiDeck, setupSwitchPriming, setupSwitchQuaryMode,
                    setupSwitchSurvey, setupTextViewDifferentialGps, setupTextViewRegistrationCompany,
                    setupTextViewRegistrationDescription, textInputDensityChecksInterval, textView);
        }
        // A resource name such as "com.syvavel.android.driverapp:id/textView" lets the message
        // identify the view.
        String missingId = rootView.getResources().getResourceName(id);
        // The id variable holds the first absent view's id, so only that one view is named even
        // when several are missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
