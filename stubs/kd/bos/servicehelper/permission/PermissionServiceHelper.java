// Stand-in for the platform's permission service: an admin user (bos_user.isadmin) may view every org;
// any other user the orgs of its permorgs rows whose app is empty or the app asked for.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum) {
        DynamicObject user = BusinessDataServiceHelper.loadSingle(userId, "bos_user");
        List<Long> orgIds = new ArrayList<>();
        if (user == null) {
            return new HasPermOrgResult(false, orgIds);
        }
        for (DynamicObject row : user.getDynamicObjectCollection("permorgs")) {
            String app = row.getString("app");
            if (StringUtils.isEmpty(app) || app.equals(appId)) {
                orgIds.add(row.getDynamicObject("org").getLong("id"));
            }
        }
        return new HasPermOrgResult(user.getBoolean("isadmin"), orgIds);
    }

    public static class HasPermOrgResult {

        private final boolean allOrgPerm;
        private final List<Long> hasPermOrgs;

        HasPermOrgResult(boolean allOrgPerm, List<Long> hasPermOrgs) {
            this.allOrgPerm = allOrgPerm;
            this.hasPermOrgs = hasPermOrgs;
        }

        public boolean hasAllOrgPerm() {
            return allOrgPerm;
        }

        public List<Long> getHasPermOrgs() {
            return hasPermOrgs;
        }
    }
}
