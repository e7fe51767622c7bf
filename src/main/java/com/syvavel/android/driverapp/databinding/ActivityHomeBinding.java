/*
 * Holds typed references to the views of the activity_home layout, so callers can reach them
 * without their own findViewById calls. Callers get an instance from one of the two inflate
 * methods, which inflate the layout and pass its root to bind, or they call bind directly on a
 * view already built from that layout. bind looks up each view by ID under the root and stops at
 * the first required one that is absent, throwing a NullPointerException that names it; otherwise
 * it passes every reference to the private constructor, which stores them in final fields. Only
 * depthGroup may be null, and the root must be a ConstraintLayout, because both container and
 * getRoot return it.
 */
package com.syvavel.android.driverapp.databinding;

import com.syvavel.android.driverapp.R;

/**
 * Instances do not change after construction: every field is final and set once by the private
 * constructor, which only bind calls, so a binding is either complete or never returned.
 */
public final class ActivityHomeBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot. The public container field holds the same
   * object, so either can be used to attach or show the layout.
   */
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * A Material button; no click listener is attached here, so any behaviour comes from the code
   * that holds the binding.
   */
  @androidx.annotation.NonNull
  public final com.google.android.material.button.MaterialButton buttonHomeSet;

  /**
   * A ConstraintLayout Group draws nothing itself. Changing its visibility or elevation applies to
   * the views whose IDs the layout lists for it, and the layout file, not this class, decides
   * which views those are.
   */
  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.Group checkBoxGroup;

  /**
   * Each checkbox field is found by its own ID, and bind fails if any one is absent. Removing a
   * checkbox from the layout therefore also requires removing its field, its lookup and its
   * constructor parameter here.
   */
  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeCleanout;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeCollapsed;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeCracked;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeDecked;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeOverBurden;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeReDrill;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeStart;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeTacked;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeTopLoaded;

  @androidx.annotation.NonNull
  public final android.widget.CheckBox checkBoxHomeWet;

  /**
   * constraintLayout1 to constraintLayout3 are looked up below the root and are separate from
   * container, which is the root itself.
   */
  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout1;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout2;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout3;

  /**
   * Not looked up by ID: bind fills it with the root view cast to ConstraintLayout, so it is
   * always the same object that getRoot returns.
   */
  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout container;

  /**
   * The only field marked Nullable. bind stores whatever the lookup returns without checking it,
   * so code that uses this group must test for null first, or a layout without the group will
   * crash at that call.
   */
  @androidx.annotation.Nullable
  public final androidx.constraintlayout.widget.Group depthGroup;

  /**
   * The three floating action buttons are all required, and none gets a listener from this class.
   */
  @androidx.annotation.NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeAddAccessory;

  @androidx.annotation.NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeAddImage;

  @androidx.annotation.NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeCopyAccessory;

  /**
   * Typed as ConstraintLayout rather than as a plain View, so callers can use ConstraintLayout
   * methods on it without a cast.
   */
  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout history;

  @androidx.annotation.NonNull
  public final android.widget.ImageView imageViewHomeLogo;

  /**
   * A ListView shows no rows until an adapter is set on it, and nothing here sets one.
   */
  @androidx.annotation.NonNull
  public final android.widget.ListView listViewHomeAccessories;

  /**
   * Held on its own. Any RadioGroup that contains it has no field here, so checking or unchecking
   * it goes through this reference alone.
   */
  @androidx.annotation.NonNull
  public final android.widget.RadioButton radioButtonDifferentialGps;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.Group stemmingGroup;

  /**
   * TextInputLayout carries the hint, the error text and the helper text. The typed text belongs
   * to the EditText it wraps, which can be reached through getEditText().
   */
  @androidx.annotation.NonNull
  public final com.google.android.material.textfield.TextInputLayout textInputHomeDeckNo;

  @androidx.annotation.NonNull
  public final com.google.android.material.textfield.TextInputLayout textInputHomeDepth;

  @androidx.annotation.NonNull
  public final com.google.android.material.textfield.TextInputLayout textInputHomeHoleNo;

  @androidx.annotation.NonNull
  public final com.google.android.material.textfield.TextInputLayout textInputHomeManualEntry;

  @androidx.annotation.NonNull
  public final com.google.android.material.textfield.TextInputLayout textInputHomeNotes;

  @androidx.annotation.NonNull
  public final com.google.android.material.textfield.TextInputLayout textInputHomePatternNoNo;

  @androidx.annotation.NonNull
  public final com.google.android.material.textfield.TextInputLayout textInputHomeStemming;

  @androidx.annotation.NonNull
  public final com.google.android.material.textfield.TextInputLayout textInputHomeWaterDepth;

  /**
   * A plain TextView, so it can show text but not take input.
   */
  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeAdjDesignWeight;

  /**
   * Declared as EditText despite the textView prefix, so it takes input and getText returns an
   * Editable.
   */
  @androidx.annotation.NonNull
  public final android.widget.EditText textViewHomeDeckNo;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeDeckNoSlash;

  /**
   * Also an EditText, which makes it editable even though its name begins with textView.
   */
  @androidx.annotation.NonNull
  public final android.widget.EditText textViewHomeDepth;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeDepthDesign;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeDepthtSlash;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeDesignWeight;

  /**
   * textViewHomeHistoryH1 to H3 and P1 to P3 are six separate TextViews, and bind requires each
   * one.
   */
  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeHistoryH1;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeHistoryH2;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeHistoryH3;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeHistoryP1;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeHistoryP2;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeHistoryP3;

  /**
   * An EditText, so it is editable like the deck and depth fields.
   */
  @androidx.annotation.NonNull
  public final android.widget.EditText textViewHomeHoleNo;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeMode;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeNoDecks;

  @androidx.annotation.NonNull
  public final android.widget.EditText textViewHomeNotes;

  /**
   * An AutoCompleteTextView shows suggestions only after an adapter is set on it with setAdapter.
   * This field only holds the reference.
   */
  @androidx.annotation.NonNull
  public final android.widget.AutoCompleteTextView textViewHomePatternNo;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeProductType;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeStatus;

  /**
   * An EditText, unlike the neighbouring stemming TextViews, which only display text.
   */
  @androidx.annotation.NonNull
  public final android.widget.EditText textViewHomeStemming;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeStemmingAdj;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeStemmingAdjSlash;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeStemmingDesign;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeStemmingSlash;

  /**
   * An EditText for input; its wrapping TextInputLayout is a separate field.
   */
  @androidx.annotation.NonNull
  public final android.widget.EditText textViewHomeWaterDepth;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeWeightSlash;

  @androidx.annotation.NonNull
  public final android.widget.TextView textViewHomeWeightUnit;

  /**
   * An EditText; the name is used exactly as it stands and must match its ID and its constructor
   * parameter.
   */
  @androidx.annotation.NonNull
  public final android.widget.EditText textViewHometManualEntry;

  /**
   * Private, so instances come only from bind. It checks nothing and relies on bind to have
   * rejected missing required views. The parameter order must match the argument order in bind
   * exactly: many neighbouring parameters share a type, so swapping two would still compile but
   * would put the wrong view in a field.
   */
  private ActivityHomeBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull com.google.android.material.button.MaterialButton buttonHomeSet,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.Group checkBoxGroup,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeCleanout,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeCollapsed,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeCracked,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeDecked,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeOverBurden,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeReDrill,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeStart,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeTacked,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeTopLoaded,
      @androidx.annotation.NonNull android.widget.CheckBox checkBoxHomeWet,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout constraintLayout1,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout constraintLayout2,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout constraintLayout3,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout container,
      @androidx.annotation.Nullable androidx.constraintlayout.widget.Group depthGroup,
      @androidx.annotation.NonNull com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeAddAccessory,
      @androidx.annotation.NonNull com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeAddImage,
      @androidx.annotation.NonNull com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeCopyAccessory,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout history,
      @androidx.annotation.NonNull android.widget.ImageView imageViewHomeLogo,
      @androidx.annotation.NonNull android.widget.ListView listViewHomeAccessories,
      @androidx.annotation.NonNull android.widget.RadioButton radioButtonDifferentialGps,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.Group stemmingGroup,
      @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout textInputHomeDeckNo,
      @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout textInputHomeDepth,
      @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout textInputHomeHoleNo,
      @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout textInputHomeManualEntry,
      @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout textInputHomeNotes,
      @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout textInputHomePatternNoNo,
      @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout textInputHomeStemming,
      @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout textInputHomeWaterDepth,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeAdjDesignWeight,
      @androidx.annotation.NonNull android.widget.EditText textViewHomeDeckNo,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeDeckNoSlash,
      @androidx.annotation.NonNull android.widget.EditText textViewHomeDepth,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeDepthDesign,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeDepthtSlash,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeDesignWeight,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeHistoryH1,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeHistoryH2,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeHistoryH3,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeHistoryP1,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeHistoryP2,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeHistoryP3,
      @androidx.annotation.NonNull android.widget.EditText textViewHomeHoleNo,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeMode,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeNoDecks,
      @androidx.annotation.NonNull android.widget.EditText textViewHomeNotes,
      @androidx.annotation.NonNull android.widget.AutoCompleteTextView textViewHomePatternNo,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeProductType,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeStatus,
      @androidx.annotation.NonNull android.widget.EditText textViewHomeStemming,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeStemmingAdj,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeStemmingAdjSlash,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeStemmingDesign,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeStemmingSlash,
      @androidx.annotation.NonNull android.widget.EditText textViewHomeWaterDepth,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeWeightSlash,
      @androidx.annotation.NonNull android.widget.TextView textViewHomeWeightUnit,
      @androidx.annotation.NonNull android.widget.EditText textViewHometManualEntry) {
    // Each assignment copies one parameter into the field of the same name. depthGroup is the only
    // argument that may arrive as null.
    this.rootView = rootView;
    this.buttonHomeSet = buttonHomeSet;
    this.checkBoxGroup = checkBoxGroup;
    this.checkBoxHomeCleanout = checkBoxHomeCleanout;
    this.checkBoxHomeCollapsed = checkBoxHomeCollapsed;
    this.checkBoxHomeCracked = checkBoxHomeCracked;
    this.checkBoxHomeDecked = checkBoxHomeDecked;
    this.checkBoxHomeOverBurden = checkBoxHomeOverBurden;
    this.checkBoxHomeReDrill = checkBoxHomeReDrill;
    this.checkBoxHomeStart = checkBoxHomeStart;
    this.checkBoxHomeTacked = checkBoxHomeTacked;
    this.checkBoxHomeTopLoaded = checkBoxHomeTopLoaded;
    this.checkBoxHomeWet = checkBoxHomeWet;
    this.constraintLayout1 = constraintLayout1;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    // When built by bind this is the same object as rootView, because bind passes the cast root
    // for both.
    this.container = container;
    // Stores null as it is when the layout has no depthGroup.
    this.depthGroup = depthGroup;
    this.fabHomeAddAccessory = fabHomeAddAccessory;
    this.fabHomeAddImage = fabHomeAddImage;
    this.fabHomeCopyAccessory = fabHomeCopyAccessory;
    this.history = history;
    this.imageViewHomeLogo = imageViewHomeLogo;
    this.listViewHomeAccessories = listViewHomeAccessories;
    this.radioButtonDifferentialGps = radioButtonDifferentialGps;
    this.stemmingGroup = stemmingGroup;
    this.textInputHomeDeckNo = textInputHomeDeckNo;
    this.textInputHomeDepth = textInputHomeDepth;
    this.textInputHomeHoleNo = textInputHomeHoleNo;
    this.textInputHomeManualEntry = textInputHomeManualEntry;
    this.textInputHomeNotes = textInputHomeNotes;
    this.textInputHomePatternNoNo = textInputHomePatternNoNo;
    this.textInputHomeStemming = textInputHomeStemming;
    this.textInputHomeWaterDepth = textInputHomeWaterDepth;
    this.textViewHomeAdjDesignWeight = textViewHomeAdjDesignWeight;
    this.textViewHomeDeckNo = textViewHomeDeckNo;
    this.textViewHomeDeckNoSlash = textViewHomeDeckNoSlash;
    this.textViewHomeDepth = textViewHomeDepth;
    this.textViewHomeDepthDesign = textViewHomeDepthDesign;
    this.textViewHomeDepthtSlash = textViewHomeDepthtSlash;
    this.textViewHomeDesignWeight = textViewHomeDesignWeight;
    this.textViewHomeHistoryH1 = textViewHomeHistoryH1;
    this.textViewHomeHistoryH2 = textViewHomeHistoryH2;
    this.textViewHomeHistoryH3 = textViewHomeHistoryH3;
    this.textViewHomeHistoryP1 = textViewHomeHistoryP1;
    this.textViewHomeHistoryP2 = textViewHomeHistoryP2;
    this.textViewHomeHistoryP3 = textViewHomeHistoryP3;
    this.textViewHomeHoleNo = textViewHomeHoleNo;
    this.textViewHomeMode = textViewHomeMode;
    this.textViewHomeNoDecks = textViewHomeNoDecks;
    this.textViewHomeNotes = textViewHomeNotes;
    this.textViewHomePatternNo = textViewHomePatternNo;
    this.textViewHomeProductType = textViewHomeProductType;
    this.textViewHomeStatus = textViewHomeStatus;
    this.textViewHomeStemming = textViewHomeStemming;
    this.textViewHomeStemmingAdj = textViewHomeStemmingAdj;
    this.textViewHomeStemmingAdjSlash = textViewHomeStemmingAdjSlash;
    this.textViewHomeStemmingDesign = textViewHomeStemmingDesign;
    this.textViewHomeStemmingSlash = textViewHomeStemmingSlash;
    this.textViewHomeWaterDepth = textViewHomeWaterDepth;
    this.textViewHomeWeightSlash = textViewHomeWeightSlash;
    this.textViewHomeWeightUnit = textViewHomeWeightUnit;
    this.textViewHometManualEntry = textViewHometManualEntry;
  }

  /**
   * Implements ViewBinding and narrows the return type to ConstraintLayout, so callers get the
   * root without a cast, for example in setContentView(binding.getRoot()).
   */
  @Override
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form for callers with no parent view. The root is neither attached nor given LayoutParams from
   * a parent, so the caller adds it itself, for example through setContentView.
   */
  @androidx.annotation.NonNull
  public static ActivityHomeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call throws NullPointerException before bind runs.
   */
  @androidx.annotation.NonNull
  public static ActivityHomeBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot always false and attaches separately. With true, LayoutInflater
    // would return the parent instead of the layout's own root, and bind needs that root. Passing
    // parent still lets the inflater build LayoutParams of the parent's type from the root's
    // layout attributes.
    android.view.View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // Attaches the new root before binding. Its parent is still unset at this point, because the
      // inflater was told not to attach it.
      parent.addView(root);
    }
    // bind runs on the fresh root, so a layout missing a required ID fails here with the exception
    // thrown by bind.
    return bind(root);
  }

  /**
   * Can also bind a view inflated elsewhere, as long as it is a ConstraintLayout with the same
   * IDs. Lookups run in field order under rootView, and findViewById also matches rootView itself.
   * At the first required view not found, control leaves the labeled block for the error path, so
   * a partly filled binding is never returned.
   */
  @androidx.annotation.NonNull
  public static ActivityHomeBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    // Declared outside the block so its last value survives a break and identifies the lookup that
    // failed.
    int id;
    // A labeled block used as a forward jump: each break skips past the return to the error path
    // after the block. The label and the later String missingId share a name without clashing,
    // because Java keeps labels and variables in separate namespaces.
    missingId: {
      // id is set before each lookup rather than after, so when a check fails, id already holds
      // that view's ID.
      id = R.id.buttonHomeSet;
      // The generic return of findViewById is inferred as MaterialButton here. A view with this ID
      // but a different type fails with ClassCastException at this assignment, not with the
      // missing-view error.
      com.google.android.material.button.MaterialButton buttonHomeSet = rootView.findViewById(id);
      // The first null ends the search and later views are never looked up, so only one ID is
      // reported. If buttonHomeSet and checkBoxGroup were both absent, the message would name
      // buttonHomeSet alone.
      if (buttonHomeSet == null) {
        break missingId;
      }

      // A Group is itself a View, so findViewById finds it like any widget, and its absence is an
      // error just as it is for a visible control.
      id = R.id.checkBoxGroup;
      androidx.constraintlayout.widget.Group checkBoxGroup = rootView.findViewById(id);
      if (checkBoxGroup == null) {
        break missingId;
      }

      // The checkbox lookups repeat the same pattern. Their order only decides which ID is
      // reported first when several are missing.
      id = R.id.checkBoxHomeCleanout;
      android.widget.CheckBox checkBoxHomeCleanout = rootView.findViewById(id);
      if (checkBoxHomeCleanout == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeCollapsed;
      android.widget.CheckBox checkBoxHomeCollapsed = rootView.findViewById(id);
      if (checkBoxHomeCollapsed == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeCracked;
      android.widget.CheckBox checkBoxHomeCracked = rootView.findViewById(id);
      if (checkBoxHomeCracked == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeDecked;
      android.widget.CheckBox checkBoxHomeDecked = rootView.findViewById(id);
      if (checkBoxHomeDecked == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeOverBurden;
      android.widget.CheckBox checkBoxHomeOverBurden = rootView.findViewById(id);
      if (checkBoxHomeOverBurden == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeReDrill;
      android.widget.CheckBox checkBoxHomeReDrill = rootView.findViewById(id);
      if (checkBoxHomeReDrill == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeStart;
      android.widget.CheckBox checkBoxHomeStart = rootView.findViewById(id);
      if (checkBoxHomeStart == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeTacked;
      android.widget.CheckBox checkBoxHomeTacked = rootView.findViewById(id);
      if (checkBoxHomeTacked == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeTopLoaded;
      android.widget.CheckBox checkBoxHomeTopLoaded = rootView.findViewById(id);
      if (checkBoxHomeTopLoaded == null) {
        break missingId;
      }

      id = R.id.checkBoxHomeWet;
      android.widget.CheckBox checkBoxHomeWet = rootView.findViewById(id);
      if (checkBoxHomeWet == null) {
        break missingId;
      }

      // These nested layouts must each carry their own ID. The root's ID does not count for them,
      // since the root fills container without any lookup.
      id = R.id.constraintLayout1;
      androidx.constraintlayout.widget.ConstraintLayout constraintLayout1 = rootView.findViewById(id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      androidx.constraintlayout.widget.ConstraintLayout constraintLayout2 = rootView.findViewById(id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      androidx.constraintlayout.widget.ConstraintLayout constraintLayout3 = rootView.findViewById(id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      // No lookup here, so container can never be missing. The cast throws ClassCastException if
      // the view given to bind is not a ConstraintLayout, but only after every earlier lookup has
      // succeeded; a non-ConstraintLayout root that also lacks buttonHomeSet reports the missing
      // view instead.
      androidx.constraintlayout.widget.ConstraintLayout container = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

      // Optional view: not present in every layout variant
      androidx.constraintlayout.widget.Group depthGroup = rootView.findViewById(R.id.depthGroup);

      // The depthGroup lookup above does not update id, so no missing-view error can ever name it.
      // Between that lookup and this line, id still holds constraintLayout3.
      id = R.id.fabHomeAddAccessory;
      com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeAddAccessory = rootView.findViewById(id);
      if (fabHomeAddAccessory == null) {
        break missingId;
      }

      id = R.id.fabHomeAddImage;
      com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeAddImage = rootView.findViewById(id);
      if (fabHomeAddImage == null) {
        break missingId;
      }

      id = R.id.fabHomeCopyAccessory;
      com.google.android.material.floatingactionbutton.FloatingActionButton fabHomeCopyAccessory = rootView.findViewById(id);
      if (fabHomeCopyAccessory == null) {
        break missingId;
      }

      // history is required and cast to ConstraintLayout here, so a view of another type with this
      // ID fails at the assignment.
      id = R.id.history;
      androidx.constraintlayout.widget.ConstraintLayout history = rootView.findViewById(id);
      if (history == null) {
        break missingId;
      }

      id = R.id.imageViewHomeLogo;
      android.widget.ImageView imageViewHomeLogo = rootView.findViewById(id);
      if (imageViewHomeLogo == null) {
        break missingId;
      }

      // Found by ID only; whether an adapter is set is not checked here.
      id = R.id.listViewHomeAccessories;
      android.widget.ListView listViewHomeAccessories = rootView.findViewById(id);
      if (listViewHomeAccessories == null) {
        break missingId;
      }

      id = R.id.radioButtonDifferentialGps;
      android.widget.RadioButton radioButtonDifferentialGps = rootView.findViewById(id);
      if (radioButtonDifferentialGps == null) {
        break missingId;
      }

      // Unlike depthGroup, this Group is required and breaks out when absent.
      id = R.id.stemmingGroup;
      androidx.constraintlayout.widget.Group stemmingGroup = rootView.findViewById(id);
      if (stemmingGroup == null) {
        break missingId;
      }

      // The TextInputLayout lookups run before the EditText lookups. A layout missing both a
      // wrapper and a text field therefore reports the wrapper.
      id = R.id.textInputHomeDeckNo;
      com.google.android.material.textfield.TextInputLayout textInputHomeDeckNo = rootView.findViewById(id);
      if (textInputHomeDeckNo == null) {
        break missingId;
      }

      id = R.id.textInputHomeDepth;
      com.google.android.material.textfield.TextInputLayout textInputHomeDepth = rootView.findViewById(id);
      if (textInputHomeDepth == null) {
        break missingId;
      }

      id = R.id.textInputHomeHoleNo;
      com.google.android.material.textfield.TextInputLayout textInputHomeHoleNo = rootView.findViewById(id);
      if (textInputHomeHoleNo == null) {
        break missingId;
      }

      id = R.id.textInputHomeManualEntry;
      com.google.android.material.textfield.TextInputLayout textInputHomeManualEntry = rootView.findViewById(id);
      if (textInputHomeManualEntry == null) {
        break missingId;
      }

      id = R.id.textInputHomeNotes;
      com.google.android.material.textfield.TextInputLayout textInputHomeNotes = rootView.findViewById(id);
      if (textInputHomeNotes == null) {
        break missingId;
      }

      id = R.id.textInputHomePatternNoNo;
      com.google.android.material.textfield.TextInputLayout textInputHomePatternNoNo = rootView.findViewById(id);
      if (textInputHomePatternNoNo == null) {
        break missingId;
      }

      id = R.id.textInputHomeStemming;
      com.google.android.material.textfield.TextInputLayout textInputHomeStemming = rootView.findViewById(id);
      if (textInputHomeStemming == null) {
        break missingId;
      }

      id = R.id.textInputHomeWaterDepth;
      com.google.android.material.textfield.TextInputLayout textInputHomeWaterDepth = rootView.findViewById(id);
      if (textInputHomeWaterDepth == null) {
        break missingId;
      }

      id = R.id.textViewHomeAdjDesignWeight;
      android.widget.TextView textViewHomeAdjDesignWeight = rootView.findViewById(id);
      if (textViewHomeAdjDesignWeight == null) {
        break missingId;
      }

      // The inferred type is EditText, so a plain TextView with this ID would fail the implicit
      // cast even though it was found.
      id = R.id.textViewHomeDeckNo;
      android.widget.EditText textViewHomeDeckNo = rootView.findViewById(id);
      if (textViewHomeDeckNo == null) {
        break missingId;
      }

      id = R.id.textViewHomeDeckNoSlash;
      android.widget.TextView textViewHomeDeckNoSlash = rootView.findViewById(id);
      if (textViewHomeDeckNoSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeDepth;
      android.widget.EditText textViewHomeDepth = rootView.findViewById(id);
      if (textViewHomeDepth == null) {
        break missingId;
      }

      id = R.id.textViewHomeDepthDesign;
      android.widget.TextView textViewHomeDepthDesign = rootView.findViewById(id);
      if (textViewHomeDepthDesign == null) {
        break missingId;
      }

      id = R.id.textViewHomeDepthtSlash;
      android.widget.TextView textViewHomeDepthtSlash = rootView.findViewById(id);
      if (textViewHomeDepthtSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeDesignWeight;
      android.widget.TextView textViewHomeDesignWeight = rootView.findViewById(id);
      if (textViewHomeDesignWeight == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryH1;
      android.widget.TextView textViewHomeHistoryH1 = rootView.findViewById(id);
      if (textViewHomeHistoryH1 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryH2;
      android.widget.TextView textViewHomeHistoryH2 = rootView.findViewById(id);
      if (textViewHomeHistoryH2 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryH3;
      android.widget.TextView textViewHomeHistoryH3 = rootView.findViewById(id);
      if (textViewHomeHistoryH3 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryP1;
      android.widget.TextView textViewHomeHistoryP1 = rootView.findViewById(id);
      if (textViewHomeHistoryP1 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryP2;
      android.widget.TextView textViewHomeHistoryP2 = rootView.findViewById(id);
      if (textViewHomeHistoryP2 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHistoryP3;
      android.widget.TextView textViewHomeHistoryP3 = rootView.findViewById(id);
      if (textViewHomeHistoryP3 == null) {
        break missingId;
      }

      id = R.id.textViewHomeHoleNo;
      android.widget.EditText textViewHomeHoleNo = rootView.findViewById(id);
      if (textViewHomeHoleNo == null) {
        break missingId;
      }

      id = R.id.textViewHomeMode;
      android.widget.TextView textViewHomeMode = rootView.findViewById(id);
      if (textViewHomeMode == null) {
        break missingId;
      }

      id = R.id.textViewHomeNoDecks;
      android.widget.TextView textViewHomeNoDecks = rootView.findViewById(id);
      if (textViewHomeNoDecks == null) {
        break missingId;
      }

      id = R.id.textViewHomeNotes;
      android.widget.EditText textViewHomeNotes = rootView.findViewById(id);
      if (textViewHomeNotes == null) {
        break missingId;
      }

      // Cast to AutoCompleteTextView; an ordinary EditText with this ID would throw
      // ClassCastException here.
      id = R.id.textViewHomePatternNo;
      android.widget.AutoCompleteTextView textViewHomePatternNo = rootView.findViewById(id);
      if (textViewHomePatternNo == null) {
        break missingId;
      }

      id = R.id.textViewHomeProductType;
      android.widget.TextView textViewHomeProductType = rootView.findViewById(id);
      if (textViewHomeProductType == null) {
        break missingId;
      }

      id = R.id.textViewHomeStatus;
      android.widget.TextView textViewHomeStatus = rootView.findViewById(id);
      if (textViewHomeStatus == null) {
        break missingId;
      }

      // Another EditText lookup; the TextViews that follow it only display text.
      id = R.id.textViewHomeStemming;
      android.widget.EditText textViewHomeStemming = rootView.findViewById(id);
      if (textViewHomeStemming == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingAdj;
      android.widget.TextView textViewHomeStemmingAdj = rootView.findViewById(id);
      if (textViewHomeStemmingAdj == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingAdjSlash;
      android.widget.TextView textViewHomeStemmingAdjSlash = rootView.findViewById(id);
      if (textViewHomeStemmingAdjSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingDesign;
      android.widget.TextView textViewHomeStemmingDesign = rootView.findViewById(id);
      if (textViewHomeStemmingDesign == null) {
        break missingId;
      }

      id = R.id.textViewHomeStemmingSlash;
      android.widget.TextView textViewHomeStemmingSlash = rootView.findViewById(id);
      if (textViewHomeStemmingSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeWaterDepth;
      android.widget.EditText textViewHomeWaterDepth = rootView.findViewById(id);
      if (textViewHomeWaterDepth == null) {
        break missingId;
      }

      id = R.id.textViewHomeWeightSlash;
      android.widget.TextView textViewHomeWeightSlash = rootView.findViewById(id);
      if (textViewHomeWeightSlash == null) {
        break missingId;
      }

      id = R.id.textViewHomeWeightUnit;
      android.widget.TextView textViewHomeWeightUnit = rootView.findViewById(id);
      if (textViewHomeWeightUnit == null) {
        break missingId;
      }

      // The last required lookup. Getting past its check means every required view was found.
      id = R.id.textViewHometManualEntry;
      android.widget.EditText textViewHometManualEntry = rootView.findViewById(id);
      if (textViewHometManualEntry == null) {
        break missingId;
      }

      // Casts rootView again instead of reusing container, so the rootView and container fields
      // end up holding the same object. The argument order mirrors the constructor's parameter
      // list one for one.
      return new ActivityHomeBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          buttonHomeSet, checkBoxGroup, checkBoxHomeCleanout, checkBoxHomeCollapsed, checkBoxHomeCracked,
          checkBoxHomeDecked, checkBoxHomeOverBurden, checkBoxHomeReDrill, checkBoxHomeStart,
          checkBoxHomeTacked, checkBoxHomeTopLoaded, checkBoxHomeWet, constraintLayout1, constraintLayout2,
          constraintLayout3, container, depthGroup, fabHomeAddAccessory, fabHomeAddImage,
          fabHomeCopyAccessory, history, imageViewHomeLogo, listViewHomeAccessories,
          radioButtonDifferentialGps, stemmingGroup, textInputHomeDeckNo, textInputHomeDepth,
          textInputHomeHoleNo, textInputHomeManualEntry, textInputHomeNotes, textInputHomePatternNoNo,
          textInputHomeStemming, textInputHomeWaterDepth, textViewHomeAdjDesignWeight, textViewHomeDeckNo,
          textViewHomeDeckNoSlash, textViewHomeDepth, textViewHomeDepthDesign, textViewHomeDepthtSlash,
          textViewHomeDesignWeight, textViewHomeHistoryH1, textViewHomeHistoryH2, textViewHomeHistoryH3,
          textViewHomeHistoryP1, textViewHomeHistoryP2, textViewHomeHistoryP3, textViewHomeHoleNo,
          textViewHomeMode, textViewHomeNoDecks, textViewHomeNotes, textViewHomePatternNo,
          textViewHomeProductType, textViewHomeStatus, textViewHomeStemming, textViewHomeStemmingAdj,
          textViewHomeStemmingAdjSlash, textViewHomeStemmingDesign, textViewHomeStemmingSlash,
          textViewHomeWaterDepth, textViewHomeWeightSlash, textViewHomeWeightUnit, textViewHometManualEntry);
    }
    // Reached only through a break, with id holding the ID whose lookup returned null.
    // getResourceName gives the full name in package:type/entry form. For example, a missing
    // button yields "com.syvavel.android.driverapp:id/buttonHomeSet".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it, and callers meet
    // it only at run time. The message is "Missing required view with ID: " followed by the
    // resource name built above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
