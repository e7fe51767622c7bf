/*
 * Wraps the density check dialog layout, exposing its title, the measured-density input field with
 * its TextInputLayout, a button, and one further view as final references. Inflating from
 * R.layout.dialog_density_check and binding an existing tree both end in bind. bind resolves the
 * five child views in a fixed order and throws if any is absent, so a constructed binding never
 * holds a null view.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

public final class DialogDensityCheckBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView a;

  @NonNull
  public final MaterialButton dialogDensityCheck;

  @NonNull
  public final TextInputEditText editTextDialogMeasuredDensity;

  @NonNull
  public final TextInputLayout textInputDialogMeasuredDensity;

  @NonNull
  public final TextView textViewDialogDensityCheckTitle;

  /**
   * Only bind calls this, and only after all five lookups have returned non-null.
   */
  private DialogDensityCheckBinding(@NonNull RelativeLayout rootView, @NonNull ImageView a,
      @NonNull MaterialButton dialogDensityCheck,
      @NonNull TextInputEditText editTextDialogMeasuredDensity,
      @NonNull TextInputLayout textInputDialogMeasuredDensity,
      @NonNull TextView textViewDialogDensityCheckTitle) {
    this.rootView = rootView;
    this.a = a;
    this.dialogDensityCheck = dialogDensityCheck;
    this.editTextDialogMeasuredDensity = editTextDialogMeasuredDensity;
    this.textInputDialogMeasuredDensity = textInputDialogMeasuredDensity;
    this.textViewDialogDensityCheckTitle = textViewDialogDensityCheckTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDensityCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDensityCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then attaches by hand, so the returned root is the dialog's own
    // RelativeLayout; attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.dialog_density_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDensityCheckBinding bind(@NonNull View rootView) {
    int id;
    // Same missing-ID pattern as the other bindings: id is reassigned before each lookup, so a
    // break leaves it on the view that failed.
    missingId: {
      id = R.id.a;
      ImageView a = rootView.findViewById(id);
      if (a == null) {
        break missingId;
      }

      id = R.id.dialogDensityCheck;
      MaterialButton dialogDensityCheck = rootView.findViewById(id);
      if (dialogDensityCheck == null) {
        break missingId;
      }

      id = R.id.editTextDialogMeasuredDensity;
      TextInputEditText editTextDialogMeasuredDensity = rootView.findViewById(id);
      if (editTextDialogMeasuredDensity == null) {
        break missingId;
      }

      id = R.id.textInputDialogMeasuredDensity;
      TextInputLayout textInputDialogMeasuredDensity = rootView.findViewById(id);
      if (textInputDialogMeasuredDensity == null) {
        break missingId;
      }

      id = R.id.textViewDialogDensityCheckTitle;
      TextView textViewDialogDensityCheckTitle = rootView.findViewById(id);
      if (textViewDialogDensityCheckTitle == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; a layout with a different root type fails this cast with
      // ClassCastException.
      return new DialogDensityCheckBinding((RelativeLayout) rootView, a, dialogDensityCheck,
          editTextDialogMeasuredDensity, textInputDialogMeasuredDensity,
          textViewDialogDensityCheckTitle);
    }
    // The thrown NullPointerException carries the resource name of the first view not found; it
    // does not come from dereferencing a null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
