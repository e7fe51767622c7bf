/*
 * Binds the activity_pattern layout, whose root LinearLayout is its only bound view; inflate
 * inflates it without attaching, adds it to the parent if asked, and wraps it through bind.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.syvavel.android.driverapp.R;

import java.util.Objects;

public final class ActivityPatternBinding implements ViewBinding {
    public final LinearLayout patternLayout;
    private final LinearLayout rootView;

    private ActivityPatternBinding(LinearLayout rootView, LinearLayout patternLayout) {
        this.rootView = rootView;
        this.patternLayout = patternLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityPatternBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPatternBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pattern, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPatternBinding bind(View rootView) {
        // No child lookup happens here, so a null root is rejected up front with a
        // NullPointerException labelled rootView.
        Objects.requireNonNull(rootView, "rootView");
        LinearLayout linearLayout = (LinearLayout) rootView;
        // The same root object fills both rootView and patternLayout, and any root that is not a
        // LinearLayout fails this cast.
        return new ActivityPatternBinding(linearLayout, linearLayout);
    }
}
