// Stand-in for FirebaseUI Auth's sign-in screens (firebase-ui-auth needs firebase-auth, which is not
// served, and a Firebase project; sign-in is not rebuilt). Opened by AuthUI's sign-in intent, it
// signs a local user in (FirebaseAuth.signInAnonymously()) and finishes at once with RESULT_OK and
// an IdpResponse in the result intent, as the real flow does after a successful sign-in.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class LocalSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signInAnonymously();
        setResult(RESULT_OK, new IdpResponse("anonymous", null).toIntent());
        finish();
    }
}
