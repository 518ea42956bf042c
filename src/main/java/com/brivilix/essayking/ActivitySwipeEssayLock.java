/*
 * Shows a locked essay's details and sends every read or listen tap to an upgrade prompt. onCreate
 * sets result 2 and reads the Essay from the "Essay" extra. It fills the views from the essay's
 * tag, title and author, and Picasso loads the essay's type as the header image. Both buttons
 * share one listener that opens showPremiumDialog. Upgrading starts ActivityPricing for a result,
 * and onActivityResult passes a result of 7 back to this screen's caller and closes the screen.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import app.essay.Essay;

/**
 * The essay screen for a free user on a locked essay (extra "Essay"): it shows the essay's image,
 * topic, title and question, and its read and listen buttons lead to ActivityPricing. The result is
 * 2, or 7 when the pricing screen reports an upgrade, as on the other Lock screens.
 */
public class ActivitySwipeEssayLock extends AppCompatActivity {

    private Essay essay;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not examined; only resultCode 7 matters. Any other result leaves the
        // screen open with its result of 2.
        if (resultCode == 7) {
            setResult(7);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essayswipe_lock);
        // Set first so that a back press or the toolbar arrow still returns 2 to the caller.
        setResult(2, new Intent());

        // The views below all read from this essay, so the screen needs the extra.
        essay = (Essay) getIntent().getSerializableExtra("Essay");

        Toolbar toolbar = findViewById(R.id.toolbarEssayLock);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.essayTopicLock)).setText(essay.getTag());
        ((TextView) findViewById(R.id.essayNameLock)).setText(essay.getTitle());
        ((TextView) findViewById(R.id.questionLock)).setText(essay.getAuthor());
        Picasso.get().load(essay.getType()).into((ImageView) findViewById(R.id.backgroundtoolbarLock));

        // One listener serves both buttons, since reading and listening are locked the same way.
        View.OnClickListener lockedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPremiumDialog();
            }
        };
        findViewById(R.id.readbuttonLock).setOnClickListener(lockedListener);
        findViewById(R.id.listenbuttonLock).setOnClickListener(lockedListener);
    }

    private void showPremiumDialog() {
        // The title and message get their color from HTML font tags parsed by Html.fromHtml.
        new androidx.appcompat.app.AlertDialog.Builder(ActivitySwipeEssayLock.this)
                .setIcon(R.drawable.ic_crowncircle)
                .setTitle(Html.fromHtml("<font color='#094B42'>Premium Content</font>"))
                .setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to read and listen to this essay</font>"))
                .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(ActivitySwipeEssayLock.this, ActivityPricing.class);
                        // A result of 7 from the pricing screen closes this screen as well.
                        startActivityForResult(intent, 10);
                    }
                })
                .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "May be later" only closes the dialog; the screen stays open and its
                        // result stays 2.
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
