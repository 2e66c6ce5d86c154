/*
 * Keeps a process-wide set of task ids whose recording package is being built; both methods lock
 * the companion, ignore a null id, and adding an id twice stores it once.
 */
package com.xh.recordscreen.record

/**
 * 正在打包的录屏包（按任务 id），打包完成后移除
 */
class RecordPackageStatusHelper {
    companion object {
        private val packagingTaskIds = HashSet<String>()

        @Synchronized
        fun addPackageRecord(taskId: String?) {
            taskId?.let { packagingTaskIds.add(it) }
        }

        @Synchronized
        fun removePackageRecord(taskId: String?) {
            taskId?.let { packagingTaskIds.remove(it) }
        }

    }
}
