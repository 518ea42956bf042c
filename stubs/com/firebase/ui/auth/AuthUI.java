// Stand-in for FirebaseUI Auth's AuthUI (com.firebaseui:firebase-ui-auth needs firebase-auth, which
// is not served, and a Firebase project; sign-in is not rebuilt). The sign-in intent opens the
// plain stand-in screen LocalSignInActivity, which signs a local user in and returns RESULT_OK with
// an IdpResponse, so the app's own result handling runs on. The providers, picker layout, theme and
// terms links are accepted and not shown.
package com.firebase.ui.auth;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public final class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static final class IdpConfig {

        private IdpConfig() {
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public final class SignInIntentBuilder {

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            return this;
        }

        public SignInIntentBuilder setAuthMethodPickerLayout(AuthMethodPickerLayout authMethodPickerLayout) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        /** An explicit intent for the stand-in sign-in screen, in this app's own package. */
        public Intent build() {
            return new Intent().setClassName(Application.getProcessName(), LocalSignInActivity.class.getName());
        }
    }
}
