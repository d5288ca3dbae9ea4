// Stand-in for Google's mobile ads SDK, written for this project: only what the app calls.
// There is no network here: every ad loads at once and shows nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
