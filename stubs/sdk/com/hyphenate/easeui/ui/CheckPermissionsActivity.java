/*
 * Stand-in for the Hyphenate UI kit EaseUI's CheckPermissionsActivity: when shown, asks the
 * platform once for those of the permissions its subclass names that are not granted yet.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckPermissionsActivity extends Activity {

    private static final int PERMISSION_REQUEST_CODE = 0;
    private boolean needCheck = true;

    public abstract String[] getNeedPermissions();

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheck && Build.VERSION.SDK_INT >= 23) {
            List<String> denied = new ArrayList<String>();
            for (String permission : getNeedPermissions()) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (!denied.isEmpty()) {
                requestPermissions(denied.toArray(new String[denied.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            needCheck = false;
        }
    }
}
