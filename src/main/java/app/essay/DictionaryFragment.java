/*
 * A full-screen dialog that looks up words on an online dictionary's definition pages inside a
 * WebView. onCreateView inflates the layout. onViewCreated binds the views and wires the search
 * box so that every submitted or changed query passes through searchDefinition to loadDefinition,
 * which points the WebView at the page for that word. Each query shows the progress bar, and the
 * inner web client hides it when a page finishes loading. onCreateDialog, onActivityCreated and
 * onStart shape the window: no title bar, pinned to the top, an animation style, full size and a
 * transparent background.
 */
package app.essay;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.R;

public class DictionaryFragment extends DialogFragment {

    private ImageButton backButton;
    private SearchView searchView;
    private WebView webView;
    private ProgressBar progressBar;
    private FrameLayout webFrame;

    private void loadDefinition(String word){

        // The query text is appended as the last path segment, so "essay" loads the page for that
        // word and an empty query loads the bare base path.
        String url = "https://www.oxfordlearnersdictionaries.com/definition/english/" + word;

        // A new client is made for each query; it is this client that hides the progress bar once
        // the page finishes.
        DictionaryWebViewClient client = new DictionaryWebViewClient();
        webView.setWebViewClient(client);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This runs on every start, so the dialog fills the screen each time it becomes
            // visible; the transparent background lets the layout's own background show.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webFrame = (FrameLayout)view.findViewById(R.id.webFrameDictionary);
        
        webView = (WebView)view.findViewById(R.id.webViewDictionary);
        backButton = (ImageButton) view.findViewById(R.id.backbtnDictionary);
        progressBar = view.findViewById(R.id.progressBarDictionary);

        // The search view is in this dialog's own layout
        searchView = (SearchView)view.findViewById(R.id.dictionarySearchview);
        searchView.setIconifiedByDefault(false);
        searchView.onActionViewExpanded();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        webFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dont close
            }
        });

        // A view keeps only one click listener, so this one replaces the empty listener above, and
        // a tap on the frame dismisses the dialog.
        webFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Text that is not empty shows the WebView; empty text hides it and shows the
                // frame instead.
                if (!s.isEmpty()){
                    webFrame.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                else {
                    webFrame.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                // The bar is shown even for empty text, and only onPageFinished hides it again.
                progressBar.setVisibility(View.VISIBLE);

                searchDefinition(DictionaryFragment.this, s);

                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (!s.isEmpty()){
                    webFrame.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                else {
                    webFrame.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                progressBar.setVisibility(View.VISIBLE);

                // Every keystroke starts a new page load, so typing "cat" loads the pages for "c",
                // "ca" and "cat" in turn.
                searchDefinition(DictionaryFragment.this, s);

                return true;
            }
        });

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, which is why it is called
        // here while the dialog is being built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // The window's attributes are set from a fresh LayoutParams whose gravity is TOP, which
        // pins the dialog to the top of the screen.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation style is written straight into the live window attributes, after the
        // dialog and its window exist.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictionary, container, false);
        return view;
    }

    /**
     * Static helper that takes the fragment explicitly; both query callbacks go through it.
     */
    private static void searchDefinition(DictionaryFragment dialog, String s) {
        dialog.loadDefinition(s);
    }

    /**
     * An inner, non-static class, so it can reach the enclosing fragment's progressBar.
     */
    class DictionaryWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
            // Defers to the default, which lets the WebView itself load any link that is followed.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // INVISIBLE hides the bar but keeps its layout space.
            progressBar.setVisibility(View.INVISIBLE);
        }


    }


}
