/*
 * One profile row whose label and icon are fixed at construction, while setValue replaces the
 * shown value in place.
 */
package com.valsadex.itest24.model.user;

/**
 * One row of the profile screen: a label, its current value and a drawable resource id.
 */
public class ProfileRow {
    private final String label;
    private String value;
    private final int icon;

    public ProfileRow(String label, String value, int icon) {
        this.label = label;
        this.value = value;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }
}
