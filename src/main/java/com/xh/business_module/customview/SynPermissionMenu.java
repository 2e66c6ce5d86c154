/*
 * Builds and shows a popup of on/off switches that a teacher uses to push classroom permissions,
 * and keeps the switch states in one process-wide singleton. show() inflates the menu through
 * initView, which adds a row per permission type that the current app variant and the classroom
 * switch info allow. Each row reads and writes a shared SynPermissionBean from the list that
 * getSynPermissions creates lazily. Toggling a row updates that bean and usually broadcasts it
 * with sendMsg. remove() tears the popup down and resets the type 4 and type 8 beans, so the next
 * build starts from those defaults.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.util.AopUtil;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.R;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SynPermissionMenu {

    private Context mContext;
    private PopupWindow popupWindow;
    private LinearLayout llContainer;
    private View lastViewLine;
    private List<SynPermissionBean> synPermissionBeans;

    /**
     * Starts true and is overwritten on every initView, first from the switch info and then by
     * setEnterTip or by the type 6 row's toggle; callers read it through showEnterToast().
     */
    private boolean showEnterToast = true;

    /**
     * Fills the shared list with the default state per type: every type is on except 7 and 8.
     * Lookups go by type, so the list order (7 before 6) does not matter.
     */
    public void initSynPermission() {
        synPermissionBeans = new ArrayList<>();
        synPermissionBeans.add(new SynPermissionBean(1, true));
        synPermissionBeans.add(new SynPermissionBean(2, true));
        synPermissionBeans.add(new SynPermissionBean(3, true));
        synPermissionBeans.add(new SynPermissionBean(4, true));
        synPermissionBeans.add(new SynPermissionBean(5, true));
        synPermissionBeans.add(new SynPermissionBean(7, false));
        synPermissionBeans.add(new SynPermissionBean(6, true));
        synPermissionBeans.add(new SynPermissionBean(8, false));
        synPermissionBeans.add(new SynPermissionBean(9, true));
    }

    /**
     * Holder idiom: the JVM creates the single menu the first time getInstance touches Holder, and
     * class initialisation makes that creation happen once even across threads.
     */
    private static class Holder {
        static SynPermissionMenu menu = new SynPermissionMenu();
    }

    public static SynPermissionMenu getInstance() {
        return Holder.menu;
    }

    /**
     * Inflated again on each initView, so a rebuilt popup never shows rows left over from an
     * earlier build.
     */
    private View root;

    /**
     * Rebuilds the row list for the current app variant. Only the rows whose switch info flags are
     * set are added, while "student screen off" (type 8) is added in every branch. The result can
     * be empty, and show() checks for that.
     */
    private void initView(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.layout_syn_permission_menu, null);
        llContainer = root.findViewById(R.id.llContainer);
        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        // Default for the variant branch below that never calls setEnterTip; the other two
        // branches overwrite it.
        showEnterToast = switchInfo.isShowEnterExitTip();
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            if (switchInfo.isShowEmoji()) {
                addItem(5, "表情");
            }
            if (switchInfo.isShowLeave()) {
                addItem(2, "留言");
            }
            if (switchInfo.isShowScreenView()) {
                addItem(3, "截图");
            }
            if (switchInfo.isShowNote()) {
                addItem(7, "笔记本");
            }
            addItem(8, "学生息屏");
            setEnterTip(switchInfo);
        } else if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            if (switchInfo.isShowHangUp() && !AppPermissionManager.getInstance().hasPermission(106)) {
                addItem(1, "举手");
            }
            addItem(8, "学生息屏");
            if (switchInfo.isRedGreenOpen()) {
                addItem(9, "红绿灯");
            }
            setEnterTip(switchInfo);
        } else if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            if (switchInfo.isShowNote()) {
                addItem(7, "笔记本");
            }
            if (switchInfo.isShowLeave()) {//留言
                addItem(2, "留言");
            }
            if (switchInfo.isShowHangUp()) {//举手
                addItem(1, "举手");
            }

            if (switchInfo.isShowScreenView()) {//截图
                addItem(3, "截图");
            }

            addItem(8, "学生息屏");
            if (switchInfo.isRedGreenOpen()) {
                addItem(9, "红绿灯");
            }
        }
        // lastViewLine is the divider of the most recently added row, so hiding it removes the
        // trailing divider under the last item.
        if (lastViewLine != null) {
            lastViewLine.setVisibility(View.GONE);
        }
    }

    /**
     * 要不要进出提示
     * @param switchInfo
     */
    private void setEnterTip(ClassSwitchInfo switchInfo) {
        // The row is shown only when the switch info enables enter/exit tips and permission 106 is
        // absent. The toast flag then follows the stored type 6 bean, otherwise it is forced off.
        if (switchInfo.isShowEnterExitTip() && !AppPermissionManager.getInstance().hasPermission(106)) {
            showEnterToast = getPermission(6).isOn();
            addItem(6, "进出提示");
        } else {
            showEnterToast = false;
        }
    }

    public boolean showEnterToast() {
        return showEnterToast;
    }

    /**
     * Creates the default list on first access, so getPermission and addItem work even if
     * initSynPermission was never called directly.
     */
    public List<SynPermissionBean> getSynPermissions() {
        if (synPermissionBeans == null) {
            initSynPermission();
        }
        return synPermissionBeans;
    }

    /**
     * Linear search by type. It returns the shared bean itself, so callers that change it change
     * the menu's state. It returns null for a type that is not in the list.
     */
    public SynPermissionBean getPermission(int type) {
        List<SynPermissionBean> synPermissions = getSynPermissions();
        for (SynPermissionBean synPermissionBean : synPermissions) {
            if (type == synPermissionBean.getType()) {
                // The traffic-light bean is switched off whenever the classroom switch info has it
                // closed, so a stale "on" cannot survive that setting being turned off.
                if (type == 9) {
                    boolean redGreenOpen = ClassRoomPermissionManager.getInstance().getSwitchInfo().isRedGreenOpen();
                    if (!redGreenOpen) synPermissionBean.setOn(false);
                }
                return synPermissionBean;
            }
        }
        return null;
    }

    /**
     * Acts as a toggle: a second call while the popup is visible only dismisses it. A popup built
     * for the same context is reused as is; a new context or a prior remove() forces a fresh
     * build.
     */
    public void show(Context context, View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        } else if (popupWindow == null || mContext != context) {
            initView(context);
            // No permitted rows means nothing to show, so the user gets a toast instead of an
            // empty popup, and popupWindow stays as it was.
            if (llContainer.getChildCount() == 0) {
                ToastUtils.showShort("请到设置中心打开权限");
                return;
            }
            popupWindow = new PopupWindow(context);
            popupWindow.setWidth(DensityUtil.dp2px(206));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(root);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(null);
        }
        mContext = context;
        // Shifts the popup left of the anchor by half of dp2px(160). For example, if dp2px(160)
        // returns 320 px, the x offset is -160.
        popupWindow.showAsDropDown(v, -DensityUtil.dp2px(160) / 2, 0);
    }

    /**
     * Drops every view reference so the next show() rebuilds from scratch. It resets type 4 to on
     * and type 8 to off, and broadcasts type 8 off first if it was on, so students are not left
     * with the screen off.
     */
    public void remove() {
        if (popupWindow != null) popupWindow.dismiss();
        mContext = null;
        popupWindow = null;
        llContainer = null;
        lastViewLine = null;
        root = null;
        if (synPermissionBeans != null) {
            for (SynPermissionBean bean : synPermissionBeans) {
                if (4 == bean.getType()) {
                    bean.setOn(true);
                } else if (8 == bean.getType()) {
                    if (bean.isOn()) {
                        sendMsg(8, false);
                    }
                    bean.setOn(false);
                }
            }
        }

    }


    /**
     * Inflates one row, binds it to the shared bean of this type, appends it to llContainer and
     * records its divider in lastViewLine. llContainer must already be set by initView.
     */
    private View addItem(int type, String itemName) {
        SynPermissionBean synPermissionBean = getPermission(type);

        RelativeLayout rlContainer = (RelativeLayout) LayoutInflater.from(Utils.getContext()).inflate(R.layout.xh_extendmenu_desktop_layout2, llContainer, false);

        TextView tvmentName2 = (TextView) rlContainer.findViewById(R.id.tvmentName);
        SwitchCompat switchBtn_1 = (SwitchCompat) rlContainer.findViewById(R.id.switchBtn);
        lastViewLine = rlContainer.findViewById(R.id.viewline);
        tvmentName2.setText(itemName);

        //屏蔽以下控件(统计了触摸事件)
        SensorsDataAPI.sharedInstance().ignoreView(switchBtn_1);

        // Each toggle writes straight into the shared bean, records an analytics click only when
        // turned on, and recolours the label (highlight colour when on, grey when off).
        switchBtn_1.setOnCheckedChangeListener((buttonView1, isChecked) -> {
            synPermissionBean.setOn(isChecked);
            if (isChecked) {//神策统计
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("$element_id", "rlContainer");
                    properties.put("$element_content", itemName);
                    properties.put("classroomId", XHApplication.classroomId);
                    properties.put("classroomName", XHApplication.classroomName);

                    SensorsDataAPI.sharedInstance().trackInternal("AppClick", properties, AopUtil.addViewPathProperties(null, switchBtn_1, properties));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tvmentName2.setTextColor(tvmentName2.getResources().getColor(R.color.color_process_txt));
            } else {
                tvmentName2.setTextColor(0xff666666);
            }

            // Type 6 is only a local setting for this client's enter/exit toasts and is never
            // broadcast. Type 9 is also posted in-app before being broadcast like the rest.
            if (type == 6) {//同步进出提示
                this.showEnterToast = isChecked;
            } else {
                if (type == 9) {//同步红绿灯
                    ContextMessage.sendMsg("ACTION_TEA_RED_GREEN_LIGHT", isChecked);
                }
                sendMsg(type, isChecked);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView1);
        });
        // The listener is attached first, so this call runs it whenever the stored value differs
        // from the switch's inflated state, sending the same message a user toggle would.
        switchBtn_1.setChecked(synPermissionBean.isOn());
        llContainer.addView(rlContainer);
        return rlContainer;
    }

    /**
     * Wraps a fresh type/state bean in a socket message of type 2302 and sends it from the teacher
     * to all clients. It is static, so it can be called without the menu being built.
     */
    public static void sendMsg(int type, boolean isChecked) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(2302);
        socketMessage.setDataBean(new SynPermissionBean(type, isChecked));
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }
}
