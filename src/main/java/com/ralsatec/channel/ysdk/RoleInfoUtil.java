/*
 * Holds a single process-wide RoleInfo that setRoleInfo replaces and every getter reads. The five
 * field getters dereference it with no null check, so setRoleInfo must have been called with a
 * non-null value before any of them runs.
 */
package com.ralsatec.channel.ysdk;

import com.ralsatec.bean.RoleInfo;

/**
 * Keeps the last role the game reported, for the YSDK role report and for payments.
 */
public class RoleInfoUtil {
    private static RoleInfo roleInfo = null;

    public static void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Each field getter reads straight through to the stored RoleInfo, so a later setRoleInfo
     * changes what all of them return.
     */
    public static String getServerId() {
        return roleInfo.getServerId();
    }

    public static String getServerName() {
        return roleInfo.getServerName();
    }

    public static String getRoleId() {
        return roleInfo.getRoleId();
    }

    public static String getRoleName() {
        return roleInfo.getRoleName();
    }

    public static String getRoleLevel() {
        return roleInfo.getRoleLevel();
    }
}
