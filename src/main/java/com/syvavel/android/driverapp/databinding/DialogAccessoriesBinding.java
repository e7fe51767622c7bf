/*
 * Holds direct references to the views of the accessories dialog layout, so callers can read and
 * fill them without repeated lookups. Both inflate overloads build the view tree from
 * R.layout.dialog_accessories and hand its root to bind. bind looks up all eight child views by ID
 * and constructs the instance only when every one is found; otherwise it throws. Every field is
 * final and set once in the private constructor, so a binding keeps pointing at the tree it was
 * built from. getRoot returns that tree's ConstraintLayout root for use as the dialog content.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

public final class DialogAccessoriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonAccessoryDialogCancel;

  @NonNull
  public final MaterialButton buttonAccessoryDialogOk;

  @NonNull
  public final Spinner spinnerAccessoryDialogList;

  @NonNull
  public final TextInputLayout textInputAccessoryDialogNotes;

  @NonNull
  public final TextInputLayout textInputAccessoryQuantity;

  /**
   * Declared as EditText rather than plain TextView, so this view accepts typed input; its text is
   * whatever the user entered for quantity.
   */
  @NonNull
  public final EditText textViewAccesoryDialogQuantity;

  @NonNull
  public final TextView textViewAccessoryDialogTitle;

  @NonNull
  public final EditText textViewAccessoryrDialogNotes;

  private DialogAccessoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonAccessoryDialogCancel,
      @NonNull MaterialButton buttonAccessoryDialogOk, @NonNull Spinner spinnerAccessoryDialogList,
      @NonNull TextInputLayout textInputAccessoryDialogNotes,
      @NonNull TextInputLayout textInputAccessoryQuantity,
      @NonNull EditText textViewAccesoryDialogQuantity,
      @NonNull TextView textViewAccessoryDialogTitle,
      @NonNull EditText textViewAccessoryrDialogNotes) {
    this.rootView = rootView;
    this.buttonAccessoryDialogCancel = buttonAccessoryDialogCancel;
    this.buttonAccessoryDialogOk = buttonAccessoryDialogOk;
    this.spinnerAccessoryDialogList = spinnerAccessoryDialogList;
    this.textInputAccessoryDialogNotes = textInputAccessoryDialogNotes;
    this.textInputAccessoryQuantity = textInputAccessoryQuantity;
    this.textViewAccesoryDialogQuantity = textViewAccesoryDialogQuantity;
    this.textViewAccessoryDialogTitle = textViewAccessoryDialogTitle;
    this.textViewAccessoryrDialogNotes = textViewAccessoryrDialogNotes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccessoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccessoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches manually afterwards, so the call
    // returns the layout's own root rather than the parent; a non-null parent still supplies
    // layout parameters. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_accessories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccessoriesBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the ID just searched, so
    // the error below names exactly the first missing view. The lookup order therefore decides
    // which ID is reported when several views are absent.
    missingId: {
      id = R.id.buttonAccessoryDialogCancel;
      MaterialButton buttonAccessoryDialogCancel = rootView.findViewById(id);
      if (buttonAccessoryDialogCancel == null) {
        break missingId;
      }

      id = R.id.buttonAccessoryDialogOk;
      MaterialButton buttonAccessoryDialogOk = rootView.findViewById(id);
      if (buttonAccessoryDialogOk == null) {
        break missingId;
      }

      id = R.id.spinnerAccessoryDialogList;
      Spinner spinnerAccessoryDialogList = rootView.findViewById(id);
      if (spinnerAccessoryDialogList == null) {
        break missingId;
      }

      id = R.id.textInputAccessoryDialogNotes;
      TextInputLayout textInputAccessoryDialogNotes = rootView.findViewById(id);
      if (textInputAccessoryDialogNotes == null) {
        break missingId;
      }

      id = R.id.textInputAccessoryQuantity;
      TextInputLayout textInputAccessoryQuantity = rootView.findViewById(id);
      if (textInputAccessoryQuantity == null) {
        break missingId;
      }

      id = R.id.textViewAccesoryDialogQuantity;
      EditText textViewAccesoryDialogQuantity = rootView.findViewById(id);
      if (textViewAccesoryDialogQuantity == null) {
        break missingId;
      }

      id = R.id.textViewAccessoryDialogTitle;
      TextView textViewAccessoryDialogTitle = rootView.findViewById(id);
      if (textViewAccessoryDialogTitle == null) {
        break missingId;
      }

      id = R.id.textViewAccessoryrDialogNotes;
      EditText textViewAccessoryrDialogNotes = rootView.findViewById(id);
      if (textViewAccessoryrDialogNotes == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type raises
      // ClassCastException here, after all lookups have succeeded.
      return new DialogAccessoriesBinding((ConstraintLayout) rootView,
          buttonAccessoryDialogCancel, buttonAccessoryDialogOk, spinnerAccessoryDialogList,
          textInputAccessoryDialogNotes, textInputAccessoryQuantity,
          textViewAccesoryDialogQuantity, textViewAccessoryDialogTitle,
          textViewAccessoryrDialogNotes);
    }
    // Reached only through a break. Converts the numeric ID to its full resource name, for example
    // com.syvavel.android.driverapp:id/buttonAccessoryDialogOk, so the message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
