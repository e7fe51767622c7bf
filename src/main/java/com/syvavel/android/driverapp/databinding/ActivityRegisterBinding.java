/*
 * Binds the activity_register layout to typed fields: a button, three text fields with their
 * TextInputLayout wrappers, a progress bar, two text views, and the root ConstraintLayout, which
 * is also exposed as container. inflate builds the layout detached, attaches it to the parent if
 * asked, and hands the root to bind. bind looks up the ten child views by ID one after another and
 * constructs the binding only if every lookup succeeds. The first missing view stops the chain and
 * is reported in a NullPointerException.
 */
package com.syvavel.android.driverapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.R;

public final class ActivityRegisterBinding implements ViewBinding {
    public final MaterialButton buttonRegister;
    /**
     * Not looked up by ID: bind fills it with the root view itself, so container and getRoot()
     * return the same object.
     */
    public final ConstraintLayout container;
    public final EditText editTextRegisterCompanyName;
    public final EditText editTextRegisterDescription;
    public final EditText editTextRegisterPassword;
    public final ProgressBar progressBarRegisterLoading;
    public final TextInputLayout textInputRegisterCompanyName;
    public final TextInputLayout textInputRegisterDescription;
    public final TextInputLayout textInputRegisterPassword;
    public final TextView textViewRegisterStatus;
    public final TextView textViewRegisterTitle;
    private final ConstraintLayout rootView;

    /**
     * The constructor is private; instances come only from bind, after every view has been checked
     * as non-null.
     */
    private ActivityRegisterBinding(ConstraintLayout rootView, MaterialButton buttonRegister, ConstraintLayout container, EditText editTextRegisterCompanyName, EditText editTextRegisterDescription, EditText editTextRegisterPassword, ProgressBar progressBarRegisterLoading, TextInputLayout textInputRegisterCompanyName, TextInputLayout textInputRegisterDescription, TextInputLayout textInputRegisterPassword, TextView textViewRegisterStatus, TextView textViewRegisterTitle) {
        this.rootView = rootView;
        this.buttonRegister = buttonRegister;
        this.container = container;
        this.editTextRegisterCompanyName = editTextRegisterCompanyName;
        this.editTextRegisterDescription = editTextRegisterDescription;
        this.editTextRegisterPassword = editTextRegisterPassword;
        this.progressBarRegisterLoading = progressBarRegisterLoading;
        this.textInputRegisterCompanyName = textInputRegisterCompanyName;
        this.textInputRegisterDescription = textInputRegisterDescription;
        this.textInputRegisterPassword = textInputRegisterPassword;
        this.textViewRegisterStatus = textViewRegisterStatus;
        this.textViewRegisterTitle = textViewRegisterTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so no parent layout params are applied and the root is left
        // detached.
        return inflate(inflater, null, false);
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, because attaching would make it return the parent
        // instead of the layout root. addView attaches the root afterward when attachToParent is
        // true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityRegisterBinding bind(View rootView) {
        // Records the ID of the first view that could not be found, for the error message thrown
        // at the end.
        int id;
        MaterialButton buttonRegister = (MaterialButton) rootView.findViewById(R.id.buttonRegister);
        if (buttonRegister != null) {
            // The root is cast to ConstraintLayout before the remaining lookups. A root of another
            // type therefore fails with ClassCastException once the button has been found, before
            // any other child is checked.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            EditText editTextRegisterCompanyName = (EditText) rootView.findViewById(R.id.editTextRegisterCompanyName);
            if (editTextRegisterCompanyName != null) {
                EditText editTextRegisterDescription = (EditText) rootView.findViewById(R.id.editTextRegisterDescription);
                if (editTextRegisterDescription != null) {
                    EditText editTextRegisterPassword = (EditText) rootView.findViewById(R.id.editTextRegisterPassword);
                    if (editTextRegisterPassword != null) {
                        ProgressBar progressBarRegisterLoading = (ProgressBar) rootView.findViewById(R.id.progressBarRegisterLoading);
                        if (progressBarRegisterLoading != null) {
                            // The TextInputLayout wrappers are checked after all three EditText
                            // fields, so when a wrapper and its field are both absent the error
                            // names the EditText.
                            TextInputLayout textInputRegisterCompanyName = (TextInputLayout) rootView.findViewById(R.id.textInputRegisterCompanyName);
                            if (textInputRegisterCompanyName != null) {
                                TextInputLayout textInputRegisterDescription = (TextInputLayout) rootView.findViewById(R.id.textInputRegisterDescription);
                                if (textInputRegisterDescription != null) {
                                    TextInputLayout textInputRegisterPassword = (TextInputLayout) rootView.findViewById(R.id.textInputRegisterPassword);
                                    if (textInputRegisterPassword != null) {
                                        TextView textViewRegisterStatus = (TextView) rootView.findViewById(R.id.textViewRegisterStatus);
                                        if (textViewRegisterStatus != null) {
                                            TextView textViewRegisterTitle = (TextView) rootView.findViewById(R.id.textViewRegisterTitle);
                                            if (textViewRegisterTitle != null) {
                                                // The root is passed twice: once as rootView and
                                                // once as container, through the cast made above.
                                                return new ActivityRegisterBinding((ConstraintLayout) rootView, buttonRegister, constraintLayout, editTextRegisterCompanyName, editTextRegisterDescription, editTextRegisterPassword, progressBarRegisterLoading, textInputRegisterCompanyName, textInputRegisterDescription, textInputRegisterPassword, textViewRegisterStatus, textViewRegisterTitle);
                                            }
                                            id = R.id.textViewRegisterTitle;
                                        } else {
                                            // Each else branch sets id for the lookup that failed
                                            // at its level. For example, with only
                                            // textViewRegisterStatus and textViewRegisterTitle
                                            // missing, the status check fails first and id becomes
                                            // textViewRegisterStatus.
                                            id = R.id.textViewRegisterStatus;
                                        }
                                    } else {
                                        id = R.id.textInputRegisterPassword;
                                    }
                                } else {
                                    id = R.id.textInputRegisterDescription;
                                }
                            } else {
                                id = R.id.textInputRegisterCompanyName;
                            }
                        } else {
                            id = R.id.progressBarRegisterLoading;
                        }
                    } else {
                        id = R.id.editTextRegisterPassword;
                    }
                } else {
                    id = R.id.editTextRegisterDescription;
                }
            } else {
                id = R.id.editTextRegisterCompanyName;
            }
        } else {
            // A missing button is detected before the root is cast, so it is reported even when
            // the root is not a ConstraintLayout.
            id = R.id.buttonRegister;
        }
        // getResourceName expands the ID into its package, type and entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
