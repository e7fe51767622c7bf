/*
 * Collects a company name, description and password and hands them to UpdateService.register, then
 * shows the result when the worker broadcasts it back. The registration is kept in two places: the
 * default shared preferences and the static companyId, companyName and description fields.
 * settingsReload copies the preferences into the fields, and save writes the preferences first and
 * then reloads the fields. The receiver is registered only between onResume and onPause, so a
 * result that arrives while the screen is paused is not shown.
 */
package com.syvavel.android.driverapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.databinding.ActivityRegisterBinding;

/**
 * Registers the tablet with a company. The post runs on UpdateService's worker, and its outcome
 * comes back as a PhpLib broadcast with source REGISTER.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These preference keys are shared by save and settingsReload, so the two must stay on the
     * same keys.
     */
    public static final String KEY_REGISTER_COMPANY_ID = "companyId";
    public static final String KEY_REGISTER_COMPANY_NAME = "companyName";
    public static final String KEY_REGISTER_DESCRIPTION = "description";

    //Global variables, never null
    public static String companyId = "";
    public static String companyName = "";
    public static String description = "";

    private ActivityRegisterBinding binding;

    /**
     * Copies the stored registration into the static fields. Like SetupActivity it reads through
     * HomeActivity's context.
     */
    public static void settingsReload() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());

        // A missing key reads as an empty string, which keeps the static fields non-null before
        // any registration exists.
        companyId = sharedPreferences.getString(KEY_REGISTER_COMPANY_ID, "");
        companyName = sharedPreferences.getString(KEY_REGISTER_COMPANY_NAME, "");
        description = sharedPreferences.getString(KEY_REGISTER_DESCRIPTION, "");
    }

    /**
     * Stores the company the backend answered with and has the worker's next pass download all
     * reference data. Called from the worker thread of UpdateService.
     */
    public static void save(String newCompanyId, String newCompanyName, String newDescription) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).edit();

        editor.putString(KEY_REGISTER_COMPANY_ID, newCompanyId);
        editor.putString(KEY_REGISTER_COMPANY_NAME, newCompanyName);
        editor.putString(KEY_REGISTER_DESCRIPTION, newDescription);
        // commit stores the values before returning, so the settingsReload just below copies the
        // new company into the static fields.
        editor.commit();

        settingsReload();
        UpdateService.refreshData = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The form is prefilled from the stored registration. The password field always starts
        // empty.
        binding.editTextRegisterCompanyName.setText(companyName);
        binding.editTextRegisterDescription.setText(description);
        // The spinner stays hidden until a post is under way.
        binding.progressBarRegisterLoading.setVisibility(View.GONE);
        binding.buttonRegister.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(PhpLib.BROADCAST_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.buttonRegister) {
            // All three fields go through text() before the check. That way every empty field
            // shows its error at once, not just the first one.
            String name = text(binding.editTextRegisterCompanyName, binding.textInputRegisterCompanyName);
            String desc = text(binding.editTextRegisterDescription, binding.textInputRegisterDescription);
            String password = text(binding.editTextRegisterPassword, binding.textInputRegisterPassword);
            if (name.isEmpty() || desc.isEmpty() || password.isEmpty()) {
                return;
            }
            // Clears the last outcome, shows the spinner and disables the button, so a second post
            // cannot start until the broadcast turns the button back on.
            binding.textViewRegisterStatus.setText("");
            binding.progressBarRegisterLoading.setVisibility(View.VISIBLE);
            binding.buttonRegister.setEnabled(false);
            // The outcome arrives later through broadcastReceiver, which hides the spinner,
            // enables the button and fills the status text.
            UpdateService.register(name, password, desc);
        }
    }

    /**
     * The trimmed text of a field. An empty field gets an error on its layout.
     */
    private String text(EditText editText, TextInputLayout textInputLayout) {
        String s = editText.getText().toString().trim();
        // setError(null) removes an error left by an earlier click once the field has text.
        textInputLayout.setError(s.isEmpty() ? getResources().getString(R.string.registerErrorEmpty) : null);
        return s;
    }

    //Listens for the outcome of the registration post
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same action carries other PhpLib results, so only the REGISTER outcome from the
            // PHP service is handled.
            if ((intent.getIntExtra("id", -1) == Id.PHP_SERVICE_INTENT) && (intent.getIntExtra("source", -1) == PhpLib.REGISTER)) {
                binding.progressBarRegisterLoading.setVisibility(View.GONE);
                binding.buttonRegister.setEnabled(true);
                // A missing errorType counts as a server error, so the status never stays blank
                // after a result.
                int errorType = intent.getIntExtra("errorType", PhpLib.ERROR_TYPE_SERVER_ERROR);
                if (errorType == PhpLib.ERROR_TYPE_NONE) {
                    // The name shown is the static companyName that save stored, not the text
                    // typed into the field.
                    binding.textViewRegisterStatus.setText(getResources().getString(R.string.registerSuccess, companyName));
                } else if (errorType == PhpLib.ERROR_TYPE_INVALID_LOGIN) {
                    binding.textViewRegisterStatus.setText(getResources().getString(R.string.registerInvalidLogin));
                } else {
                    binding.textViewRegisterStatus.setText(getResources().getString(R.string.registerServerError));
                }
            }
        }
    };
}
