package com.brivilix.essayking;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * The essay view model the screens ask for by this name; it is EssayViewModel3.
 */
public class EssayViewModel extends EssayViewModel3 {

    public EssayViewModel(@NonNull Application application) {
        super(application);
    }
}
