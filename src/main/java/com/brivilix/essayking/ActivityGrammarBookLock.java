package com.brivilix.essayking;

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
}
