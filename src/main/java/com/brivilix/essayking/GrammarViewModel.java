package com.brivilix.essayking;

import android.app.Application;

/**
 * The guide and grammar view model the grammar screens ask for by this name; it is EssayViewModel2.
 */
public class GrammarViewModel extends EssayViewModel2 {

    public GrammarViewModel(Application application) {
        super(application);
    }
}
