/*
 * Stand-in for com.samsung.android.sdk.healthdata.HealthPermissionManager (Samsung Health SDK):
 * asks S Health which data the app may read. Like the SDK it needs a connected store; this host's
 * store never connects, so every call fails with IllegalStateException.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * PermissionKey's equals and hashCode both use the data type and the permission type, so two keys
 * built separately match as set members and as map keys.
 */
public class HealthPermissionManager {

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        checkConnected();
        return Collections.emptyMap();
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        checkConnected();
        return null;
    }

    private void checkConnected() {
        if (store == null || !store.isConnected()) {
            throw new IllegalStateException("The S Health service is not connected");
        }
    }

    public enum PermissionType {
        READ
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) {
                return false;
            }
            PermissionKey k = (PermissionKey) o;
            return dataType.equals(k.dataType) && permissionType == k.permissionType;
        }

        @Override
        public int hashCode() {
            return dataType.hashCode() * 31 + permissionType.hashCode();
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }
}
