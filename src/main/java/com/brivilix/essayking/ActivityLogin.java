/*
 * Runs sign-in through FirebaseUI and records the signed-in user in Firestore. Both buttons launch
 * the same picker, offering Google and email sign-in in a custom layout, under one request code;
 * the result comes back to onActivityResult. On success it reads the user's document in "Users",
 * writes the uid field, sets the "Login" flag in default shared preferences, and opens
 * MainActivity while finishing this screen. On failure or cancel it only shows a toast.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLogin extends AppCompatActivity {
    /**
     * Shared by both startActivityForResult calls and the check in onActivityResult; results
     * carrying any other code are ignored.
     */
    private final int requestCode = 1;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private SharedPreferences preferences;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter shadows the field, so this.requestCode is needed to compare against the
        // stored value 1.
        if (requestCode == this.requestCode) {

            // Read before checking resultCode because the failure branch needs it: a null response
            // means the user backed out of the flow.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {

                Log.i("RESULT ", "OK ");

                // FirebaseUI has signed the user in by now, so the current user is taken from
                // FirebaseAuth.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                // The read only decides which kind of write to use; all three outcomes below then
                // store the flag and go to MainActivity.
                firestore.collection("Users").document(user.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()){
                            // An existing profile is merged so the fields it already holds
                            // survive; only uid is added or overwritten.
                            if (task.getResult().exists()) {

                                Log.i("exist", "User already exists");
                                Map<String, Object> docData = new HashMap<>();
                                docData.put("uid", user.getUid());
                                firestore.collection("Users").document(user.getUid()).set(docData, SetOptions.merge());
                                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("Login", true);
                                // commit writes synchronously, so the flag is stored before
                                // MainActivity starts.
                                editor.commit();
                                Toast.makeText(ActivityLogin.this, "Login successful!", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(ActivityLogin.this, MainActivity.class);
                                startActivity(i);
                                // Finishing removes the login screen from the back stack, so back
                                // from MainActivity does not return here.
                                finish();

                            }
                            else {
                                // No document yet, so a plain set creates it holding only uid.
                                Map<String, Object> docData = new HashMap<>();
                                docData.put("uid", user.getUid());
                                firestore.collection("Users").document(user.getUid()).set(docData);
                                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("Login", true);
                                editor.commit();
                                Toast.makeText(ActivityLogin.this, "Login successful!", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(ActivityLogin.this, MainActivity.class);
                                startActivity(i);
                                finish();

                            }
                        }
                        else{

                            // When the read fails the code cannot tell whether a profile exists,
                            // so it merges, which keeps existing fields and otherwise creates the
                            // document.
                            Log.i("TASK NOT ", "SUCCESS");
                            Map<String, Object> docData = new HashMap<>();
                            docData.put("uid", user.getUid());
                            firestore.collection("Users").document(user.getUid()).set(docData, SetOptions.merge());
                            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("Login", true);
                            editor.commit();
                            Toast.makeText(ActivityLogin.this, "Login successful!", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(ActivityLogin.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });

            } else {
                // Any result other than RESULT_OK lands here; a null response means the flow was
                // cancelled, otherwise the error code picks the message.
                Log.i("RESULT ", " NOT OK ");
                if (response == null) {
                    Toast.makeText(this, "Login cancelled!", Toast.LENGTH_SHORT).show();
                } else if (response.getError().getErrorCode() == 1) {
                    // error code 1: no network connection
                    Toast.makeText(this, "Login failed. Please check your network connection!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Login failed!", Toast.LENGTH_SHORT).show();
                    // Other error codes are only logged, with their message, for diagnosis.
                    Log.i("ERROR CODE", "Code" + response.getError().getErrorCode() + ", message: " + response.getError().getMessage());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_);

        Button signupBtn = findViewById(R.id.signupbtn);
        // The ids tie the custom layout's own buttons and terms text to the Google and email
        // providers.
        AuthMethodPickerLayout configuration = new AuthMethodPickerLayout.Builder(R.layout.login_layout)
                .setGoogleButtonId(R.id.googleLogin)
                .setEmailButtonId(R.id.emailLogin)
                .setTosAndPrivacyPolicyId(R.id.termsAndPrivacyTxv)
                .build();

        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Providers are built on each click, so each launch gets a fresh intent offering
                // Google and email.
                List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build(), new AuthUI.IdpConfig.EmailBuilder().build());
                Intent i;
                i = AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setAuthMethodPickerLayout(configuration).setTheme(R.style.AppTheme_NoActionBar).setTosAndPrivacyPolicyUrls("https://studyapp.example/terms-of-use/", "https://studyapp.example/privacy-policy/").build();

                // The result is delivered to onActivityResult under the shared request code.
                startActivityForResult(i, requestCode);
            }
        });

        Button loginBtn = findViewById(R.id.loginbtn);
        // Built the same way as the sign-up configuration, so both buttons show an identical
        // picker and reach the same result handling.
        AuthMethodPickerLayout loginconfig = new AuthMethodPickerLayout.Builder(R.layout.login_layout)
                .setGoogleButtonId(R.id.googleLogin)
                .setEmailButtonId(R.id.emailLogin)
                .setTosAndPrivacyPolicyId(R.id.termsAndPrivacyTxv)
                .build();

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build(), new AuthUI.IdpConfig.EmailBuilder().build());
                Intent i;
                i = AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setAuthMethodPickerLayout(loginconfig).setTheme(R.style.AppTheme_NoActionBar).setTosAndPrivacyPolicyUrls("https://studyapp.example/terms-of-use/", "https://studyapp.example/privacy-policy/").build();

                startActivityForResult(i, requestCode);
            }
        });

    }
}
