/*
 * Holds direct references to the views of the settings layout so callers reach them without
 * repeated lookups. A caller gets an instance in one of two ways: inflate builds
 * R.layout.activity_settings and passes its root to bind, or the caller calls bind on a view tree
 * it already has. bind looks up each child id in a fixed order and throws a NullPointerException
 * naming the first required view it cannot find. Otherwise it hands every view to the private
 * constructor. Only linearLayoutSettingsDiameter may be null; every other field is set to a view
 * found in the tree.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

/**
 * Every field is final and assigned once in the private constructor, so the references stay fixed
 * for the life of the binding. If views are later removed from the tree, the fields still point to
 * the removed objects.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, as the ViewBinding interface expects.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Refers to the very same object as rootView, because bind assigns both from the one root
     * view; anything done through container acts on the root itself.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextInputEditText editTextSettingsDiameter;

    @NonNull
    public final TextInputEditText editTextSettngsDensityFinal;

    @NonNull
    public final TextInputEditText editTextSettngsDensityStart;

    @NonNull
    public final LinearLayout linearLayoutSettingsBlaster;

    @NonNull
    public final LinearLayout linearLayoutSettingsDensity;

    /**
     * The only field that may be null. bind stores whatever findViewById returns for it without a
     * check, so code using it must test for null first.
     */
    @Nullable
    public final LinearLayout linearLayoutSettingsDiameter;

    @NonNull
    public final LinearLayout linearLayoutSettingsDriver;

    @NonNull
    public final LinearLayout linearLayoutSettingsOptions;

    @NonNull
    public final LinearLayout linearLayoutSettingsProductType;

    @NonNull
    public final RadioButton radioButtonLatest;

    @NonNull
    public final RadioButton radioButtonPostDrilling;

    @NonNull
    public final RadioButton radioButtonPostLoading;

    @NonNull
    public final RadioButton radioButtonPreLoading;

    @NonNull
    public final RadioButton radioButtonPreStemming;

    @NonNull
    public final Spinner spinnerSettingsBlaster;

    @NonNull
    public final Spinner spinnerSettingsDriver;

    @NonNull
    public final Spinner spinnerSettingsProductType;

    @NonNull
    public final TextInputLayout textInputSettingsDensityFinal;

    @NonNull
    public final TextInputLayout textInputSettingsDensityStart;

    @NonNull
    public final TextInputLayout textInputSettingsDiameter;

    @NonNull
    public final TextView textViewSettingsBlaster;

    @NonNull
    public final TextView textViewSettingsDriver;

    @NonNull
    public final TextView textViewSettingsPhase;

    @NonNull
    public final TextView textViewSettingsProductType;

    @NonNull
    public final TextView textViewVersion;

    /**
     * Private, so every instance comes from bind after each required view has been checked; the
     * arguments are stored as given, in field order.
     */
    private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container,
            @NonNull TextInputEditText editTextSettingsDiameter,
            @NonNull TextInputEditText editTextSettngsDensityFinal,
            @NonNull TextInputEditText editTextSettngsDensityStart,
            @NonNull LinearLayout linearLayoutSettingsBlaster,
            @NonNull LinearLayout linearLayoutSettingsDensity,
            @Nullable LinearLayout linearLayoutSettingsDiameter,
            @NonNull LinearLayout linearLayoutSettingsDriver,
            @NonNull LinearLayout linearLayoutSettingsOptions,
            @NonNull LinearLayout linearLayoutSettingsProductType,
            @NonNull RadioButton radioButtonLatest, @NonNull RadioButton radioButtonPostDrilling,
            @NonNull RadioButton radioButtonPostLoading,
            @NonNull RadioButton radioButtonPreLoading,
            @NonNull RadioButton radioButtonPreStemming, @NonNull Spinner spinnerSettingsBlaster,
            @NonNull Spinner spinnerSettingsDriver, @NonNull Spinner spinnerSettingsProductType,
            @NonNull TextInputLayout textInputSettingsDensityFinal,
            @NonNull TextInputLayout textInputSettingsDensityStart,
            @NonNull TextInputLayout textInputSettingsDiameter,
            @NonNull TextView textViewSettingsBlaster, @NonNull TextView textViewSettingsDriver,
            @NonNull TextView textViewSettingsPhase,
            @NonNull TextView textViewSettingsProductType, @NonNull TextView textViewVersion) {
        this.rootView = rootView;
        this.container = container;
        this.editTextSettingsDiameter = editTextSettingsDiameter;
        this.editTextSettngsDensityFinal = editTextSettngsDensityFinal;
        this.editTextSettngsDensityStart = editTextSettngsDensityStart;
        this.linearLayoutSettingsBlaster = linearLayoutSettingsBlaster;
        this.linearLayoutSettingsDensity = linearLayoutSettingsDensity;
        this.linearLayoutSettingsDiameter = linearLayoutSettingsDiameter;
        this.linearLayoutSettingsDriver = linearLayoutSettingsDriver;
        this.linearLayoutSettingsOptions = linearLayoutSettingsOptions;
        this.linearLayoutSettingsProductType = linearLayoutSettingsProductType;
        this.radioButtonLatest = radioButtonLatest;
        this.radioButtonPostDrilling = radioButtonPostDrilling;
        this.radioButtonPostLoading = radioButtonPostLoading;
        this.radioButtonPreLoading = radioButtonPreLoading;
        this.radioButtonPreStemming = radioButtonPreStemming;
        this.spinnerSettingsBlaster = spinnerSettingsBlaster;
        this.spinnerSettingsDriver = spinnerSettingsDriver;
        this.spinnerSettingsProductType = spinnerSettingsProductType;
        this.textInputSettingsDensityFinal = textInputSettingsDensityFinal;
        this.textInputSettingsDensityStart = textInputSettingsDensityStart;
        this.textInputSettingsDiameter = textInputSettingsDiameter;
        this.textViewSettingsBlaster = textViewSettingsBlaster;
        this.textViewSettingsDriver = textViewSettingsDriver;
        this.textViewSettingsPhase = textViewSettingsPhase;
        this.textViewSettingsProductType = textViewSettingsProductType;
        this.textViewVersion = textViewVersion;
    }

    /**
     * Returns the same ConstraintLayout that container holds; this is the view to display or
     * attach.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate with no parent and no attachment, so the root gets no layout params
     * from a parent and stays detached for the caller to place.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to LayoutInflater.inflate stops the inflater from attaching the root while
     * still letting a non-null parent supply layout params. Attachment, if requested, happens
     * afterwards through addView. Passing attachToParent true with a null parent throws
     * NullPointerException at addView, so callers that ask to attach must pass a parent.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so if a required view is missing the exception is thrown
        // with the root already added to the parent.
        return bind(root);
    }

    /**
     * Checks the views in the order written below and stops at the first missing one. For example,
     * if the tree has every view up to radioButtonLatest but not that one, id holds
     * R.id.radioButtonLatest when the break happens and the message names it, even if later views
     * are missing too.
     */
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id for the error below.
        int id;
        // Every path inside this block either returns the binding or breaks out, so the code after
        // the block runs only for a missing view. The label and the String local declared after it
        // share a name, which Java allows because labels and variables live in separate
        // namespaces.
        missingId: {
            // A root that is not a ConstraintLayout throws ClassCastException here, before any
            // child is searched.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // findViewById searches rootView and all its descendants. The result is cast to the
            // declared type, so a view with the right id but a different class throws
            // ClassCastException rather than breaking out.
            id = R.id.editTextSettingsDiameter;
            TextInputEditText editTextSettingsDiameter = rootView.findViewById(id);
            if (editTextSettingsDiameter == null) {
                break missingId;
            }

            id = R.id.editTextSettngsDensityFinal;
            TextInputEditText editTextSettngsDensityFinal = rootView.findViewById(id);
            if (editTextSettngsDensityFinal == null) {
                break missingId;
            }

            id = R.id.editTextSettngsDensityStart;
            TextInputEditText editTextSettngsDensityStart = rootView.findViewById(id);
            if (editTextSettngsDensityStart == null) {
                break missingId;
            }

            id = R.id.linearLayoutSettingsBlaster;
            LinearLayout linearLayoutSettingsBlaster = rootView.findViewById(id);
            if (linearLayoutSettingsBlaster == null) {
                break missingId;
            }

            id = R.id.linearLayoutSettingsDensity;
            LinearLayout linearLayoutSettingsDensity = rootView.findViewById(id);
            if (linearLayoutSettingsDensity == null) {
                break missingId;
            }

            // Optional view, may be absent in some layout variants.
            LinearLayout linearLayoutSettingsDiameter = rootView.findViewById(R.id.linearLayoutSettingsDiameter);

            // The optional lookup above does not update id, so id still holds
            // R.id.linearLayoutSettingsDensity until this line; a null diameter layout never
            // reaches the error path.
            id = R.id.linearLayoutSettingsDriver;
            LinearLayout linearLayoutSettingsDriver = rootView.findViewById(id);
            if (linearLayoutSettingsDriver == null) {
                break missingId;
            }

            id = R.id.linearLayoutSettingsOptions;
            LinearLayout linearLayoutSettingsOptions = rootView.findViewById(id);
            if (linearLayoutSettingsOptions == null) {
                break missingId;
            }

            id = R.id.linearLayoutSettingsProductType;
            LinearLayout linearLayoutSettingsProductType = rootView.findViewById(id);
            if (linearLayoutSettingsProductType == null) {
                break missingId;
            }

            // Each of the five radio buttons is required on its own. bind only checks that they
            // are present and changes nothing about which one is checked.
            id = R.id.radioButtonLatest;
            RadioButton radioButtonLatest = rootView.findViewById(id);
            if (radioButtonLatest == null) {
                break missingId;
            }

            id = R.id.radioButtonPostDrilling;
            RadioButton radioButtonPostDrilling = rootView.findViewById(id);
            if (radioButtonPostDrilling == null) {
                break missingId;
            }

            id = R.id.radioButtonPostLoading;
            RadioButton radioButtonPostLoading = rootView.findViewById(id);
            if (radioButtonPostLoading == null) {
                break missingId;
            }

            id = R.id.radioButtonPreLoading;
            RadioButton radioButtonPreLoading = rootView.findViewById(id);
            if (radioButtonPreLoading == null) {
                break missingId;
            }

            id = R.id.radioButtonPreStemming;
            RadioButton radioButtonPreStemming = rootView.findViewById(id);
            if (radioButtonPreStemming == null) {
                break missingId;
            }

            // The spinners are stored as found, with no adapter or selection set here; filling
            // them is left to the code holding the binding.
            id = R.id.spinnerSettingsBlaster;
            Spinner spinnerSettingsBlaster = rootView.findViewById(id);
            if (spinnerSettingsBlaster == null) {
                break missingId;
            }

            id = R.id.spinnerSettingsDriver;
            Spinner spinnerSettingsDriver = rootView.findViewById(id);
            if (spinnerSettingsDriver == null) {
                break missingId;
            }

            id = R.id.spinnerSettingsProductType;
            Spinner spinnerSettingsProductType = rootView.findViewById(id);
            if (spinnerSettingsProductType == null) {
                break missingId;
            }

            // The TextInputLayout wrappers are looked up separately from the TextInputEditText
            // fields checked earlier, so the layout must carry both ids for each input.
            id = R.id.textInputSettingsDensityFinal;
            TextInputLayout textInputSettingsDensityFinal = rootView.findViewById(id);
            if (textInputSettingsDensityFinal == null) {
                break missingId;
            }

            id = R.id.textInputSettingsDensityStart;
            TextInputLayout textInputSettingsDensityStart = rootView.findViewById(id);
            if (textInputSettingsDensityStart == null) {
                break missingId;
            }

            id = R.id.textInputSettingsDiameter;
            TextInputLayout textInputSettingsDiameter = rootView.findViewById(id);
            if (textInputSettingsDiameter == null) {
                break missingId;
            }

            id = R.id.textViewSettingsBlaster;
            TextView textViewSettingsBlaster = rootView.findViewById(id);
            if (textViewSettingsBlaster == null) {
                break missingId;
            }

            id = R.id.textViewSettingsDriver;
            TextView textViewSettingsDriver = rootView.findViewById(id);
            if (textViewSettingsDriver == null) {
                break missingId;
            }

            id = R.id.textViewSettingsPhase;
            TextView textViewSettingsPhase = rootView.findViewById(id);
            if (textViewSettingsPhase == null) {
                break missingId;
            }

            id = R.id.textViewSettingsProductType;
            TextView textViewSettingsProductType = rootView.findViewById(id);
            if (textViewSettingsProductType == null) {
                break missingId;
            }

            // The last required lookup; reaching the return below means every required view was
            // found.
            id = R.id.textViewVersion;
            TextView textViewVersion = rootView.findViewById(id);
            if (textViewVersion == null) {
                break missingId;
            }

            // rootView is cast again here instead of reusing container; both casts yield the same
            // object, so the binding's root and container are identical.
            return new ActivitySettingsBinding((ConstraintLayout) rootView, container,
                    editTextSettingsDiameter, editTextSettngsDensityFinal, editTextSettngsDensityStart,
                    linearLayoutSettingsBlaster, linearLayoutSettingsDensity,
                    linearLayoutSettingsDiameter, linearLayoutSettingsDriver,
                    linearLayoutSettingsOptions, linearLayoutSettingsProductType,
                    radioButtonLatest, radioButtonPostDrilling, radioButtonPostLoading,
                    radioButtonPreLoading, radioButtonPreStemming, spinnerSettingsBlaster,
                    spinnerSettingsDriver, spinnerSettingsProductType, textInputSettingsDensityFinal,
                    textInputSettingsDensityStart, textInputSettingsDiameter, textViewSettingsBlaster,
                    textViewSettingsDriver, textViewSettingsPhase, textViewSettingsProductType,
                    textViewVersion);
        }
        // Turns the int id into its full resource name, for example
        // "com.syvavel.android.driverapp:id/textViewVersion", so the message names the view rather
        // than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as an unchecked NullPointerException carrying the resource name,
        // so callers that want to handle a mismatched layout must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
