/*
 * Binds one row of the accessory list: a delete ImageView and four TextViews inside a
 * ConstraintLayout root. inflate creates the row from R.layout.item_accessorylist and passes it to
 * bind, which requires all five views and throws naming the first absent ID. Passing a parent with
 * attachToParent false gives the row layout parameters from that parent without adding it.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syvavel.android.driverapp.R;

public final class ItemAccessorylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageView rather than a button widget; this binding sets no click listener, so any
   * delete action must be attached by the caller.
   */
  @NonNull
  public final ImageView buttonAccessoryListDelete;

  @NonNull
  public final TextView tvAccessoryListDescription;

  @NonNull
  public final TextView tvAccessoryListNoQuantity;

  @NonNull
  public final TextView tvAccessoryListNotes;

  @NonNull
  public final TextView tvAccessoryListType;

  /**
   * Reached only from bind, after each of the five child lookups has returned non-null.
   */
  private ItemAccessorylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonAccessoryListDelete, @NonNull TextView tvAccessoryListDescription,
      @NonNull TextView tvAccessoryListNoQuantity, @NonNull TextView tvAccessoryListNotes,
      @NonNull TextView tvAccessoryListType) {
    this.rootView = rootView;
    this.buttonAccessoryListDelete = buttonAccessoryListDelete;
    this.tvAccessoryListDescription = tvAccessoryListDescription;
    this.tvAccessoryListNoQuantity = tvAccessoryListNoQuantity;
    this.tvAccessoryListNotes = tvAccessoryListNotes;
    this.tvAccessoryListType = tvAccessoryListType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccessorylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccessorylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the row manually only when asked; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_accessorylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccessorylistBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves it on the failing view and the thrown
    // message names that exact ID.
    missingId: {
      id = R.id.buttonAccessoryListDelete;
      ImageView buttonAccessoryListDelete = rootView.findViewById(id);
      if (buttonAccessoryListDelete == null) {
        break missingId;
      }

      id = R.id.tvAccessoryListDescription;
      TextView tvAccessoryListDescription = rootView.findViewById(id);
      if (tvAccessoryListDescription == null) {
        break missingId;
      }

      id = R.id.tvAccessoryListNoQuantity;
      TextView tvAccessoryListNoQuantity = rootView.findViewById(id);
      if (tvAccessoryListNoQuantity == null) {
        break missingId;
      }

      id = R.id.tvAccessoryListNotes;
      TextView tvAccessoryListNotes = rootView.findViewById(id);
      if (tvAccessoryListNotes == null) {
        break missingId;
      }

      id = R.id.tvAccessoryListType;
      TextView tvAccessoryListType = rootView.findViewById(id);
      if (tvAccessoryListType == null) {
        break missingId;
      }

      // The cast requires the row's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemAccessorylistBinding((ConstraintLayout) rootView, buttonAccessoryListDelete,
          tvAccessoryListDescription, tvAccessoryListNoQuantity, tvAccessoryListNotes,
          tvAccessoryListType);
    }
    // Reached only through a break; resolves the numeric ID to its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
