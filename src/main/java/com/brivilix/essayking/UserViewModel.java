package com.brivilix.essayking;

import androidx.lifecycle.ViewModel;

/**
 * Created by MainActivity; it holds nothing.
 */
public class UserViewModel extends ViewModel {
}
