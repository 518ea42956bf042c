/*
 * Handles the dialog's positive button by opening the mobile writing website with an ACTION_VIEW
 * intent started through the given HomeFragment.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenWebsiteClickListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    OpenWebsiteClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://write.sample-site.example"));
        // Uses the fragment to start the activity, so the fragment must still be attached when the
        // button is pressed.
        fragment.startActivity(intent);
    }
}
