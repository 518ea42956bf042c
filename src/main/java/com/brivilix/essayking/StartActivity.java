/*
 * Chooses the first real screen at startup: the saved Login preference sends the user to
 * LoginActivity when false or missing, or to MainActivity when true. The start activity then
 * closes itself.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Blocks the calling thread for one second before the routing below runs.
        SystemClock.sleep(1000);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing Login key reads as false, so a fresh install goes to the login screen.
        boolean token = preferences.getBoolean("Login", false);
        Log.i("Token", "Token is : " + token);

        Intent intent;
        if (!token) {
            intent = new Intent(StartActivity.this, LoginActivity.class);
        } else {
            intent = new Intent(StartActivity.this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back from the next screen
        // does not come here.
        finish();
    }
}
