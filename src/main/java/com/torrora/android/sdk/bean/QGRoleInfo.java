/*
 * Holds the server name, role name and role level of one game role as plain strings, each with a
 * getter and setter; nothing checks, trims or converts the values.
 */
package com.torrora.android.sdk.bean;

/**
 * The game role an order is made for.
 */
public class QGRoleInfo {

    private String serverName;
    private String roleName;
    private String roleLevel;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
