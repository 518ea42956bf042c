// Stand-in for FirebaseUI Auth's IdpResponse (firebase-ui-auth needs firebase-auth, which is not
// served, and a Firebase project): the sign-in result that LocalSignInActivity puts in its result
// intent; null when the flow was left without a result.
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class IdpResponse implements Parcelable {

    static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final String providerType;
    private final FirebaseUiException error;

    IdpResponse(String providerType, FirebaseUiException error) {
        this.providerType = providerType;
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) {
            return null;
        }
        return resultIntent.getParcelableExtra(EXTRA_IDP_RESPONSE);
    }

    /** The error of a failed sign-in, or null. */
    public FirebaseUiException getError() {
        return error;
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_IDP_RESPONSE, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerType);
        dest.writeInt(error == null ? 0 : 1);
        if (error != null) {
            dest.writeInt(error.getErrorCode());
            dest.writeString(error.getMessage());
        }
    }

    public static final Creator<IdpResponse> CREATOR = new Creator<IdpResponse>() {
        @Override
        public IdpResponse createFromParcel(Parcel in) {
            String providerType = in.readString();
            FirebaseUiException error = null;
            if (in.readInt() == 1) {
                int code = in.readInt();
                error = new FirebaseUiException(code, in.readString());
            }
            return new IdpResponse(providerType, error);
        }

        @Override
        public IdpResponse[] newArray(int size) {
            return new IdpResponse[size];
        }
    };
}
