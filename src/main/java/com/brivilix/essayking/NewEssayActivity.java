/*
 * Displays the activity_new_essay layout as a screen with no behaviour, state or input handling of
 * its own.
 */
package com.brivilix.essayking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NewEssayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_essay);

    }

}
