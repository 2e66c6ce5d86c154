/*
 * Keeps the server's table of connected client threads keyed by client id, a list of allowed ids,
 * and the last broadcast event so it can be replayed. Connection threads call back through
 * IClientCallback to register, refresh on heartbeat, disconnect, report answers or ask for a
 * restore. The server side drives broadcasts and list changes. Each broadcast records its event
 * and data first. Register, restore requests and list changes then send the home event, followed
 * by the recorded event for listed ids. The listener is told about listed connects and
 * disconnects, info requests and reported answers.
 */
package com.xh.answer.lan.server

import com.xh.answer.lan.common.LanEvent
import com.xh.answer.lan.common.logD
import com.xh.answer.lan.common.logE
import com.xh.answer.lan.common.toQuestionStr
import java.net.Socket
import org.json.JSONException

/**
 * 客户端管理
 */
class ClientManager private constructor() : IClientCallback {

    companion object {
        @JvmStatic
        val proxy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // A single shared instance is created on first access under a lock, and the private
            // constructor prevents any other.
            ClientManager()
        }
    }

    private var mLanServerCallback: ILanServerCallback? = null

    /**
     * 客户端集合
     */
    private val clientThreadMap = mutableMapOf<String, IClientThread>()
    /**
     * Holds the time in milliseconds of each client's last register or heartbeat, keyed like
     * clientThreadMap.
     */
    private val clientTimeMap = mutableMapOf<String, Long?>()

    /**
     * 注册监听点
     */
    fun setListener(listener: ILanServerCallback?) {
        this.mLanServerCallback = listener
    }

    /**
     * 允许连接的名单
     * 只有名单内的设备会收到任务，名单外的设备只会收到回到首页
     */
    private val allowClientIds = mutableSetOf<String>()

    /**
     * 注册客户端，已连接的同名客户端会被终结 - c2s
     * @param clientId String 唯一标识
     */

    @Synchronized
    override fun register(clientId: String, clientThread: IClientThread) {
        if (clientThreadMap.containsKey(clientId)) {
            // A different thread that registers an id already held closes the old thread before
            // replacing it. The same thread registering again is left open.
            if (clientThread != clientThreadMap[clientId]) {
                "该用户已经连接，终结已连接".logE()
                clientThreadMap[clientId]?.close()
            }
        }
        "用户注册连接 clientId = $clientId".logD()
        clientThreadMap[clientId] = clientThread
        clientTimeMap[clientId] = System.currentTimeMillis()
        if (allowClientIds.contains(clientId)) {
            // 特征用户连接
            mLanServerCallback?.clientConnectByAllow(clientId)
        }
        // 服务端请求客户端
        mLanServerCallback?.clientRequestWriteInfo(clientId)
        // 重连时，恢复相应的任务
        restoreEventById(clientId, clientThread)
    }

    /**
     * 被动更新
     * @param clientId String
     */
    override fun updateActive(clientId: String, clientThread: IClientThread) {
        if (clientThreadMap.containsKey(clientId) && clientThreadMap[clientId] == null) {
            // 如果丢失了该key值（怀疑存在脏数据），后期重新输入即可
            "丢失了该用户的操作对象，重新加入集合中".logE()
            clientThreadMap[clientId] = clientThread
        }
        "检测到客户端心跳包 clientId = $clientId".logD()
        // Stores the heartbeat time. An id not seen before gets a new entry here.
        clientTimeMap[clientId] = System.currentTimeMillis()
    }

    /**
     * 在同步集合里面移除客户端
     * @param clientId String
     */
    @Synchronized
    override fun disconnect(clientId: String) {
        "主动关闭连接 clientId = $clientId".logD()
        // Only the map entries are dropped; the thread itself is not closed here.
        clientThreadMap.remove(clientId)
        clientTimeMap.remove(clientId)
        if (allowClientIds.contains(clientId)) {
            // 特征用户断开连接
            mLanServerCallback?.clientDisconnectByAllow(clientId)
        }
    }

    /**
     * 答案上报 - c2s
     * @param clientId String
     * @param answerMap Map<String, String>
     */
    @Throws(JSONException::class)
    override fun reportAnswer(clientId: String, answerMap: Map<String, String>) {
        "上报答案 clientId = $clientId".logD()
        mLanServerCallback?.onReportAnswer(clientId, answerMap)
    }

    /**
     * Replays the recorded task to one client on its request, using the same list rule as
     * register.
     */
    override fun clientRequestRestoreTask(clientId: String, clientThread: IClientThread) {
        restoreEventById(clientId, clientThread)
    }

    /**
     * 记录当前的任务
     *
     * 在指定的状态数据里面，关闭、加入、避免不必要的传输
     */

    private var mCurrEvent: String? = null
    /**
     * Payload of the recorded event. It is empty for events recorded without data, such as
     * collectAnswer.
     */
    private var mCurrEventData = ""
    private var mHomeName: String = ""

    /**
     * Calling it with no arguments, as close does, clears the record so that later reconnects only
     * get the home event.
     */
    private fun recordCurrEvent(event: String? = null, eventData: String = "") {
        this.mCurrEvent = event
        mCurrEventData = eventData
    }

    /**
     * The home event is sent first so each added client starts from home. The recorded event is
     * then resent unless it is itself toHome. With nothing recorded, added ids only go home.
     * Removed ids always go home, and ids without a live thread are skipped.
     */
    private fun restoreEvent(addClientIds: Set<String>?, removeClientIds: Set<String>?) {
        // A. 有任务 B. 无任务 C. 额外情况
        // A1.新加入的ID需要加入任务
        // A2.移除的ID需要回到首页
        // B1.新加入的ID需要回到首页
        mCurrEvent?.let {
            addClientIds?.forEach { clientId ->
                val clientThread = clientThreadMap[clientId] ?: return@forEach
                "用户clientId = $clientId 被加入名单 恢复任务 ${it}$mCurrEventData".logD()
                clientThread.send(LanEvent.toHome, mHomeName)
                if (it != LanEvent.toHome) {
                    clientThread.send(it, mCurrEventData)
                }
            }
        } ?: kotlin.run {
            addClientIds?.forEach { clientId ->
                val clientThread = clientThreadMap[clientId] ?: return@forEach
                "用户clientId = $clientId 被加入名单 恢复任务 ${LanEvent.toHome}$mHomeName".logD()
                clientThread.send(LanEvent.toHome, mHomeName)
            }
        }
        removeClientIds?.forEach { clientId ->
            val clientThread = clientThreadMap[clientId] ?: return@forEach
            "用户clientId = $clientId 被移除名单，恢复任务 ${LanEvent.toHome}$mHomeName".logD()
            clientThread.send(LanEvent.toHome, mHomeName)
        }
    }

    /**
     * Example: with question recorded, a listed client that reconnects gets toHome and then
     * question with the stored data. A client off the list, or any client while nothing is
     * recorded, gets toHome with the home name only.
     */
    private fun restoreEventById(clientId: String, clientThread: IClientThread) {
        if (allowClientIds.contains(clientId)) {
            mCurrEvent?.let {
                "用户clientId = $clientId 恢复任务 ${it}$mCurrEventData".logD()
                clientThread.send(LanEvent.toHome, mHomeName)
                if (it != LanEvent.toHome) {
                    clientThread.send(it, mCurrEventData)
                }
                return
            }
        }
        clientThread.send(LanEvent.toHome, mHomeName)
    }

    /**
     * 重置服务端
     */
    fun reset() {
        // Order matters: the name is cleared and the list emptied before toHome runs, so each
        // connected client is sent toHome and the recorded event becomes toHome with an empty
        // name.
        setHomeName("")
        allowClientIds.clear()
        toHome()
    }

    /**
     * 重设客户端ID - 允许客户端连接的ID集合
     * 作用原理：服务端接收到新的Id，则补发相应的任务，同时移除原先的Id之外，并下发相应的“回到首页”任务。
     * @param clientIds Set<String>?
     */
    fun setAllowClientIds(clientIds: Set<String>? = null) {
        // A. 重新设置的ID 不做变化
        // B. 防止重复加入
        // C. 补发任务：新加上的ID
        val addIds =
            clientIds?.filter { !allowClientIds.contains(it) }
                ?.toSet()
        // D. 补发任务：移除原先的ID
        val delIds =
            allowClientIds.filter {
                // A null clientIds empties the list, so every current id counts as removed. For
                // example, going from {a,b} to {b,c} gives c the task, sends a home and leaves b
                // untouched.
                if (clientIds != null) {
                    !clientIds.contains(it)
                } else {
                    true
                }
            }.toSet()
        // PS. 触发条件满足时，只下发指定任务
        restoreEvent(addClientIds = addIds, removeClientIds = delIds)

        // The differences are computed and replayed against the old list before it is replaced.
        allowClientIds.clear()
        clientIds?.let {
            allowClientIds.addAll(it)
        }
        "重设允许的名单，名单为 ${allowClientIds.joinToString(",")}".logD()
        // 通知名单内已连接的客户端
        clientIds?.forEach {
            if (clientThreadMap.containsKey(it)) {
                // Only listed ids that are already connected are reported here. The others are
                // reported when they register.
                mLanServerCallback?.clientConnectByAllow(it)
            }
        }
    }

    /**
     * Unlike setAllowClientIds, every given id gets the replay, even one that was already on the
     * list.
     */
    fun addAllowClientIds(clientIds: Set<String>) {
        allowClientIds.addAll(clientIds)
        "加入允许的名单中，当前名单为 ${allowClientIds.joinToString(",")}".logD()
        // 补发任务
        restoreEvent(clientIds, null)
        // 通知连接成功
        clientIds.forEach {
            if (clientThreadMap.containsKey(it)) {
                mLanServerCallback?.clientConnectByAllow(it)
            }
        }
    }

    /**
     * 收取答案
     */
    fun collectAnswer() {
        /**
         * 1.选择需要收集的客服端，此处设定为名单内的设备 - allowClientIds
         * 2.逐一指定
         */
        recordCurrEvent(LanEvent.collectAnswer)
        "群发：主动收取客户端的答案".logD()
        allowClientIds.forEach {
            // Only listed clients with a live thread receive the request. The event is recorded
            // without data.
            clientThreadMap[it]?.send(LanEvent.collectAnswer)
        }
    }

    /**
     * 设置首页名称
     * @param homeName String
     */
    fun setHomeName(homeName: String) {
        // The name is only stored here and takes effect on the next send that uses it.
        this.mHomeName = homeName
    }

    /**
     * 回到首页
     */
    @Synchronized
    fun toHome() {
        // 群发
        recordCurrEvent(LanEvent.toHome, mHomeName)
        "群发：去首页".logD()
        clientThreadMap.forEach {
            if (allowClientIds.contains(it.key)) {
                // Listed clients receive the home name; all others receive toHome without data.
                it.value.send(LanEvent.toHome, mHomeName)
            } else {
                it.value.send(LanEvent.toHome)
            }
        }
    }

    /**
     * 下发题目
     * @param taskId String
     * @param interactType Int
     * @param pageTitle String
     * @param questions List<Array<String>>
     */
    @Synchronized
    fun question(taskId: String, interactType: Int, pageTitle: String, questions: List<Array<String>>) {
        val data =
            taskId + "&" + interactType + "&" + pageTitle + "&" + questions.toQuestionStr()
        // The payload is recorded before sending, so later registers and list additions receive
        // the same data.
        recordCurrEvent(LanEvent.question, data)
        "群发：下发题目 $data".logD()
        allowClientIds.forEach {
            clientThreadMap[it]?.send(LanEvent.question, data)
        }
    }

    /**
     * 写入用户信息
     * @param deviceId String
     * @param infoArray Array<String>?
     */
    fun writeUserInfo(deviceId: String, infoArray: Array<String>?) {
        // A null array sends an empty string. The info goes to any connected id, whether listed or
        // not.
        val infoStr = infoArray?.joinToString(",") ?: ""
        "写入用户信息：deviceId = $deviceId  infoArray = $infoStr".logD()
        clientThreadMap[deviceId]?.send(LanEvent.writeUserInfo, infoStr)
    }

    /**
     * 关闭连接，所有 or id对应
     * @param ids Set<String>?
     */
    @Synchronized
    fun close(ids: Set<String>? = null) {
        if (ids == null) {
            // Closing everything also clears the recorded event, so clients that reconnect are
            // only sent home. Closing by id leaves the record in place.
            recordCurrEvent()
            "主动断开所有连接".logD()
            clientThreadMap.values.forEach { thread ->
                thread.close()
            }
            clientThreadMap.clear()
            clientTimeMap.clear()
        } else {
            ids.forEach { id ->
                "主动断开连接，id为$id".logD()
                clientThreadMap[id]?.close()
                clientThreadMap.remove(id)
                clientTimeMap.remove(id)
            }
        }
    }

    fun add(socket: Socket) {
        // Each accepted socket gets its own ClientThreadImp with this manager as callback. Its
        // thread enters clientThreadMap only through register.
        ClientThreadImp(socket, this).start()
    }
}
