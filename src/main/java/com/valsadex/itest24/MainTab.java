/*
 * Names the six top-level tabs; each constant's ordinal follows declaration order.
 */
package com.valsadex.itest24;

public enum MainTab {
    TEST, LESSONS, SAVED, DOCUMENT, DOWNLOADED, PROFILE
}
