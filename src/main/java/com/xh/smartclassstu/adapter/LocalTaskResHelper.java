/*
 * Maps a numeric task type to the icon resource shown for that task. Codes with no case of their
 * own, such as 1, 9, 17, 20 and 21, keep the default task icon. Type 18 is the only one whose icon
 * depends on a runtime check.
 */
package com.xh.smartclassstu.adapter;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.smartclassstu.R;

public class LocalTaskResHelper {

    /**
     * A pure lookup with no state, so it is safe to call from any bind. An unknown type returns
     * the default icon rather than failing.
     */
    public static int getLocalTaskRes(int taskType){
        int resId=R.mipmap.task_defaut_icon;
        switch (taskType){
            case 2:
                resId=R.mipmap.img_task_photo;
                break;
            case 3:
                resId=R.mipmap.img_task_white_board;
                break;
            case 4:
                resId=R.mipmap.img_task_voice;
                break;
            case 5:
                resId=R.mipmap.img_task_choose;
                break;
            case 6:
                resId=R.mipmap.img_task_input;
                break;
            case 7:
                resId=R.mipmap.img_task_answer;
                break;
            case 8:
                resId=R.mipmap.img_task_ppt;
                break;
            case 10:
                resId=R.mipmap.img_task_xh_video;
                break;
            case 11:
                resId=R.mipmap.img_task_doc;
                break;
            case 12:
                resId=R.mipmap.img_task_scrawl;
                break;
            case 13:
                resId=R.mipmap.img_task_sign;
                break;
            case 14:
                resId=R.mipmap.img_task_pdf;
                break;
            case 23:
                //问答
                resId=R.drawable.ic_wenda_big;
                break;
            case 15:
                resId=R.mipmap.img_task_classrecord;
                break;
            case 24:
                resId=R.mipmap.img_task_common_video;
                break;
            case 16:
                resId=R.mipmap.img_task_question_answer;
                break;
            case 18:
				// Picks the cloud-bean icon variant according to the role helper's app check. The
				// result is read on every call, not cached.
				if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
					resId = R.drawable.icon_cloud_bean_ykt;
				} else {
					resId = R.drawable.icon_cloud_bean;
				}
                break;
            case 19:
                resId = R.drawable.icon_cloud_beam_preview;
                break;
            case 22:
                resId=R.drawable.ic_class_evaluation;
                break;
        }

        return resId;
    }


}
