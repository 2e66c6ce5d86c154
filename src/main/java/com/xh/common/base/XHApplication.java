package com.xh.common.base;

import com.quanorix.www.answersdk.speechtools.KTYuyinDataDecodeManager;
import com.xh.business_module.crash.CrashHandler2;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The app's Application: hands its context to Utils and starts what the whole process needs (crash
 * flag, the clicker SDK's voice decoder); holds the classroom being reported on.
 */
public class XHApplication extends XhBaseApplication {
    public static String classroomId;
    public static String classroomName;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        CrashHandler2.getInstance().init(this);
        KTYuyinDataDecodeManager.INSTANCE.init(this);
    }

    /**
     * The signed-in platform user's id, "" when nobody is signed in.
     */
    public static String getXHUserId() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        return user == null ? "" : String.valueOf(user.getUserId());
    }
}
