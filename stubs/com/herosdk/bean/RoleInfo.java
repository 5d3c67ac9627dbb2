/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk.bean;

public class RoleInfo {
    private String roleId, roleName, serverId, serverName, roleLevel, vipLevel, partyName, roleCreateTime;
    private long balanceLevelOne, balanceLevelTwo;
    private int sumPay;

    public String getRoleId() { return roleId; }
    public void setRoleId(String v) { roleId = v; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String v) { roleName = v; }
    public String getServerId() { return serverId; }
    public void setServerId(String v) { serverId = v; }
    public String getServerName() { return serverName; }
    public void setServerName(String v) { serverName = v; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String v) { vipLevel = v; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String v) { partyName = v; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
    public long getBalanceLevelOne() { return balanceLevelOne; }
    public void setBalanceLevelOne(long v) { balanceLevelOne = v; }
    public long getBalanceLevelTwo() { return balanceLevelTwo; }
    public void setBalanceLevelTwo(long v) { balanceLevelTwo = v; }
    public int getSumPay() { return sumPay; }
    public void setSumPay(int v) { sumPay = v; }
}
