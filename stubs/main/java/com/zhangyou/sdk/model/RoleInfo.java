/*
 * Stand-in for the ZY SDK (sign-in, billing and events, served by no registry): the role that a
 * role report describes.
 */
package com.zhangyou.sdk.model;

public class RoleInfo {
    public final String roleId;
    public final String roleName;
    public final int roleLevel;
    public final String serverId;
    public final String serverName;

    public RoleInfo(String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + "}";
    }
}
