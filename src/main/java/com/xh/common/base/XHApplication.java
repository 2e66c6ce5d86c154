package com.xh.common.base;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanorix.www.answersdk.speechtools.KTYuyinDataDecodeManager;
import com.xh.business_module.crash.CrashHandler2;
import com.xh.common.util.Utils;
import com.xh.moduleconfig.answersheet.AnswerSheetModuleManager;
import com.xh.moduleconfig.audioanswer.AudioAnswerModuleManager;
import com.xh.moduleconfig.explain.ExplainModuleManager;
import com.xh.moduleconfig.leavingmsg.LeavingmsgModuleManager;
import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.stumoduleconfig.StuSyncSceneStatusHelper;
import com.xh.stumoduleconfig.blackboard.IBlackboardStuManager;
import com.xh.stumoduleconfig.eye.EyeManager;
import com.xh.stumoduleconfig.leavingmsg.StuLeavingmsgModuleManager;
import com.xh.stumoduleconfig.recordclass.RecordClassModuleManager;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The app's Application: hands its context to Utils and starts what the whole process needs (crash
 * flag, the clicker SDK's voice decoder, the module hooks); holds the classroom being reported on.
 */
public class XHApplication extends XhBaseApplication {
    /**
     * Nothing in this class assigns these, so they stay null until something outside sets them.
     */
    public static String classroomId;
    public static String classroomName;

    @Override
    public void onCreate() {
        super.onCreate();
        // Utils gets the context before any of the other inits start.
        Utils.init(this);
        ARouter.init(this);
        CrashHandler2.getInstance().init(this);
        // The clicker SDK's voice decoder is set up once for the whole process.
        KTYuyinDataDecodeManager.INSTANCE.init(this);
        // The module hooks nothing else starts: the sign route, the sync screens' tools, micro-lesson
        // playback, the student side of the blackboard, voice answer, leaving message and eye care,
        // the explain bridges, the PDF screens' bridges with the answer card's state listener, and
        // the sync screens' bridge.
        SignManager.getInstance().init();
        StuSyncSceneStatusHelper.getInstance().init();
        RecordClassModuleManager.getInstance().init();
        IBlackboardStuManager.getInstance().init();
        AudioAnswerModuleManager.getInstance().studentInit();
        LeavingmsgModuleManager.getInstance().initStu();
        StuLeavingmsgModuleManager.getInstance().managerStuLeavingmsg();
        EyeManager.getInstance().init();
        ExplainModuleManager.getInstance().managerExplain();
        PdfModuleManager.getInstance().managerPdf();
        SynchronousModuleManager.getInstance().managerSyn();
        AnswerSheetModuleManager.getInstance().init();
    }

    /**
     * The signed-in platform user's id, "" when nobody is signed in.
     */
    public static String getXHUserId() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // String.valueOf gives the id as text whatever its type. Callers compare with "" to tell
        // that nobody is signed in.
        return user == null ? "" : String.valueOf(user.getUserId());
    }
}
