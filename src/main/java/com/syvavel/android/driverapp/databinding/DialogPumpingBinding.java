/*
 * Binds the pumping dialog layout, mixing required and optional views. bind resolves thirteen
 * child views in a fixed order: ten must exist, and any missing one aborts construction with a
 * NullPointerException naming its ID. The other three are looked up without a check and may be
 * stored as null. Both inflate overloads funnel into bind, and getRoot returns the RelativeLayout
 * the lookups ran against. Callers must null-check the three @Nullable fields before use but may
 * use the rest directly.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.syvavel.android.driverapp.R;

public final class DialogPumpingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView a;

  @NonNull
  public final MaterialButton btnDialog;

  /**
   * Nullable because bind stores whatever findViewById returned, so this is null when the inflated
   * layout has no view with this ID.
   */
  @Nullable
  public final LinearLayout linearLayoutDialogPumpingPatternNo;

  /**
   * Optional in the same way as the pattern-number container; may be null.
   */
  @Nullable
  public final LinearLayout linearLayoutDialogPumpingStemming;

  /**
   * Required, unlike the two neighbouring containers; if it is absent, bind throws instead of
   * constructing.
   */
  @NonNull
  public final LinearLayout linearLayoutDialogPumpingWeight;

  /**
   * Optional; may be null when the layout lacks this ID.
   */
  @Nullable
  public final TextView textViewDialogPumpingDummy;

  @NonNull
  public final TextView textViewDialogPumpingHoleNo;

  @NonNull
  public final TextView textViewDialogPumpingPatternNo;

  @NonNull
  public final TextView textViewDialogPumpingStemming;

  @NonNull
  public final TextView textViewDialogPumpingStemmingUnit;

  @NonNull
  public final TextView textViewDialogPumpingTitle;

  @NonNull
  public final TextView textViewDialogPumpingWeight;

  @NonNull
  public final TextView textViewDialogPumpingWeightUnit;

  private DialogPumpingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView a,
      @NonNull MaterialButton btnDialog,
      @Nullable LinearLayout linearLayoutDialogPumpingPatternNo,
      @Nullable LinearLayout linearLayoutDialogPumpingStemming,
      @NonNull LinearLayout linearLayoutDialogPumpingWeight,
      @Nullable TextView textViewDialogPumpingDummy,
      @NonNull TextView textViewDialogPumpingHoleNo,
      @NonNull TextView textViewDialogPumpingPatternNo,
      @NonNull TextView textViewDialogPumpingStemming,
      @NonNull TextView textViewDialogPumpingStemmingUnit,
      @NonNull TextView textViewDialogPumpingTitle,
      @NonNull TextView textViewDialogPumpingWeight,
      @NonNull TextView textViewDialogPumpingWeightUnit) {
    this.rootView = rootView;
    this.a = a;
    this.btnDialog = btnDialog;
    this.linearLayoutDialogPumpingPatternNo = linearLayoutDialogPumpingPatternNo;
    this.linearLayoutDialogPumpingStemming = linearLayoutDialogPumpingStemming;
    this.linearLayoutDialogPumpingWeight = linearLayoutDialogPumpingWeight;
    this.textViewDialogPumpingDummy = textViewDialogPumpingDummy;
    this.textViewDialogPumpingHoleNo = textViewDialogPumpingHoleNo;
    this.textViewDialogPumpingPatternNo = textViewDialogPumpingPatternNo;
    this.textViewDialogPumpingStemming = textViewDialogPumpingStemming;
    this.textViewDialogPumpingStemmingUnit = textViewDialogPumpingStemmingUnit;
    this.textViewDialogPumpingTitle = textViewDialogPumpingTitle;
    this.textViewDialogPumpingWeight = textViewDialogPumpingWeight;
    this.textViewDialogPumpingWeightUnit = textViewDialogPumpingWeightUnit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPumpingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPumpingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the dialog's root comes back, then attaches manually;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pumping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPumpingBinding bind(@NonNull View rootView) {
    int id;
    // Only the required lookups assign id and break out of this block, so the error reports a
    // required view and never one of the optional ones.
    missingId: {
      id = R.id.a;
      ImageView a = rootView.findViewById(id);
      if (a == null) {
        break missingId;
      }

      id = R.id.btn_dialog;
      MaterialButton btnDialog = rootView.findViewById(id);
      if (btnDialog == null) {
        break missingId;
      }

      // Optional views: present only in some layout variants
      LinearLayout linearLayoutDialogPumpingPatternNo = rootView.findViewById(R.id.linearLayoutDialogPumpingPatternNo);

      // Neither checked nor assigned to id, since a missing optional view must not abort the
      // binding.
      LinearLayout linearLayoutDialogPumpingStemming = rootView.findViewById(R.id.linearLayoutDialogPumpingStemming);

      id = R.id.linearLayoutDialogPumpingWeight;
      LinearLayout linearLayoutDialogPumpingWeight = rootView.findViewById(id);
      if (linearLayoutDialogPumpingWeight == null) {
        break missingId;
      }

      // Optional like the two containers above; a null result is passed straight to the
      // constructor.
      TextView textViewDialogPumpingDummy = rootView.findViewById(R.id.textViewDialogPumpingDummy);

      id = R.id.textViewDialogPumpingHoleNo;
      TextView textViewDialogPumpingHoleNo = rootView.findViewById(id);
      if (textViewDialogPumpingHoleNo == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingPatternNo;
      TextView textViewDialogPumpingPatternNo = rootView.findViewById(id);
      if (textViewDialogPumpingPatternNo == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingStemming;
      TextView textViewDialogPumpingStemming = rootView.findViewById(id);
      if (textViewDialogPumpingStemming == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingStemmingUnit;
      TextView textViewDialogPumpingStemmingUnit = rootView.findViewById(id);
      if (textViewDialogPumpingStemmingUnit == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingTitle;
      TextView textViewDialogPumpingTitle = rootView.findViewById(id);
      if (textViewDialogPumpingTitle == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingWeight;
      TextView textViewDialogPumpingWeight = rootView.findViewById(id);
      if (textViewDialogPumpingWeight == null) {
        break missingId;
      }

      id = R.id.textViewDialogPumpingWeightUnit;
      TextView textViewDialogPumpingWeightUnit = rootView.findViewById(id);
      if (textViewDialogPumpingWeightUnit == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root and throws ClassCastException for any other root
      // type.
      return new DialogPumpingBinding((RelativeLayout) rootView, a, btnDialog,
          linearLayoutDialogPumpingPatternNo, linearLayoutDialogPumpingStemming,
          linearLayoutDialogPumpingWeight, textViewDialogPumpingDummy, textViewDialogPumpingHoleNo,
          textViewDialogPumpingPatternNo, textViewDialogPumpingStemming,
          textViewDialogPumpingStemmingUnit, textViewDialogPumpingTitle, textViewDialogPumpingWeight,
          textViewDialogPumpingWeightUnit);
    }
    // Reached only when one of the ten required lookups breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
