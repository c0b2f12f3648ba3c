// Stand-in for TedPermission 2.x's entry class (com.gun0912.tedpermission.TedPermission), which the
// served TedPermission 3.x (io.github.ParkSangGwon:tedpermission) no longer has. It hands the work to
// that jar: its PermissionBuilder checks the permissions and, when some are missing, asks for them
// through its TedPermissionActivity (which must be declared in the app manifest).
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission {

    /** 2.x took the context here; 3.x reads it from its provider, so it is handed over there. */
    public static Builder with(Context context) {
        TedPermissionProvider.context = context.getApplicationContext();
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {

        public void check() {
            checkPermissions();
        }
    }
}
