/*
 * Runs one web-socket client per role instance against a classroom endpoint whose URI carries the
 * classroom id, user id, role and tags. build() installs a fresh client and closes the old one.
 * connect(), checkConnectStatus() and closeConnect() drive the connection, and closedByUser
 * separates deliberate closes from drops. report() collapses open and unexpected-close events, so
 * subclasses hear each state change once. Incoming text becomes a SocketMessage and goes first to
 * the subclass hook, then to MessageHandleHelper, then to the ordered force hand-in broadcast, and
 * finally to the ACTIONS table as ContextMessage actions.
 */
package com.xh.ws.sockethelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xh.ascstu.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.socketmsg.MessageHandleHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.comm.bean.channel.LookOtherPermissionChannelBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.constants.CommonConstant;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One web-socket connection to the classroom socket server, which passes each message on to the
 * other members of the classroom: the user ids in "to", else those holding the desktop
 * "deskTopId" among their tags, else all.
 */
public abstract class WebSocketHelper {
    private static final String TAG = "WebSocketHelper";
    /**
     * A single Gson instance serves both parsing and serialising; Gson instances are safe to share
     * across threads.
     */
    private static final Gson GSON = new Gson();
    /** Message types the app takes as ContextMessage actions, with the class their data is read as. */
    private static final Map<Integer, Object[]> ACTIONS = new HashMap<>();
    /** The teacher's call to hand in (CorrectChannelManager), taken as the force hand-in broadcast. */
    private static final int TYPE_FORCE_HAND_IN = 110;

    static {
        // If two entries use the same type, the later put replaces the earlier one, so
        // registration order matters only for collisions.
        action(0, "action_socket_create_new_task", TaskDetail.class);
        action(4, "action_socket_ppt_sync", PptSyncBean.class);
        action(1, "action_socket_task_revoke", TaskDetail.class);
        action(204, "action_socket_pdf_sync", PdfSyncBean.class);
        action(400, "code_syn_start_sign", SynchronousSignBean.class);
        action(402, "code_tea_finish_sign_task", String.class);
        action(404, "code_tea_silent", String.class);
        action(405, "code_tea_silent_off", String.class);
        action(407, "code_stu_report_sign_result_to_tea", String.class);
        action(408, "action_code_set_play_music_pause", String.class);
        action(409, "action_code_set_play_music_start", String.class);
        action(412, "code_send_enter_sign_to_stu", String.class);
        action(627, "action_stu_red_green_light_status", String.class);
        action(628, "action_tea_red_green_light_status", String.class);
        action(629, "action_stu_red_green_light_time", String.class);
        // screen sync (teacher's SynChannelManager and sync screens)
        action(102, "action_code_teacher_start_syn_activity", SynchronousBean.class);
        action(112, "action_socket_topic_simple_change_student_answer", SynchronousBean.class);
        action(113, "action_socket_syn_teacher_transfer_hand_writing_stroke", ChannelStokesBean.class);
        action(117, "action_socket_syn_attach_material_open_or_close", SynAttachMaterialBean.class);
        action(282, "action_socket_tea_send_geometry_stokes_gs", Gs.class);
        action(289, "action_socket_tea_send_one_page_all_info", ChannelPageInfoBean.class);
        action(290, "action_socket_tea_send_material_page_scale_info", SynScaleInfoBean.class);
        action(291, "action_socket_tea_send_one_student_score", StudentScoreChannelBean.class);
        action(294, "tea_send_can_not_found_student_answer_msg", String.class);
        // correction (teacher's CorrectChannelManager; type 110 is the force hand-in broadcast below)
        action(221, "action_socket_tea_start_total_modify", String.class);
        action(222, "action_socket_tea_start_single_modify", String.class);
        action(223, "action_socket_tea_invite_stu_correct", InviteCorrectChannelBean.class);
        action(225, "action_socket_tea_correct_answer", CorrectedAnswerChannelBean.class);
        action(226, "action_socket_tea_set_or_update_tea_answer", ChannelTeacherAnswerBean.class);
        action(227, "action_socket_tea_confirm_or_cancel_like", ConfirmOrCancelLike.class);
        action(228, "action_socket_tea_open_or_close_final_score", FinalScoreChannelBean.class);
        action(230, "action_socket_tea_look_other_permission", LookOtherPermissionChannelBean.class);
        action(QuickWriteStuManger.QUICK_WRITE_SUBMIT, "action_code_stu_submit_quick_write_answer", String.class);
    }

