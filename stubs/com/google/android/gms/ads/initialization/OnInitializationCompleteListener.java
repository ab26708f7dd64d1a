package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's OnInitializationCompleteListener, which no registry here serves.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
