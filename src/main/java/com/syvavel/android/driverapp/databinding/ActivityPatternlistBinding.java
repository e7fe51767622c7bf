/*
 * Binds the activity_patternlist layout to a root LinearLayout and five children: error and
 * heading layouts, the pattern list, and error and heading text views. inflate creates the layout
 * detached, optionally adds it to the parent, then calls bind. bind finds each child by ID in a
 * fixed order and either returns a binding holding all of them or throws a NullPointerException
 * naming the first ID that was not found.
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

public final class ActivityPatternlistBinding implements ViewBinding {
    public final LinearLayout linerLayoutPatternListError;
    public final LinearLayout linerLayoutPatternListHeading;
    public final ListView patternList;
    private final LinearLayout rootView;
    public final TextView textViewPatternListError;
    public final TextView textViewPatternListHeading;

    private ActivityPatternlistBinding(LinearLayout rootView, LinearLayout linerLayoutPatternListError, LinearLayout linerLayoutPatternListHeading, ListView patternList, TextView textViewPatternListError, TextView textViewPatternListHeading) {
        this.rootView = rootView;
        this.linerLayoutPatternListError = linerLayoutPatternListError;
        this.linerLayoutPatternListHeading = linerLayoutPatternListHeading;
        this.patternList = patternList;
        this.textViewPatternListError = textViewPatternListError;
        this.textViewPatternListHeading = textViewPatternListHeading;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityPatternlistBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach, the returned binding's root stays detached from any
        // view hierarchy.
        return inflate(inflater, null, false);
    }

    public static ActivityPatternlistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching is done by addView so that the
        // inflater returns the layout root, not the parent.
        View root = inflater.inflate(R.layout.activity_patternlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPatternlistBinding bind(View rootView) {
        // Set by whichever check fails first. Checks run error layout, heading layout, list, error
        // text, heading text, so a layout missing only the list and the heading text reports
        // pattern_list.
        int id;
        LinearLayout linerLayoutPatternListError = (LinearLayout) rootView.findViewById(R.id.linerLayoutPatternListError);
        if (linerLayoutPatternListError != null) {
            LinearLayout linerLayoutPatternListHeading = (LinearLayout) rootView.findViewById(R.id.linerLayoutPatternListHeading);
            if (linerLayoutPatternListHeading != null) {
                ListView patternList = (ListView) rootView.findViewById(R.id.pattern_list);
                if (patternList != null) {
                    TextView textViewPatternListError = (TextView) rootView.findViewById(R.id.textViewPatternListError);
                    if (textViewPatternListError != null) {
                        TextView textViewPatternListHeading = (TextView) rootView.findViewById(R.id.textViewPatternListHeading);
                        if (textViewPatternListHeading != null) {
                            // Reached only when all five lookups returned non-null; the root is
                            // cast to LinearLayout here.
                            return new ActivityPatternlistBinding((LinearLayout) rootView, linerLayoutPatternListError, linerLayoutPatternListHeading, patternList, textViewPatternListError, textViewPatternListHeading);
                        }
                        id = R.id.textViewPatternListHeading;
                    } else {
                        id = R.id.textViewPatternListError;
                    }
                } else {
                    id = R.id.pattern_list;
                }
            } else {
                id = R.id.linerLayoutPatternListHeading;
            }
        } else {
            id = R.id.linerLayoutPatternListError;
        }
        // getResourceName turns the numeric ID into its full resource name for the message, and
        // throws if the ID is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
