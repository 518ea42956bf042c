/*
 * Checks the three viewer screens against a real local image. setUp writes a 40 by 30 PNG into a
 * temporary folder, and its file URL is passed to ActivityImage and GraphViewDialogFragment, which
 * load it asynchronously. idleUntil runs the main looper until the progress bar hides or a
 * drawable appears. WebViewActivity is checked only through the URL its WebView last loaded.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.essay.GraphViewDialogFragment;
import uk.co.senab.photoview.PhotoView;

/** The image viewers show an image (zoomable through PhotoView); the web viewer loads its URL. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String imageUrl;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.givePicassoAContext();
        File png = folder.newFile("graph.png");
        // A blank image is enough, because the tests check only that a drawable arrives, not its
        // pixels.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        imageUrl = "file://" + png.getAbsolutePath();
    }

    /**
     * Gives up silently after 250 rounds, about 5 s of sleep and 12.5 s of looper time, leaving
     * the assertions that follow to report the failure.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Picasso batches its results on a delayed message: let the clock run on.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void activityImageShowsTheLinkedImageInAPhotoView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImage.class).putExtra("ImageLink", imageUrl);
        ActivityImage activity = Robolectric.buildActivity(ActivityImage.class, intent).setup().get();
        View progress = activity.findViewById(R.id.progressBarImageView);
        // The progress bar turning GONE is taken as the sign that the image load has ended.
        idleUntil(() -> progress.getVisibility() == View.GONE);

        ImageView image = activity.findViewById(R.id.imageViewActivity);
        assertTrue(image instanceof PhotoView);
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void graphDialogShowsTheImageAndItsZoomButtonOpensTheFullScreenViewer() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GraphViewDialogFragment dialog = new GraphViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("ImageLink", imageUrl);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "graph");
        // show() commits the fragment transaction without running it at once, so the looper is
        // idled to create the dialog's view before getView() is used.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ImageView graph = dialog.getView().findViewById(R.id.graphViewDialog);
        idleUntil(() -> graph.getDrawable() != null);
        assertNotNull(graph.getDrawable());

        // The zoom button should start ActivityImage with the same ImageLink, which the host's
        // shadow records as a started activity.
        dialog.getView().findViewById(R.id.zoomOutBtn).performClick();

        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityImage.class.getName(), started.getComponent().getClassName());
        assertEquals(imageUrl, started.getStringExtra("ImageLink"));
    }

    @Test
    public void webViewActivityLoadsTheUrlItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://localhost/page");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        // ShadowWebView records the last URL passed to loadUrl without fetching any page.
        assertEquals("http://localhost/page", Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
