/*
 * Shows one essay, passed as a Serializable extra, in a collapsing-toolbar screen that displays
 * its author, tag and title. Picasso loads the header image from the essay's type value into a
 * Target, which sets the bitmap and then recolours the toolbar scrim and scroll view from a
 * Palette. The read and listen buttons open separate activities with the same essay. An offset
 * listener puts the title into the collapsed toolbar only when the bar is almost fully collapsed.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;

import app.essay.Essay;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class EssayActivity<ImageLoad> extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView backgroundImage;
    private Essay essay;
    private NestedScrollView nestedScrollView;
    /**
     * Kept in a field so the Target stays referenced while Picasso loads asynchronously; on
     * success it fills the header image and then applies the palette.
     */
    private Target paletteTarget = new Target() {
        @Override public void onBitmapLoaded(Bitmap bitmap,Picasso.LoadedFrom loadedFrom) {
            getBackgroundImage().setImageBitmap(bitmap);
            applyPalette(bitmap);
        }

        // On failure the header image and all colours are left as the layout defines them.
        @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) { }

        @Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
    };
    CollapsingToolbarLayout collapsingToolbar;
    //getter for variables
    private ImageView getBackgroundImage(){
        return backgroundImage;
    }
    private Essay getEssay(){return essay;}

    public Palette createPalette(Bitmap image){
        return Palette.from(image).generate();
    }
    /**
     * Samples the bitmap's swatches. The scroll view gets the vibrant colour and the collapsed
     * scrim gets the dark vibrant colour. Either falls back to colorPrimary when the palette has
     * no matching swatch.
     */
    public void applyPalette(Bitmap image){
        Palette palette = createPalette(image);
        Palette.Swatch vibrant = palette.getVibrantSwatch();
        Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
        Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
        Palette.Swatch muted = palette.getMutedSwatch();
        Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
        int defaultColor = ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary);
        int vibrantColor;
        if(vibrant != null){
            vibrantColor = vibrant.getRgb();
        }
        else{
            vibrantColor = defaultColor;
        }
        //dark color for the collapsed toolbar scrim
        int defaultDColor = ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary);
        int vibrantDColor;
        if(darkVibrant != null){
            vibrantDColor = darkVibrant.getRgb();
        }
        else{
            vibrantDColor = defaultDColor;
        }
        // The scrim is the colour the collapsing toolbar shows once it collapses.
        collapsingToolbar.setContentScrimColor(vibrantDColor);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.linearLayoutContentEssay);
        //set nested scroll view color
        NestedScrollView nSV = (NestedScrollView)findViewById(R.id.nestedcrollview);
        nSV.setBackgroundColor(vibrantColor);
    }
    AppBarLayout appBarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essay);
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbarEssayActivity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        // The essay must be in the launching Intent under the key "Essay"; if it is absent, essay
        // is null and the next getAuthor call throws.
        essay = (Essay) getIntent().getSerializableExtra("Essay");
        TextView author = (TextView) findViewById(R.id.questionOpenEssay);
        author.setText(essay.getAuthor());
        TextView topic = (TextView) findViewById(R.id.essayTopicCollapsingToolbar);
        topic.setText(essay.getTag());
        TextView title = (TextView) findViewById(R.id.EssayNameCollapsingToolBar);
        title.setText(essay.getTitle());
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedcrollview);
        // Assigned before the image load starts, so the Target callback and the offset listener
        // can use it.
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layoutEssayActivity);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Collapsed);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Expanded);
        collapsingToolbar.setTitle("");
        backgroundImage = (ImageView) findViewById(R.id.backgroundtoolbar);
        // Loads asynchronously; applyPalette runs only when paletteTarget receives the bitmap.
        Picasso.get()
                .load(essay.getType())
                .into(paletteTarget);
        //button for reading
        Button read = (Button)findViewById(R.id.readbutton);
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newEssay = new Intent(EssayActivity.this, EssayReadingActivity.class);
                // The reading activity receives the essay under the key "Essay".
                newEssay.putExtra("Essay",getEssay());
                startActivity(newEssay);
            }
        });
        Button listen = (Button)findViewById(R.id.listenbutton);
        listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newEssay = new Intent(EssayActivity.this, EssayListeningActivity.class);
                // The listening activity uses a different key, "EssayLis", which the receiver must
                // read.
                newEssay.putExtra("EssayLis",getEssay());
                startActivity(newEssay);
            }
        });
        appBarLayout = (AppBarLayout)findViewById(R.id.app_barEssayAct);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // State kept across callbacks: collapsed records whether the title is showing, so it
            // is cleared only once. scrollRange uses -1 to mean it has not been read yet, and is
            // cached on the first call.
            boolean collapsed = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset){
                if (scrollRange ==-1){
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is 0 when expanded and minus the range when collapsed, so the sum
                // is the distance left to scroll. With a range of 400 and an offset of -385 the
                // sum is 15, which is within 20 px, so the title shows.
                if (scrollRange+verticalOffset<=20){
                    collapsingToolbar.setTitle(getEssay().getTitle());
                    collapsed= true;
                }
                else{
                    if(collapsed){
                        collapsingToolbar.setTitle("");
                        collapsed = false;
                    }
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflates the addbuttonmenu items into the toolbar; returning true makes the menu
        // visible.
        getMenuInflater().inflate(R.menu.addbuttonmenu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every item, including the home-as-up arrow enabled in onCreate, is passed to the
        // superclass unchanged.
        return super.onOptionsItemSelected(item);
    }
}