    private final String role;
    /**
     * Copied in setListTags, so later changes to the caller's list do not reach the URI. Joined
     * with commas at build time.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Package-visible so subclasses can read them, for example to load the classroom's relations
     * once open.
     */
    String classRoomId;
    int userId;
    private boolean schoolMode;
    /**
     * Volatile because socket callbacks on the client's own thread compare themselves against it,
     * and unsynchronized readers such as send(), isOpen() and noNetWorkCloseConnect() read it.
     */
    private volatile WebSocketClient client;
    /**
     * Set by closeConnect() and cleared by connect(). While it is set, close events are not
     * reported and checkConnectStatus() does not reconnect.
     */
    private volatile boolean closedByUser;
    /**
     * Null means nothing has been reported yet, so the first call to report() always reaches
     * onConnectChanged. closeConnect() resets it to null.
     */
    private Boolean reportedOpen;

    /**
     * The role becomes the "role" query parameter and prefixes log messages.
     */
    WebSocketHelper(String role) {
        this.role = role;
    }

    /**
     * Stores the action name at index 0 and the data class at index 1; onSocketMessage casts them
     * back by position.
     */
    private static void action(int type, String action, Class<?> dataClass) {
        ACTIONS.put(type, new Object[]{action, dataClass});
    }

    public WebSocketHelper setListTags(List<String> tags) {
        this.tags = new ArrayList<>(tags);
        return this;
    }

    /**
     * The addresses name the teacher's machine or the classroom box; the socket server itself is
     * reached through the server setting.
     */
    public WebSocketHelper setParams(String classRoomId, String localAddress, int userId, boolean isSchoolMode,
                                     String schoolModeBoxIp, String boxIp) {
        // These values take effect only at the next build(), where the URI is composed.
        this.classRoomId = classRoomId;
        this.userId = userId;
        this.schoolMode = isSchoolMode;
        return this;
    }

    public synchronized WebSocketHelper build() {
        Context context = Utils.getContext();
        String uri = new Uri.Builder().scheme("ws")
                .encodedAuthority(context.getString(R.string.xh_server_host) + ":"
                        + context.getResources().getInteger(R.integer.xh_server_socket_port))
                .path("classroom")
                .appendQueryParameter("classRoomId", classRoomId)
                .appendQueryParameter("userId", String.valueOf(userId))
                .appendQueryParameter("role", role)
                .appendQueryParameter("tags", TextUtils.join(",", tags))
                .build().toString();
        // The old client is closed only after the new one is assigned, so its close callback finds
        // client != this and is not reported as a drop.
        WebSocketClient old = client;
        // a replaced client's events are ignored
        client = new WebSocketClient(URI.create(uri)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                if (WebSocketHelper.this.client == this) {
                    report(true);
                }
            }

            @Override
            public void onMessage(String text) {
                if (WebSocketHelper.this.client == this) {
                    onSocketMessage(text);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // closeConnect() sets closedByUser before closing, so a deliberate close reaches
                // nobody. Any other close of the current client is reported as lost.
                if (WebSocketHelper.this.client == this && !closedByUser) {
                    report(false);
                }
            }

            @Override
            public void onError(Exception ex) {
                // Errors are only logged; state changes are reported from onOpen and onClose.
                Log.w(TAG, role + " socket error", ex);
            }
        };
        if (old != null) {
            old.close();
        }
        return this;
    }

    public synchronized void connect() {
        // Cleared first, so a later drop is reported again and can be reconnected. The client is
        // built lazily on first use.
        closedByUser = false;
        if (client == null) {
            build();
        }
        client.connect();
    }

