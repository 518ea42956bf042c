/*
 * Dialog button handler that opens the writing website in a viewer app, starting the intent from
 * the HomeFragment2 it was built with, whichever button was pressed.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class WriteSiteClickListener implements DialogInterface.OnClickListener {

    HomeFragment2 context;
    WriteSiteClickListener(HomeFragment2 context)
    {
        this.context=context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri url = Uri.parse("https://write.site.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        context.startActivity(intent);
    }
}
