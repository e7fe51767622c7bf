/*
 * Binds the list header row layout, whose root LinearLayout doubles as the listviewHeader field,
 * together with the three unit labels inside it. bind casts the root first, then looks up the
 * three TextViews in order. If one is missing, it throws with that view's resource name. inflate
 * builds the tree from R.layout.header_listview before calling bind, optionally adding it to a
 * parent.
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

public final class HeaderListviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root to both, so there is no separate lookup
   * for this view.
   */
  @NonNull
  public final LinearLayout listviewHeader;

  @NonNull
  public final TextView listviewHeaderDeckingUnit;

  @NonNull
  public final TextView listviewHeaderHeightUnit;

  @NonNull
  public final TextView listviewHeaderWeightUnit;

  private HeaderListviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listviewHeader, @NonNull TextView listviewHeaderDeckingUnit,
      @NonNull TextView listviewHeaderHeightUnit, @NonNull TextView listviewHeaderWeightUnit) {
    this.rootView = rootView;
    this.listviewHeader = listviewHeader;
    this.listviewHeaderDeckingUnit = listviewHeaderDeckingUnit;
    this.listviewHeaderHeightUnit = listviewHeaderHeightUnit;
    this.listviewHeaderWeightUnit = listviewHeaderWeightUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches only on request; passing attachToParent true with a null
    // parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.header_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderListviewBinding bind(@NonNull View rootView) {
    // The root itself is the header view, so it is cast rather than searched for; a root that is
    // not a LinearLayout throws ClassCastException before any child lookup.
    LinearLayout listviewHeader = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.listviewHeaderDeckingUnit;
      TextView listviewHeaderDeckingUnit = rootView.findViewById(id);
      if (listviewHeaderDeckingUnit == null) {
        break missingId;
      }

      id = R.id.listviewHeaderHeightUnit;
      TextView listviewHeaderHeightUnit = rootView.findViewById(id);
      if (listviewHeaderHeightUnit == null) {
        break missingId;
      }

      id = R.id.listviewHeaderWeightUnit;
      TextView listviewHeaderWeightUnit = rootView.findViewById(id);
      if (listviewHeaderWeightUnit == null) {
        break missingId;
      }

      // rootView is cast a second time here; it yields the same object already held in
      // listviewHeader.
      return new HeaderListviewBinding((LinearLayout) rootView, listviewHeader,
          listviewHeaderDeckingUnit, listviewHeaderHeightUnit, listviewHeaderWeightUnit);
    }
    // id holds the ID of the first unit label that was not found, turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
