/*
 * Shows an essay's author value and summary as justified, selectable text under a toolbar, and
 * opens the listening screen. The Essay comes from the "Essay" extra, and both text views use the
 * size stored under "font_size" in this activity's private preferences, defaulting to 60. The size
 * button opens EssayTextSizeDialog, and the play button passes the same Essay to
 * EssayListeningActivity.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.essay.Essay;
import app.essay.EssayTextSizeDialog;

public class EssayReadingActivity extends AppCompatActivity {
    private Essay essay;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_essay_reading);

        Intent intent = getIntent();
        essay = (Essay) intent.getSerializableExtra("Essay");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

         preferences = getPreferences(Context.MODE_PRIVATE);
        float temp = preferences.getFloat("font_size",60f);

        TextView essayTopicText = (TextView) findViewById(R.id.essayQuestion);
        essayTopicText.setText(essay.getAuthor());
        essayTopicText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        essayTopicText.setTextIsSelectable(true);
        TextView content = (TextView) findViewById(R.id.essayContent);
        content.setText(essay.getSummary());
        content.setTextIsSelectable(true);
        content.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        // The stored size is applied in raw pixels, so 60 is not scaled by screen density or the
        // user's font scale.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX,temp);


        essayTopicText.setTextSize(TypedValue.COMPLEX_UNIT_PX,temp);



        //back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setTitle("");

        //change text size
        ImageButton changeTextSizeButton = (ImageButton) findViewById(R.id.textSizeControl);
        changeTextSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EssayTextSizeDialog essayTextSizeDialog = new EssayTextSizeDialog();
                // This form of show commits the transaction it is given, so no separate commit is
                // needed.
                essayTextSizeDialog.show(getSupportFragmentManager().beginTransaction(),"changing text size");
            }
        });


        //set play button
        ImageButton playButton = (ImageButton) findViewById(R.id.listenEssaybutton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent1 = new Intent(EssayReadingActivity.this, EssayListeningActivity.class);
                // The key must match the one EssayListeningActivity reads in onCreate.
                intent1.putExtra("EssayLis", essay);
                startActivity(intent1);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.essayreadingfragment,menu);
        return true;
    }


}
