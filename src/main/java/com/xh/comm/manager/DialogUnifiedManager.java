/*
 * Shows, replaces and checks the app's standard pop-up dialogs as DialogFragments on a
 * FragmentManager, usually the one of the activity AppManager reports as current. Each show method
 * looks up any fragment already under that dialog's fixed tag, removes it, then adds a new
 * instance under the same tag, so a repeat call replaces the earlier dialog rather than stacking a
 * second one. Some show methods first close competing dialogs through DialogFragmentManager. The
 * singleton keeps two click observers between showing and clicking, and clearAll drops them. Most
 * methods catch and print any exception, so a failed lookup just means no dialog appears;
 * showReLoadDataDialog has no such catch.
 */
package com.xh.comm.manager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.business_module.R;
import com.xh.comm.bean.channel.AudioChannelBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stu.weiget.CloudBeanDownloadingDialog;
import com.xh.stu.weiget.InviteCorrectsPapersDialog;
import com.xh.stu.weiget.PublishCloudBeanDialog;
import com.xh.stu.weiget.RaiseHandTaskDialog;
import com.xh.stu.weiget.RemindNewTaskDialog;
import com.xh.stu.weiget.RemindSynchronousDialog;

/**
 * 描述：用于展示统一样式的弹窗提示框，主要用于处理各种弹窗的展示和消失，并对弹窗各种操作回调到外界
 */
public class DialogUnifiedManager {

    /**
     * Read by the reload dialog's button lambdas at click time, not when the dialog is built. Each
     * showReLoadDataDialog call replaces it, so an open reload dialog notifies whichever observer
     * was set last. It is null after clearAll, and clicks then only dismiss.
     */
    private ReLoadDataDialogClickObserver mReLoadDataDialogClickObserver;
    /**
     * Stored by showRemindSynchronousDialog and handed to the new dialog as it is created. Nulling
     * it in clearAll does not take back the reference the dialog already holds.
     */
    private RemindSynchronousDialog.RemindSynchronousObserver mRemindSynchronousObserver;
    private static DialogUnifiedManager instance;

    private DialogUnifiedManager() {

    }

    /**
     * Created on the first call and reused by every later call.
     */
    public static DialogUnifiedManager getInstance() {
        if (instance == null) {
            instance = new DialogUnifiedManager();
        }
        return instance;
    }

    /**
     * Forgets both stored observers. A reload dialog that is still open then only dismisses itself
     * when clicked.
     */
    public void clearAll() {
        mReLoadDataDialogClickObserver = null;
        mRemindSynchronousObserver = null;
    }

