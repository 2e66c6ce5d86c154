package com.xh.common.base;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The app's Application: hands its context to Utils; holds the classroom being reported on.
 */
public class XHApplication extends XhBaseApplication {
    public static String classroomId;
    public static String classroomName;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ARouter.init(this);
    }

    /**
     * The signed-in platform user's id, "" when nobody is signed in.
     */
    public static String getXHUserId() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        return user == null ? "" : String.valueOf(user.getUserId());
    }
}
