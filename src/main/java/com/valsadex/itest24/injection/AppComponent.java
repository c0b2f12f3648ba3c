package com.valsadex.itest24.injection;

/**
 * Marker interface for dependency components.
 */
public interface AppComponent {
}
