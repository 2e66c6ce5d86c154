/*
 * Runs all answer-tool SDK operations one at a time on a background thread. Each public method
 * wraps a ProxyTaskType and its data into a two-element array and passes it to execute. execute
 * enqueues the array and starts a worker only if none is running. The worker drains the queue
 * through nextTask and dispatchTask in submission order. mTaskQueue and mCount are the only state
 * shared between callers and the worker.
 */
package com.xh.answer.sdk.zk44

import android.content.Context
import com.xh.answer.sdk.LogUtils
import com.quanorix.www.answersdk.answertoolsh44.ZKKTAnswerToolManager
import com.quanorix.www.answersdk.answertoolsh44.entity.send.Student
import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper
import com.quanorix.www.answersdk.usbtools.KTConnectHelper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * SDK代理
 * 所有针对SDK接口的操作仅使用 execute 方法串行化
 */
class Zk44SdkProxy(private val context: Context?) {

    /**
     * 任务队列
     */
    private val mTaskQueue = LinkedBlockingQueue<Array<Any?>>()

    /**
     * 子线程数量
     */
    private val mCount = AtomicInteger(0)

    /**
     * 自动绑定
     * deviceIds：设备ID列表
     */
    fun startAutoBind(deviceIds: ArrayList<Long>) {
        execute(ProxyTaskType.START_AUTO_BIND, deviceIds)
    }

    /**
     * 写入学生信息到答题器
     * student：学生信息
     */
    fun startWriteInfo(student: Student) {
        execute(ProxyTaskType.START_WRITE_INFO, student)
    }

    /**
     * 进入在线答题模式
     */
    fun startOnlineAnswer(bean: OnlineQuestionBean) {
        execute(ProxyTaskType.START_ONLINE_ANSWER, bean)
    }

    /**
     * 关闭在线答题模式并收取答案
     */
    fun takeAfterStopAnswer() {
        execute(ProxyTaskType.TAKE_AFTER_STOP_ANSWER, null)
    }

    /**
     * 关闭在线答题模式
     */
    fun stopOnlineAnswer() {
        execute(ProxyTaskType.STOP_ONLINE_ANSWER, null)
    }

    /**
     * 停止写入设备信息
     */
    fun stopWriteInfo() {
        execute(ProxyTaskType.STOP_WRITE_INFO, null)
    }

    /**
     * 停止自动绑定
     */
    fun stopAutoBind() {
        execute(ProxyTaskType.STOP_AUTO_BIND, null)
    }

    /**
     * 重置数据
     */
    fun onReset() {
        // Clearing first drops any pending start tasks, so only the three stop tasks below remain
        // queued; a task that is already being dispatched is not interrupted.
        mTaskQueue.clear()
        stopWriteInfo()
        stopOnlineAnswer()
        stopAutoBind()
    }

    /**
     * 销毁
     */
    fun onDestroy() {
        execute(ProxyTaskType.DESTROY, null)
    }

    /**
     * 执行任务
     */
    private fun execute(type: ProxyTaskType, data: Any?) {
        mTaskQueue.put(arrayOf(type, data))
        // Only the caller that moves mCount from 0 to 1 starts a thread, so at most one worker
        // runs at a time.
        if (mCount.compareAndSet(0, 1)) {
            thread {
                do {
                    var hasNext = true
                    while (hasNext) {
                        // Each task waits 100 ms before it runs, so three queued tasks take at
                        // least 300 ms.
                        Thread.sleep(100)
                        hasNext = nextTask()
                    }
                    // The queue is checked again after mCount is released. A task put between the
                    // last empty poll and this decrement saw mCount at 1 and started no thread, so
                    // this worker claims the counter again and drains that task.
                    mCount.decrementAndGet()
                } while (mTaskQueue.isNotEmpty() && mCount.compareAndSet(0, 1))
            }
        }
    }

    /**
     * 循环执行SDK操作任务
     */
    private fun nextTask(): Boolean {
        // poll returns null on an empty queue, which ends the inner loop; a malformed entry is
        // skipped but still returns true, so draining continues.
        val task = mTaskQueue.poll()
        if (task.isNullOrEmpty()) {
            return false
        }
        if (task.size == 2) {
            val typeArg = task[0]
            (typeArg as? ProxyTaskType)?.let {
                dispatchTask(it, task[1])
            }
        }
        return true
    }

    /**
     * 派发任务
     */
    private fun dispatchTask(type: ProxyTaskType, data: Any?) {
        LogUtils.i("执行任务：${type.description} data = $data  ${Thread.currentThread()}")
        when (type) {
            ProxyTaskType.START_AUTO_BIND -> {
                (data as? ArrayList<Long>)?.let {
                    ZKKTAnswerToolManager.autoBand(it)
                }
            }
            ProxyTaskType.START_WRITE_INFO -> {
                (data as? Student)?.let {
                    // Without a context the student entry is logged and dropped, not retried.
                    if (context == null) {
                        LogUtils.e("写入设备信息的时候，发现上下文context为NULL")
                    } else {
                        ZKKTAnswerToolManager.setChar(context, it)
                    }
                }
            }
            ProxyTaskType.START_ONLINE_ANSWER -> {
                (data as? OnlineQuestionBean)?.let {
                    // Both option counts are passed one lower, e.g. a singleOption of 4 becomes 3.
                    ZKKTAnswerToolManager.onlineAnswer(
                        0, 0, 0, it.type, it.questionList,
                        it.singleOption - 1,
                        it.multiOption - 1
                    )
                }
            }
            ProxyTaskType.TAKE_AFTER_STOP_ANSWER -> {
                // 关闭答题并收取答案
                ZKKTAnswerToolManager.receiveHomeWork(128)
            }
            ProxyTaskType.STOP_ONLINE_ANSWER -> {
                ZKKTAnswerToolManager.stopAnswering()
            }
            ProxyTaskType.STOP_WRITE_INFO -> {
                ZKKTAnswerToolManager.stopSetChar()
            }
            ProxyTaskType.STOP_AUTO_BIND -> {
                ZKKTAnswerToolManager.stopBand()
            }
            ProxyTaskType.DESTROY -> {
                KTCommunicateHelper.stop()
                // Exceptions from onServiceDestroy are caught so the worker loop keeps draining.
                try {
                    KTConnectHelper.onServiceDestroy(context)
                } catch (e: Exception) {
                    // 销毁失败时忽略
                }
            }
        }
    }

}
