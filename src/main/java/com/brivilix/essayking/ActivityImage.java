/*
 * Shows one image full screen: the address comes in the "ImageLink" intent extra, Picasso loads it
 * into the image view, and its callback hides the progress bar once loading ends, whether it
 * worked or not.
 */
package com.brivilix.essayking;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Callback;

public class ActivityImage extends AppCompatActivity {
    private ImageView imageView;
    private ProgressBar progressBar;

    public ActivityImage() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        imageView = findViewById(R.id.imageViewActivity);
        progressBar = findViewById(R.id.progressBarImageView);

        // With no extras nothing is loaded, so the progress bar stays visible.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null){
            String url = bundle.getString("ImageLink");
            Picasso.get().load(url).into(imageView, new Callback(){
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    // A failed load also hides the spinner, then tells the user with a short
                    // toast.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ActivityImage.this, "An error happened when loading the image", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
