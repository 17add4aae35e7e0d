/*
 * Asks the platform permission service which orgs a user may use for an entity, optionally within
 * one app. It turns the answer into a list in which null means every org is allowed, so callers
 * must check for null before building an org filter.
 */
package kd.scmc.mobim.business.helper;

import java.util.List;

import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper.HasPermOrgResult;

/**
 * 权限帮助类
 */
public class PermissionHelper {

    /**
     * 用户对单据有权限的组织.
     * @return 有全部组织权限时返回null，否则返回组织id
     */
    public static List<Long> getAllPermOrgsFromUser(Long userId, String entityKey) {
        return getAllPermOrgsFromUser(null, userId, entityKey);
    }

    /**
     * 用户在应用下对单据有权限的组织.
     * @return 有全部组织权限时返回null，否则返回组织id
     */
    public static List<Long> getAllPermOrgsFromUser(String appId, Long userId, String entityKey) {
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userId, appId, entityKey);
        return result.hasAllOrgPerm() ? null : result.getHasPermOrgs();
    }
}
