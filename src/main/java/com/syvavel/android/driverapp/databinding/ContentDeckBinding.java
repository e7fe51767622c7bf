/*
 * Wraps the content_deck layout and exposes only its ConstraintLayout root, since no child views
 * are bound. inflate builds the layout and passes it to bind, which checks for null and casts.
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

public final class ContentDeckBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ContentDeckBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentDeckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentDeckBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; it is attached only by the addView call
        // below, and that call needs a non-null parent.
        View root = inflater.inflate(R.layout.content_deck, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks for null explicitly despite the NonNull mark, so a null root throws a
     * NullPointerException naming rootView instead of producing a binding with no root.
     */
    @NonNull
    public static ContentDeckBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root that is not a ConstraintLayout throws ClassCastException here.
        return new ContentDeckBinding((ConstraintLayout) rootView);
    }
}
