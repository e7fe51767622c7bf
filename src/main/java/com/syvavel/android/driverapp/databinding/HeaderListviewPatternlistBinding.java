/*
 * Binds the pattern list header layout: the root LinearLayout, also exposed as
 * listviewPatternListHeader, and a single weight unit label inside it. bind needs only that one
 * lookup to succeed. inflate builds the tree from R.layout.header_listview_patternlist and then
 * delegates to bind.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syvavel.android.driverapp.R;

public final class HeaderListviewPatternlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout listviewPatternListHeader;

  @NonNull
  public final TextView listviewPatternListHeaderWeightUnit;

  private HeaderListviewPatternlistBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listviewPatternListHeader,
      @NonNull TextView listviewPatternListHeaderWeightUnit) {
    this.rootView = rootView;
    this.listviewPatternListHeader = listviewPatternListHeader;
    this.listviewPatternListHeaderWeightUnit = listviewPatternListHeaderWeightUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderListviewPatternlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderListviewPatternlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the header's own root is returned; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.header_listview_patternlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderListviewPatternlistBinding bind(@NonNull View rootView) {
    // Cast rather than looked up because the header is the layout root; rootView and
    // listviewPatternListHeader end up as the same object.
    LinearLayout listviewPatternListHeader = (LinearLayout) rootView;

    int id;
    // With a single required view, the block has one failure exit: the break taken when the weight
    // unit label is missing.
    missingId: {
      id = R.id.listviewPatternListHeaderWeightUnit;
      TextView listviewPatternListHeaderWeightUnit = rootView.findViewById(id);
      if (listviewPatternListHeaderWeightUnit == null) {
        break missingId;
      }

      return new HeaderListviewPatternlistBinding((LinearLayout) rootView, listviewPatternListHeader,
          listviewPatternListHeaderWeightUnit);
    }
    // Converts the missing label's ID to its resource name so the exception message identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
