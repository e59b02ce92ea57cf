/*
 * Holds one game role's id, world id, level and name, set only in the constructor and read through
 * getters. Tracking rejects role reports when the role id fails its empty check.
 */
package com.solsario.tracking.config;

public class RoleInfo {

    //角色id必填
    private String roleId;

    //区服id-当前角色所在的区服id
    private int worldId;

    //角色等级
    private int level;

    //名称
    private String roleName;

    public RoleInfo(String roleId, int worldId, int level, String roleName) {
        this.roleId = roleId;
        this.worldId = worldId;
        this.level = level;
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getWorldId() {
        return worldId;
    }

}
