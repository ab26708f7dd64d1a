package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's InitializationStatus, which no registry here serves; nothing reads it.
 */
public interface InitializationStatus {
}
