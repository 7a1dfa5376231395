/*
 * Callback for reporting whether a requested permission was granted or revoked.
 */
package com.evvotra.permission;

public interface GetPermissionResult {
    void resultPermissionSuccess();

    void resultPermissionRevoked();
}
