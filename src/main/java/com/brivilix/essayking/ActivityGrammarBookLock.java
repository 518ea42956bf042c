package com.brivilix.essayking;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The grammar book for a free user: each chapter page is a PremiumGrammarPointsFragment, which
 * opens the free lessons and sends a locked one to ActivityPricing.
 */
public class ActivityGrammarBookLock extends ActivityGrammarBook {

    @Override
    protected Fragment newChapterPage() {
        return new PremiumGrammarPointsFragment();
    }

    /**
     * A result of 7 (a purchase) is passed on to the caller, and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7) {
            setResult(7);
            finish();
        }
    }
}