    /**
     * 切换提醒同步弹窗
     */
    public void showRemindSynchronousDialog(RemindSynchronousDialog.RemindSynchronousObserver observer) {
        this.mRemindSynchronousObserver = observer;
        try {
            //展示提醒弹窗前先去掉邀请学生批卷的弹窗
            DialogFragmentManager.getInstance().removeFragmentDialog("InviteCorrectsPapersDialog");

            // From here on, any exception is printed and leaves no dialog shown. This includes
            // failing to get the current activity or its fragment manager.
            FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment remindSynchronousDialogFragment = fm.findFragmentByTag("RemindSynchronousDialog");
            if (remindSynchronousDialogFragment != null) {
                // Uses commitAllowingStateLoss so the removal does not throw after the activity
                // has saved its state. The removal is committed before the add, so transactions
                // run in order and the old instance goes first.
                fm.beginTransaction().remove(remindSynchronousDialogFragment).commitAllowingStateLoss();
            }
            RemindSynchronousDialog remindSynchronousDialog = new RemindSynchronousDialog();
            remindSynchronousDialog.setRemindSynchronousObserver(mRemindSynchronousObserver);
            // Added without a container, so the DialogFragment shows as its own window. The tag
            // string must match the one used by the lookups in this class.
            fm.beginTransaction().add(remindSynchronousDialog, "RemindSynchronousDialog").commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a fragment is found under the tag and its Dialog has already been
     * created. Returns false when no fragment is found, when the dialog is not yet created, or
     * when the lookup throws. Commits are asynchronous, so right after showRemindSynchronousDialog
     * this can still return false.
     */
    public boolean isRemindSynchronousDialogShowing() {
        boolean isShowing = false;
        try {
            FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            // The cast assumes only RemindSynchronousDialog is ever added under this tag. A
            // ClassCastException would be caught and give false.
            RemindSynchronousDialog remindSynchronousDialogFragment = (RemindSynchronousDialog) fm.findFragmentByTag("RemindSynchronousDialog");
            if (remindSynchronousDialogFragment != null) {
                isShowing = remindSynchronousDialogFragment.getDialog() != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShowing;
    }

    /**
     * 远程布置任务
     */
    synchronized public void showRemindNewTaskDialog(BaseActivity activity, RemindNewTaskDialog.RemindNewTaskObserver remindNewTaskObserver) {
        FragmentManager fm;
        try {
            // A null activity falls back to the current activity. The single-argument overload
            // always passes null.
            if (activity == null) {
                fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            } else {
                fm = activity.getSupportFragmentManager();
            }
            Fragment dialogFragment = fm.findFragmentByTag("RemindNewTaskDialog");
            if (dialogFragment != null) {
                fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
            RemindNewTaskDialog remindNewTaskDialog = new RemindNewTaskDialog();
            remindNewTaskDialog.setRemindNewTaskObserver(remindNewTaskObserver);
            fm.beginTransaction().add(remindNewTaskDialog, "RemindNewTaskDialog").commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, unlike the other members, so it can be called without the singleton. dismiss()
     * commits normally and can throw once the activity's state is saved; that exception is caught
     * and printed here.
     */
    public static void disMissRemindNewTaskDialog(BaseActivity activity) {
        try {
            FragmentManager fm;
            if (activity == null) {
                fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            } else {
                fm = activity.getSupportFragmentManager();
            }
            // Does nothing when no fragment is registered under the tag.
            Fragment dialogFragment = fm.findFragmentByTag("RemindNewTaskDialog");
            if (dialogFragment != null) {
                RemindNewTaskDialog remindNewTaskDialog = (RemindNewTaskDialog) dialogFragment;
                remindNewTaskDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 远程布置任务
     */
    synchronized public void showRemindNewTaskDialog(RemindNewTaskDialog.RemindNewTaskObserver remindNewTaskObserver) {
        // Delegates with a null activity, so the current activity's fragment manager is used.
        showRemindNewTaskDialog(null, remindNewTaskObserver);
    }


    /**
     * 举手任务指派弹窗
     */
    public void showRaiseHandTaskDialog(String taskId, AudioChannelBean newestRaiseResult) {
        // Closes the remote-task and invite-marking dialogs before the raise-hand dialog is added.
        // These calls sit outside the try block.
        DialogFragmentManager.getInstance().removeFragmentDialog2("RemindNewTaskDialog");//远程布置任务
        DialogFragmentManager.getInstance().removeFragmentDialog2("InviteCorrectsPapersDialog");//邀请批卷
        try {
            FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment dialogFragment = fm.findFragmentByTag("RaiseHandTaskDialog");
            if (dialogFragment != null) {
                fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
            RaiseHandTaskDialog raiseHandTaskDialog = new RaiseHandTaskDialog();
            // Passed as fragment arguments, which survive fragment recreation. The keys taskId and
            // newestRaiseResult must match what RaiseHandTaskDialog reads, and putParcelable
            // requires AudioChannelBean to be Parcelable.
            Bundle bundle = new Bundle();
            bundle.putString("taskId", taskId);
            bundle.putParcelable("newestRaiseResult", newestRaiseResult);
            raiseHandTaskDialog.setArguments(bundle);
            fm.beginTransaction().add(raiseHandTaskDialog, "RaiseHandTaskDialog").commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过dialog的形式设置提示信息
     */
    public void showReLoadDataDialog(ReLoadDataDialogClickObserver observer) {
        // Unlike the other show methods, nothing here is wrapped in try/catch, so a failed
        // activity or fragment lookup throws to the caller.
        this.mReLoadDataDialogClickObserver = observer;
        FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
        Fragment dialogFragment = fm.findFragmentByTag("ReLoadDataDialog");
        if (dialogFragment != null) {
            fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        messageDialogFragment.setIsSingleButton(false).setOnCancelEnable(false)
                .setContentInfo("数据加载失败，请点击重试！", R.color.color_333333, R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24,
                        R.string.cancel, R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener(() -> {
                    // Reads the field rather than the observer argument, so the latest observer
                    // set on the singleton receives the click. The dialog is dismissed afterwards
                    // whether or not an observer is present.
                    if (mReLoadDataDialogClickObserver != null) {
                        mReLoadDataDialogClickObserver.onConfirmClick();
                    }
                    messageDialogFragment.dismissAllowingStateLoss();
                })
                .setOnCancelClickListener(() -> {
                    if (mReLoadDataDialogClickObserver != null) {
                        mReLoadDataDialogClickObserver.onCancelClick();
                    }
                    // The dismissal allows state loss so a click arriving after the activity saved
                    // its state does not throw.
                    messageDialogFragment.dismissAllowingStateLoss();
                });
        fm.beginTransaction().add(messageDialogFragment, "ReLoadDataDialog").commitAllowingStateLoss();
    }

    /**
     * 邀请其他学生上台批卷
     */
    public void showInviteCorrectsPapersDialog(String classroomId, String desktopId, String taskId) {
        // Only the remote-task dialog is closed first here. The raise-hand dialog also closes the
        // invite dialog itself.
        DialogFragmentManager.getInstance().removeFragmentDialog2("RemindNewTaskDialog");//远程布置任务
        try {
            FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment dialogFragment = fm.findFragmentByTag("InviteCorrectsPapersDialog");
            if (dialogFragment != null) {
                fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
            InviteCorrectsPapersDialog inviteCorrectsPapersDialog = new InviteCorrectsPapersDialog();
            Bundle bundle = new Bundle();
            bundle.putString("classroomId", classroomId);
            bundle.putString("desktopId", desktopId);
            bundle.putString("taskId", taskId);
            inviteCorrectsPapersDialog.setArguments(bundle);
            fm.beginTransaction().add(inviteCorrectsPapersDialog, "InviteCorrectsPapersDialog").commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示课件下载弹窗
     */
    synchronized public CloudBeanDownloadingDialog showCloudBeanHomeworkDownloadingDialog() {
        // Returned so the caller can drive the new dialog directly. The result is null when
        // anything in the try block fails, so callers must check for null. The instance is
        // returned before its asynchronous add transaction has run.
        CloudBeanDownloadingDialog cloudBeanDownloadingDialog = null;
        try {
            FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment dialogFragment = fm.findFragmentByTag("CloudBeanDownloadingDialog");
            if (dialogFragment != null) {
                fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
            cloudBeanDownloadingDialog = new CloudBeanDownloadingDialog();
            fm.beginTransaction().add(cloudBeanDownloadingDialog, "CloudBeanDownloadingDialog").commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
            cloudBeanDownloadingDialog = null;
        }
        return cloudBeanDownloadingDialog;
    }

    /**
     * 发布课件弹窗
     */
    synchronized public void showPublishCloudBeanDialog(PublishCloudBeanDialog.PublishCloudBeanObserver observer) {
        try {
            FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment dialogFragment = fm.findFragmentByTag("PublishCloudBeanDialog");
            if (dialogFragment != null) {
                fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
            PublishCloudBeanDialog publishCloudBeanDialog = new PublishCloudBeanDialog();
            // For the two app roles tested here, the cover-data tip is hidden before the dialog is
            // added.
            if (RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                publishCloudBeanDialog.hideCoverDataTip();
            }
            publishCloudBeanDialog.setPublishCloudBeanObserver(observer);
            fm.beginTransaction().add(publishCloudBeanDialog, "PublishCloudBeanDialog").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the reload dialog's two button clicks. It is registered through
     * showReLoadDataDialog and cleared by clearAll.
     */
    public interface ReLoadDataDialogClickObserver {
        void onConfirmClick();

        void onCancelClick();
    }
}
