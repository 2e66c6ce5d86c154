/*
 * Glide bitmap listener that reports each load result to an optional observer and looks after the
 * on-disk cache file for one image URL. A failed load queues deletion of that cache file. A
 * successful load notifies the observer on the main thread, queues the file for a file check and,
 * when enabled and online, queues an md5 comparison against the server copy. All file work goes
 * through one per-instance executor, so it runs in submission order off the calling thread.
 */
package com.xh.business_module.glide

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ViewHandler
import com.xh.filecheck.FileCheckManager
import com.xh.xhcore.common.util.XHFileUtil
import frame.utils.FileUtil
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

/**
 * isCheckCacheSize turns the online md5 check on or off; otherTags are passed unchanged to every
 * onLoadSuccess call.
 */
class CommonRequestListener(
    private val isCheckCacheSize: Boolean,
    private val imageUrl: String,
    private val loadResultObserver: ILoadResultObserver?,
    private vararg val otherTags: Any?
) : RequestListener<Bitmap> {
    private val TAG = "CommonRequestListener"
    /**
     * One single-thread executor per listener, so the file check, md5 check and cache deletion for
     * this URL run in submission order and never overlap; its thread ends once no work is queued.
     */
    private val singleExecutor: Executor = ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())

    /**
     * This constructor leaves the md5 cache check disabled.
     */
    constructor(imageUrl: String, loadResultObserver: ILoadResultObserver?,
                vararg otherTags: Any?) : this(
        false, imageUrl, loadResultObserver, *otherTags)

    override fun onLoadFailed(e: GlideException?, model: Any?,
                              target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        // A null exception is reported to the observer as an empty message.
        var errorInfo = if (e == null) "" else e.message!!
        HLog.d(TAG, "onException: e=$errorInfo model=$model isFirstResource=$isFirstResource")
        // 加载资源出现异常时,清空对应的 Glide 缓存
        clearImageCache()

        // 通知订阅者资源加载失败
        loadResultObserver?.onLoadFailed(errorInfo)
        return false // return false to allow Glide to handle the display of a placeholder
    }

    /**
     * The observer gets the bitmap before any cache work is queued, and the file check is queued
     * ahead of the md5 check, so the file check always runs first.
     */
    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?,
                                 dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // 通知订阅者资源加载成功
        ViewHandler.runOnMain { loadResultObserver?.onLoadSuccess(resource,*otherTags) }

        // 图片下载成功后再去面板检测
        fileCheckIntercept()

        // 线上文件缓存校验 & 替换
        if (isCheckCacheSize && !NetWorkCheckHelper.getInstance().noNetWorkCheck()
            && SimpleCommonUtils.isOnlineUrl(imageUrl)) {
            checkCacheFileExistAndFull()
        }

        // Returning false lets Glide still deliver the bitmap to the target.
        return false
    }

    private fun fileCheckIntercept() {
        singleExecutor.execute {
            run {
                val file = SmartGlideUtil.getInstance().getCacheFile(this.imageUrl)
                if (file != null && file.exists()) {
                    HLog.d(TAG, "fileCheckIntercept: file.getAbsolutePath()=${file.absolutePath} fileSize=${file.length()}")
                    // The file is offered only while the manager accepts more entries; otherwise
                    // this load skips the check.
                    if (FileCheckManager.getInstance().canPut()) {
                        FileCheckManager.getInstance().put(1, file.absolutePath, imageUrl)
                    }
                }
            }
        }
    }

    /**
     * 比较本地缓存文件与线上文件的 md5，不一致时重新下载图片并删除本地缓存。
     */
    private fun checkCacheFileExistAndFull() {
        singleExecutor.execute {
            run {
                val file = SmartGlideUtil.getInstance().getCacheFile(this.imageUrl)
                if (file != null && file.exists()) {
                    // Both digests read the full content, one of them over the network, which is
                    // why this runs on the executor thread.
                    val getMd5Hex = getMd5Hex(URL(imageUrl))
                    val getFileMD5ToString = XHFileUtil.getFileMD5ToString(file)
                    Log.d(TAG, "checkCacheFileExistAndFull: md5Hex=$getMd5Hex fileMD5ToString=$getFileMD5ToString")
                    // The cache counts as bad only when the local digest matches neither the
                    // online hex digest nor its exChange form.
                    if (!TextUtils.equals(getMd5Hex, getFileMD5ToString) && !TextUtils.equals(
                            SimpleCommonUtils.exChange(getMd5Hex), getFileMD5ToString)
                    ) {
                        HLog.d(TAG, "checkCacheFileExistAndFull: 说明缓存得不对，删缓存，重新加载")
                        // 重新下载图片并通知订阅者，然后删除错误的本地缓存
                        val imageBitmap = getImageBitmap(imageUrl)
                        if (imageBitmap != null) {
                            ViewHandler.runOnMain {
                                loadResultObserver?.onLoadSuccess(imageBitmap, *otherTags)
                            }
                        }
                        // Deletion is queued behind this task on the same executor, so it runs
                        // only after this re-download and notification finish.
                        clearImageCache()
                    }
                }
            }
        }
    }

    // 线上的图片加载失败时，需要清空当前已有的 Glide 缓存
    private fun clearImageCache() {
        // clear image cache
        singleExecutor.execute {
            run {
                val file = SmartGlideUtil.getInstance().getCacheFile(imageUrl)
                if (file != null && file.exists()) {
                    val deleteFile = FileUtil.deleteFile(file)
                    HLog.d(TAG, "删除imageUrl=$imageUrl 的本地缓存 cacheFile=$file ${deleteFile}")
                } else {
                    HLog.d(TAG, "imageUrl=$imageUrl 的本地缓存不存在。。。")
                }
            }
        }
    }

    // 从线上重新下载图片
    private fun getImageBitmap(url: String): Bitmap? {
        // Returns null when connecting, reading or decoding fails, and the caller then skips the
        // observer.
        var bm: Bitmap? = null
        try {
            val aURL = URL(url)
            val conn = aURL.openConnection() as HttpURLConnection
            conn.setDoInput(true)
            conn.connect()
            val `is` = conn.inputStream
            bm = BitmapFactory.decodeStream(`is`)
            `is`.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bm
    }

    /**
     * 获取线上文件的图片的md5
     */
    @Throws(IOException::class)
    fun getMd5Hex(url: URL): String {
        // The whole response is streamed through MD5, and the 16-byte digest is hex-encoded into
        // 32 lowercase characters. Any failure while opening or reading gives an empty string;
        // only close() in finally can still throw IOException.
        var md5Hex = ""
        var `in`: DataInputStream? = null
        var inputStream: InputStream? = null
        try {
            inputStream = url.openStream()
            `in` = DataInputStream(inputStream!!)
            val encodeHex = Hex.encodeHex(DigestUtils.md5(`in`))
            md5Hex = String(encodeHex)
        } catch (e: Exception) {
            e.printStackTrace()
            md5Hex = ""
        } finally {
            if (null != `in`) {
                `in`.close()
            }
            if (null != inputStream) {
                inputStream!!.close()
            }
        }
        return md5Hex
    }
}
