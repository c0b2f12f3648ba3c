// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.initialization.InitializationStatus):
// the status handed to OnInitializationCompleteListener; with no ad service it reports nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
