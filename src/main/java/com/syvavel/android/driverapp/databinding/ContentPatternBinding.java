/*
 * Wraps the content_pattern layout and exposes only its ConstraintLayout root, with no child views
 * bound. inflate builds the layout and hands it to bind, which rejects null and casts the root.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syvavel.android.driverapp.R;

public final class ContentPatternBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ContentPatternBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentPatternBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentPatternBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; the addView below does that instead and
        // fails when parent is null.
        View root = inflater.inflate(R.layout.content_pattern, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentPatternBinding bind(@NonNull View rootView) {
        // Without this check a null root would pass through the cast and create a binding whose
        // getRoot returns null, so it fails early with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any type other than ConstraintLayout throws ClassCastException at this cast.
        return new ContentPatternBinding((ConstraintLayout) rootView);
    }
}
