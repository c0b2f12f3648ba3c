/*
 * Immutable key/value pair; both strings are kept exactly as given, null included.
 */
package com.valsadex.itest24.model.user;

/**
 * One key/value row of the local ITEST24_USERS_CONFIG table.
 */
public class UserConfig {
    private final String key;
    private final String value;

    public UserConfig(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
