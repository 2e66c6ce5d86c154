/*
 * Keeps an HTML slide player usable from either the bundled assets or a copy unpacked on external
 * storage, and refreshes that copy from a server. Setup reads the bundled version, then the local
 * version file, then asks the server for an update keyed by whichever version wins. A reply
 * carrying file, md5 and version starts a download into the cache directory. The archive is
 * checked against the md5, unzipped into the local directory, and the cache is then removed. The
 * version and load-url fields are shared state that the network callbacks also write, and
 * getXHSlideLoadUrl prefers the local index.html over the asset URL.
 */
package com.xh.pptshell.core.utils

import android.content.Context
import android.os.Environment
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.callback.BaseXHHttpCallback
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.xh.xhcore.common.util.XHFileUtil
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader

object PPTUtils {

    /**
     * Absolute path of the unpacked index.html; stays null until the update check finishes or a
     * verified archive is unzipped.
     */
    internal var xhLocalSlideLoadUrl: String? = null

    private const val LOAD_FILE_NAME = "index.html"
    private const val XH_SLIDE_VERSION_DEF_ERROR = "0.0.0"

    /**
     * Holds the version from the last server reply, even when that reply lacked the file or md5
     * fields.
     */
    internal var xhRemoteSlideVersion: String? = null
    private var xhAssetsSlideVersion: String? = null
    private var xhLocalSlideVersion: String? = null
    /**
     * Fallback load URL used whenever no local index.html exists on disk.
     */
    private var xhAssetsSlideLoadUrl: String? = "/android_asset/dist/index.html"