    /** Reconnects a dropped connection, unless it was closed on purpose. */
    public synchronized void checkConnectStatus() {
        if (!closedByUser && client != null && client.isClosed()) {
            // A fresh client is built because a Java-WebSocket client object cannot be connected a
            // second time.
            build();
            client.connect();
        }
    }

    /** Closes the connection for want of a network; checkConnectStatus opens it again. */
    public void noNetWorkCloseConnect() {
        // Does not set closedByUser, so this close is reported as a drop and checkConnectStatus()
        // will reconnect.
        WebSocketClient c = client;
        if (c != null) {
            c.close();
        }
    }

    /** Closes outside this helper's lock: a closing socket's own thread may be waiting for it in report(). */
    public void closeConnect() {
        WebSocketClient c;
        synchronized (this) {
            closedByUser = true;
            // Resetting the reported state means the next open after a reconnect is reported even
            // if the last reported state was also open.
            reportedOpen = null;
            c = client;
        }
        if (c != null) {
            c.close();
        }
    }

    boolean isOpen() {
        WebSocketClient c = client;
        // Reads the volatile field once, so a concurrent build() cannot swap the client between
        // the null check and isOpen().
        return c != null && c.isOpen();
    }

    boolean isSchoolMode() {
        return schoolMode;
    }

    /** Throws when not connected. */
    void send(SocketMessage message, String to, String deskTopId) {
        WebSocketClient c = client;
        if (c == null) {
            throw new IllegalStateException("socket not built");
        }
        // Fixes the data as text. getData() turns a bean into JSON, and setDataString stores it
        // and drops the transient bean, so Gson serialises the data field.
        message.setDataString(message.getData());
        JsonObject json = GSON.toJsonTree(message).getAsJsonObject();
        // A null or empty recipient or desktop id is left out of the JSON entirely.
        if (!TextUtils.isEmpty(to)) {
            json.addProperty("to", to);
        }
        if (!TextUtils.isEmpty(deskTopId)) {
            json.addProperty("deskTopId", deskTopId);
        }
        c.send(json.toString());
    }

    /**
     * Called on the socket's thread under this helper's lock. It reports only when the state
     * differs from the last reported one, so open, open, closed yields two calls.
     */
    private synchronized void report(boolean open) {
        if (reportedOpen == null || reportedOpen != open) {
            reportedOpen = open;
            onConnectChanged(open);
        }
    }

    /**
     * Runs on the socket's thread while this helper's lock is held.
     */
    abstract void onConnectChanged(boolean open);

    /** Sees each incoming message first. */
    void onMessage(SocketMessage message) {
    }

    private void onSocketMessage(String text) {
        SocketMessage message = GSON.fromJson(text, SocketMessage.class);
        // The subclass hook sees every parsed message, including those consumed by the routes
        // below.
        onMessage(message);
        // A true result means a module handler took the message, and no further routing happens.
        if (MessageHandleHelper.dispatch(message)) {
            return;
        }
        if (message.getType() == TYPE_FORCE_HAND_IN) {
            // ordered: the open answer screen (priority 200) goes before the desktop and may stop it
            Context context = Utils.getContext();
            // setPackage keeps the broadcast within this app; the message data is parsed into a
            // ChannelForceHandInBean extra.
            context.sendOrderedBroadcast(new Intent(CommonConstant.LOCAL_BROADCAST_FORCE_HAND_IN).setPackage(context.getPackageName())
                    .putExtra(CommonConstant.FORCE_HAND_IN_BEAN, GSON.fromJson(message.getData(), ChannelForceHandInBean.class)), null);
            return;
        }
        // Types not in the table are dropped without notice. String routes pass the raw data and
        // the others parse it; for example, type 4 delivers action_socket_ppt_sync with a
        // PptSyncBean.
        Object[] route = ACTIONS.get(message.getType());
        if (route != null) {
            Class<?> dataClass = (Class<?>) route[1];
            String data = message.getData();
            ContextMessage.sendMsg((String) route[0], dataClass == String.class ? data : GSON.fromJson(data, dataClass));
        }
    }
}
