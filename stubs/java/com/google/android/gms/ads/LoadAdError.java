// Stand-in for Google's mobile ads SDK, written for this project: only what the app calls.
// There is no network here: every ad loads at once and shows nothing.
package com.google.android.gms.ads;

/** Never produced: loads do not fail here. */
public final class LoadAdError {
    private LoadAdError() {
    }
}
