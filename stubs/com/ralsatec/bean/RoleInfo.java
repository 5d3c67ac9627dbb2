/*
 * Stand-in for the sign-in and billing aggregator's core, channel side (com.ralsatec), not served by
 * any registry. The channel plug-in in com.ralsatec.channel.ysdk is the project's own code.
 */
package com.ralsatec.bean;

public class RoleInfo {
    private String serverId, serverName, roleId, roleName, roleLevel, vipLevel, roleCreateTime;

    public String getServerId() { return serverId; }
    public void setServerId(String v) { serverId = v; }
    public String getServerName() { return serverName; }
    public void setServerName(String v) { serverName = v; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String v) { roleId = v; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String v) { roleName = v; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String v) { vipLevel = v; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
}