    /**
     * Computed once, when the object is first touched, from the external storage root.
     */
    private val ROOT_PATH = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}contoso"
    private val XH_SLIDE_VIEWER_DIR = "$ROOT_PATH${File.separator}xh_slide_viewer"
    /**
     * Each downloaded archive is saved here under a file named by its version.
     */
    internal val XH_SLIDE_PLAYER_CACHE_DIR = "$XH_SLIDE_VIEWER_DIR${File.separator}slide_cache"
    /**
     * Holds the unzipped player; its version file is what getLocalXHSlideVersion reads.
     */
    internal val XH_SLIDE_PLAYER_LOCAL_DIR = "$XH_SLIDE_VIEWER_DIR${File.separator}slide_local"

    /**
     * The version is appended straight after the trailing v, so version 1.2.0 gives a URL ending
     * in /v1.2.0.
     */
    private const val BASE_URL = "pptserver.example/api/v1/slide/player/v"

    /**
     * The asset version must be read before the update check, because getXHSlideVersion falls back
     * to it when there is no local copy.
     */
    @Synchronized
    fun initXHSlideViewer(context: Context) {
        initAssetsXHSlideVersion(context)
        initLocalSlideVersion()
        checkXHSlidePlayerUpdate()
    }

    @Synchronized
    fun getXHSlideVersion(): String {
        // Null only before the first read; an empty string means no local version file, so it is
        // not re-read. With local "" and assets "1.0.0" the result is "1.0.0"; if both are empty
        // it is "0.0.0".
        if (xhLocalSlideVersion == null) {
            initLocalSlideVersion()
        }
        return if (!xhLocalSlideVersion.isNullOrEmpty()) {
            xhLocalSlideVersion!!
        } else if (xhAssetsSlideVersion.isNullOrEmpty()) {
            XH_SLIDE_VERSION_DEF_ERROR
        } else {
            xhAssetsSlideVersion!!
        }
    }

    @Synchronized
    internal fun getXHSlideLoadUrl(): String? {
        // The local path is used only while the file actually exists, so deleting the local
        // directory falls back to the asset URL.
        return if (XHFileUtil.isFileExists(xhLocalSlideLoadUrl)) {
            xhLocalSlideLoadUrl!!
        } else {
            xhAssetsSlideLoadUrl
        }
    }

    @Synchronized
    private fun initAssetsXHSlideVersion(context: Context) {
        xhAssetsSlideVersion = getAssetsXHSlideVersion(context)
        PPTLogUtils.i("资产目录PPT播放器版本：$xhAssetsSlideVersion")
    }

    @Synchronized
    internal fun initLocalSlideVersion() {
        xhLocalSlideVersion = getLocalXHSlideVersion()
        PPTLogUtils.i("本地目录PPT播放器版本：$xhLocalSlideVersion")
    }

    @Synchronized
    fun getAssetsXHSlideVersion(context: Context): String {
        // Only the first line of dist/version is used; a missing asset makes open throw.
        val open = context.assets.open("dist/version")
        return open.readLine()
    }

    @Synchronized
    fun getLocalXHSlideVersion(): String {
        val file = File(XH_SLIDE_PLAYER_LOCAL_DIR, "version")
        // A missing or zero-length file yields "", which getXHSlideVersion treats as having no
        // local copy.
        return if (file.isFile && file.exists() && file.length() > 0) {
            file.inputStream().readLine()
        } else {
            ""
        }
    }

    @Synchronized
    fun getRemoteXHSlideVersion(): String {
        return if (xhRemoteSlideVersion.isNullOrEmpty()) {
            ""
        } else {
            xhRemoteSlideVersion!!
        }
    }

    /**
     * Reads only the first line; closing the reader also closes the stream, and any exception
     * returns "".
     */
    private fun InputStream.readLine(): String {
        var bufferedReader: BufferedReader? = null
        return try {
            bufferedReader = BufferedReader(InputStreamReader(this))
            bufferedReader.readLine()
        } catch (e: Exception) {
            ""
        } finally {
            bufferedReader?.close()
        }
    }

    /**
     * 检查PPT播放器版本更新
     */
    private fun checkXHSlidePlayerUpdate() {
        // The callbacks run off the main thread because of the exchange flag below.
        XHRequestOkHttpProxy.createOkHttp()
            .setUrl("$BASE_URL${getXHSlideVersion()}")
            .setMethod("GET")
            .setExchangeToMainThread(false)
            .setCallback(
                object : BaseXHHttpCallback<String>() {
                    override fun success(t: String?) {
                        PPTLogUtils.i("请求成功：$t")
                        // A null body returns early, so the local load URL is not set in this
                        // case.
                        t ?: return
                        val json = JSONObject(t)
                        val downloadUrl = json.opt("file") as? String
                        val fileMD5Value = json.opt("md5") as? String
                        val version = json.opt("version") as? String
                        xhRemoteSlideVersion = version
                        // If any field is missing, the player already on disk is kept and its
                        // index.html is located.
                        if (downloadUrl.isNullOrEmpty() || fileMD5Value.isNullOrEmpty() || version.isNullOrEmpty()) {
                            initLocalSlideLoadUrl()
                            PPTLogUtils.i("示例PPT播放器不需要更新远程版本！")
                            return
                        }
                        downloadXHSlidePlayer(downloadUrl, version, fileMD5Value)
                    }

                    override fun failed(code: Int, msg: String?) {
                        initLocalSlideLoadUrl()
                        PPTLogUtils.e("code = [$code], msg = [$msg]")
                    }
                }
            ).request()
    }

    fun downloadXHSlidePlayer(downloadUrl: String, version: String, md5: String) {
        // For example, version 2.0.1 is saved as slide_cache/2.0.1.
        val savePath = "${XH_SLIDE_PLAYER_CACHE_DIR}${File.separator}$version"
        XHDownloadOkHttpProxy.createOkHttp()
            .setUrl(downloadUrl)
            .setSavePath(savePath)
            .setExchangeToMainThread(false)
            .setCallback(
                object : XHRequestCallBack.XHDownloadCallBack() {
                    override fun success(savePath: String?) {
                        if (savePath.isNullOrEmpty()) return
                        PPTLogUtils.i("示例PPT播放器远程版本下载成功：savePath = [$savePath]")
                        val fileMD5 = XHFileUtil.getFileMD5ToString(savePath)
                        // The md5 comparison ignores case, so uppercase and lowercase hex digests
                        // both match.
                        if (md5.equals(fileMD5, true)) {

                            PPTLogUtils.i("示例PPT播放器远程版本校验成功！")

                            // The old player is removed first, so its files cannot supply a second
                            // index.html alongside the new one.
                            if (XHFileUtil.isFileExists(XH_SLIDE_PLAYER_LOCAL_DIR)) {
                                if (XHFileUtil.deleteDir(XH_SLIDE_PLAYER_LOCAL_DIR)) {
                                    PPTLogUtils.i("示例PPT播放器本地目录删除成功！")
                                }
                            }

                            try {
                                val files = ZipUtils.unzipFile(savePath, XH_SLIDE_PLAYER_LOCAL_DIR)
                                if (!files.isNullOrEmpty()) {
                                    val targetFiles = files.filter { it.isFile && it.name.endsWith(LOAD_FILE_NAME) }
                                    // Exactly one extracted index.html is required; with two, the
                                    // warning is logged and the load URL is left unchanged.
                                    if (targetFiles.isNullOrEmpty() || targetFiles.size != 1) {
                                        PPTLogUtils.w("示例PPT播放器本地加载入口不存在或者存在多个入口！")
                                    } else {
                                        xhLocalSlideLoadUrl = targetFiles[0].absolutePath
                                        // Re-reads the version from the version file that was just
                                        // unzipped.
                                        initLocalSlideVersion()
                                    }
                                }
                            } catch (e: Exception) {
                                PPTLogUtils.e("PPT播放器解压错误：$e")
                            }

                        } else {
                            PPTLogUtils.w("示例PPT播放器远程版本校验失败！忽略该版本！")
                        }
                        // The cache is deleted whether or not the md5 matched, so rejected
                        // archives are not kept.
                        if (XHFileUtil.deleteDir(XH_SLIDE_PLAYER_CACHE_DIR)) {
                            PPTLogUtils.i("临时目录删除成功！")
                        } else {
                            PPTLogUtils.w("临时目录删除失败！")
                        }
                    }

                    override fun failed(code: Int, msg: String?) {
                        // After a failed download, the player already unpacked locally is still
                        // used if present.
                        initLocalSlideLoadUrl()
                        PPTLogUtils.e("code = [$code], msg = [$msg]")
                    }
                }
            ).request()
    }

    internal fun initLocalSlideLoadUrl() {
        xhLocalSlideLoadUrl = findTargetFilePath(File(XH_SLIDE_PLAYER_LOCAL_DIR), LOAD_FILE_NAME)
    }

    /**
     * Depth-first search that returns the first file whose name matches case-insensitively, or
     * null if nothing matches.
     */
    fun findTargetFilePath(file: File, targetFileName: String): String? {
        if (!file.exists()) {
            return null
        }
        if (file.isDirectory) {
            file.listFiles().forEach {
                val absolutePath = findTargetFilePath(it, targetFileName)
                if (!absolutePath.isNullOrEmpty()) {
                    return absolutePath
                }
            }
        } else if (file.isFile && targetFileName.equals(file.name, true)) {
            return file.absolutePath
        }
        return null
    }

    /**
     * Unpacks an asset archive into dstPath once. The folder is the file name up to its first dot,
     * so player.zip becomes dstPath/player, and the method returns dstPath/player/index.html.
     */
    fun copyXHSlidePlayer2Local(context: Context, fileName: String, dstPath: String): String {
        val localPath = File(dstPath, fileName.substringBefore(".", ""))
        if (localPath.exists() && localPath.length() > 0) {
            PPTLogUtils.i("示例PPT播放器已经存在，不需要复制！")
        } else {
            val zipFile = File(dstPath, fileName)
            try {
                // An archive left in place by an earlier attempt is reused instead of being copied
                // again.
                if (!zipFile.exists()) {
                    zipFile.outputStream().use { out ->
                        context.assets.open(fileName)
                            .copyTo(out)
                    }
                }
                ZipUtils.unzipFile(zipFile.absolutePath, dstPath)
                zipFile.delete()
            } catch (e: Throwable) {
                e.printStackTrace()
                zipFile.delete()
                localPath.deleteRecursively()
            }
        }
        return localPath.absolutePath.plus(File.separator).plus(LOAD_FILE_NAME)
    }

}
