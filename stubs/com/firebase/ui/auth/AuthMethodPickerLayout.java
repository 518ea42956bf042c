// Stand-in for FirebaseUI Auth's AuthMethodPickerLayout (firebase-ui-auth needs firebase-auth,
// which is not served, and a Firebase project): the custom picker layout the app configures; the
// stand-in sign-in screen does not show it.
package com.firebase.ui.auth;

public class AuthMethodPickerLayout {

    private AuthMethodPickerLayout() {
    }

    public static class Builder {

        public Builder(int mainLayout) {
        }

        public Builder setGoogleButtonId(int googleButton) {
            return this;
        }

        public Builder setEmailButtonId(int emailButton) {
            return this;
        }

        public Builder setTosAndPrivacyPolicyId(int tosAndPrivacyPolicyId) {
            return this;
        }

        public AuthMethodPickerLayout build() {
            return new AuthMethodPickerLayout();
        }
    }
}
