/*
 * Binds the activity_deck layout to typed fields: a root LinearLayout plus a list, two linear
 * layouts and two text views. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up each child by ID and builds the binding only when all five are found; otherwise it
 * throws a NullPointerException that names the first missing ID.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.syvavel.android.driverapp.R;

public final class ActivityDeckBinding implements ViewBinding {
    public final ListView deckList;
    public final LinearLayout linerLayoutDeckError;
    public final LinearLayout linerLayoutDeckHeading;
    private final LinearLayout rootView;
    public final TextView textViewDeckError;
    public final TextView textViewDeckHoleNo;

    private ActivityDeckBinding(LinearLayout rootView, ListView deckList, LinearLayout linerLayoutDeckError, LinearLayout linerLayoutDeckHeading, TextView textViewDeckError, TextView textViewDeckHoleNo) {
        this.rootView = rootView;
        this.deckList = deckList;
        this.linerLayoutDeckError = linerLayoutDeckError;
        this.linerLayoutDeckHeading = linerLayoutDeckHeading;
        this.textViewDeckError = textViewDeckError;
        this.textViewDeckHoleNo = textViewDeckHoleNo;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityDeckBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the inflated root gets no layout params from a container and is
        // not attached.
        return inflate(inflater, null, false);
    }

    public static ActivityDeckBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the return value as the layout root. Attaching
        // through the inflater would return the parent, and bind would then search and wrap the
        // parent instead. addView attaches the root afterward when asked.
        View root = inflater.inflate(R.layout.activity_deck, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityDeckBinding bind(View rootView) {
        // Holds the ID of the first view found missing. Lookups run in the order list, error
        // layout, heading layout, error text, hole number text, so if both text views are absent
        // the error names textViewDeckError.
        int id;
        ListView deckList = (ListView) rootView.findViewById(R.id.deck_list);
        if (deckList != null) {
            LinearLayout linerLayoutDeckError = (LinearLayout) rootView.findViewById(R.id.linerLayoutDeckError);
            if (linerLayoutDeckError != null) {
                LinearLayout linerLayoutDeckHeading = (LinearLayout) rootView.findViewById(R.id.linerLayoutDeckHeading);
                if (linerLayoutDeckHeading != null) {
                    TextView textViewDeckError = (TextView) rootView.findViewById(R.id.textViewDeckError);
                    if (textViewDeckError != null) {
                        TextView textViewDeckHoleNo = (TextView) rootView.findViewById(R.id.textViewDeckHoleNo);
                        if (textViewDeckHoleNo != null) {
                            // The root itself is cast to LinearLayout, so a layout whose root has
                            // another type fails here with ClassCastException.
                            return new ActivityDeckBinding((LinearLayout) rootView, deckList, linerLayoutDeckError, linerLayoutDeckHeading, textViewDeckError, textViewDeckHoleNo);
                        }
                        id = R.id.textViewDeckHoleNo;
                    } else {
                        id = R.id.textViewDeckError;
                    }
                } else {
                    id = R.id.linerLayoutDeckHeading;
                }
            } else {
                id = R.id.linerLayoutDeckError;
            }
        } else {
            id = R.id.deck_list;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
