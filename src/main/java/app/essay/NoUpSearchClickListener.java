/*
 * Opens a web search for the popup's word by firing an ACTION_VIEW intent on a Google search URL
 * built from the word, for the popup shown below the word. Any exception on the way, including
 * from reaching the fragment's activity, is printed instead of thrown.
 */
package app.essay;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class NoUpSearchClickListener implements View.OnClickListener{

    final WordPopupSpan wordPopupSpan;

    NoUpSearchClickListener(final WordPopupSpan wordPopupSpan){
        this.wordPopupSpan = wordPopupSpan;
    }

    @Override
    public void onClick(View v) {
        try {

            final String googleSearchUrl = "https://www.google.com/search?q=" + wordPopupSpan.word;
            final Intent googleIntent = new Intent(Intent.ACTION_VIEW);

            //Specify the url
            googleIntent.setData(Uri.parse(googleSearchUrl));


            //Only start it if some app can handle the link
            if (googleIntent.resolveActivity(wordPopupSpan.fragment.getActivity().getPackageManager()) != null) {
                wordPopupSpan.fragment.startActivity(googleIntent);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
