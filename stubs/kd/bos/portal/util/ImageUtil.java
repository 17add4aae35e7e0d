// Stand-in for the platform's image helper: the current user's saved picture (bos_user.picturefield).
package kd.bos.portal.util;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ImageUtil {

    /** The picture's path, behind the client address where a full path is asked for; null without a picture. */
    public static String getCurrentUserAvatarPath(boolean fullPath) {
        DynamicObject user = BusinessDataServiceHelper.loadSingle(RequestContext.get().getCurrUserId(), "bos_user");
        String picture = user == null ? null : user.getString("picturefield");
        return picture == null || !fullPath ? picture : RequestContext.get().getClientFullContextPath() + picture;
    }
}
