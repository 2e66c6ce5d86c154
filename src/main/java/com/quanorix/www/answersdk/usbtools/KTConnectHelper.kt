/*
 * Finds a supported USB device, gets permission to use it, opens and claims it, and hands its
 * connection and endpoints to the rest of the SDK. onServiceCreate registers UsbReceiver and scans
 * devices that are already plugged in. A match either connects at once through afterUsbPermission
 * or asks for permission, and the answer comes back to UsbReceiver. Connection state lives in the
 * object's shared fields, which closeUsbDevice clears on detach and on destroy. A re-attach within
 * 500 ms of a detach goes through silenceConnect instead, so the listener never sees the short
 * drop. For interface types 440 and 460, the serial chip is reset and set up through
 * setParameters, setBaudRate and convertBaudrate.
 */
package com.quanorix.www.answersdk.usbtools

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Environment
import com.quanorix.www.answersdk.answertools.KTAnswerToolManager
import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.Recover
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * usb接口类
 */
object KTConnectHelper {
    /**
     * represents common usb Vendor ID
     */
    var VendorID = 0x0483
        private set
    var ProductID = 0x5A4B
        private set
    var PID = 0x5A4C
        private set
    var PDID = 0x5A4D
        private set
    var COMPID = 0x6002
        private set
    /**
     * The second accepted vendor ID. At attach it pairs with any accepted product ID, but the
     * detach check pairs it only with SProductID.
     */
    var SVendorID = 0x403
        private set
    var SProductID = 0x6001
        private set
    /**
     * A device from either accepted vendor is also accepted at startup or attach when its
     * manufacturer name equals this string, whatever its product ID.
     */
    var ManufacturerName = "FTDI"
        private set
    /**
     * Selects the setup after connecting: 440 resets the chip and sets 1152000 baud, 460 resets it
     * and sets 115200 baud, and 44, 45 and 46 skip serial setup. A device matched only by COMPID
     * or by manufacturer name leaves the previous value in place.
     */
    var interfaceType = 45

    /**
     * Read only when SProductID matches: 44 gives interfaceType 440, and any other value gives
     * 460.
     */
    var comType = 44

    var mUsbDevice: UsbDevice? = null

    var mUsbDeviceConnection: UsbDeviceConnection? = null
    /**
     * represents usb permission action
     */
    val ACTION_USB_PERMISSION = "com.spark.teaching.answertool.USB_PERMISSION"
    var mUsbManager: UsbManager? = null
    var mUsbInterface: UsbInterface? = null
    /**
     * Endpoint 0 of interface 0 is taken as the input endpoint and endpoint 1 as the output
     * endpoint, purely by their position.
     */
    var mInUsbEndpoint: UsbEndpoint? = null
    var mOutUsbEndpoint: UsbEndpoint? = null

    /**
     * whether a detach is reported to the listener
     */
    var disC = true

    var mUsbListener: KTUsbListener? = null
    var mUsbReceiver: UsbReceiver? = null
    /**
     * True while a connection attempt is running, when claiming fails, or after a matched detach.
     * It becomes false once an interface is claimed and any serial setup has succeeded.
     */
    var disCon = false

    var disConnect = false
    /**
     * represents log file path
     */
    var path = ""
    /**
     * Time in milliseconds of the last matched detach. An attach or a granted permission that
     * arrives less than 500 ms later counts as a quick re-plug.
     */
    var time: Long = 0

    /**
     * The only value assigned in this object is TYPE_R, before setParameters runs. convertBaudrate
     * reads it to choose the divisor clamps and the index layout.
     */
    private var mType: DeviceType? = null

    val USB_ENDPOINT_OUT = 0x00
    val USB_RECIP_DEVICE = 0x00
    private val SIO_RESET_REQUEST = 0x00
    private val SIO_RESET_SIO = 0x00
    var USB_WRITE_TIMEOUT_MILLIS: Int = 5000
        private set
    // 0x40: vendor request type
    var FTDI_DEVICE_OUT_REQTYPE = USB_RECIP_DEVICE or 0x40 or USB_ENDPOINT_OUT
        private set
    var subscribe: Disposable? = null

    /**
     * Chip variants that change how convertBaudrate clamps the divisor and packs the index word.
     */
    private enum class DeviceType {
        TYPE_BM, TYPE_AM, TYPE_2232C, TYPE_R, TYPE_2232H, TYPE_4232H
    }

    /**
     * 注册usb监听并连接已插入的设备
     */
    fun onServiceCreate(context: Context?, usbListener: KTUsbListener) {
        // Logs go to a "log" folder under the external cache when external storage is mounted or
        // not removable, otherwise under the internal cache. The call throws if the chosen cache
        // directory is null.
        path = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
        ) {
            (context?.externalCacheDir)!!.getPath() + File.separator + "log"
        } else {
            (context?.cacheDir)!!.getPath() + File.separator + "log"
        }
        mUsbListener = usbListener
        val filter = IntentFilter()
        filter.addAction(ACTION_USB_PERMISSION)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // The receiver instance is kept so that onServiceDestroy can unregister the same object.
        if (mUsbReceiver == null) {
            mUsbReceiver = UsbReceiver()
        }
        // Registration happens before the device scan, so an attach, detach or permission result
        // is still handled even when no device is present yet.
        context!!.registerReceiver(mUsbReceiver, filter)
        //开启日志
        Logger.startLogExecutor()
        //监听usb
        mUsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val deviceList = mUsbManager!!.deviceList
        // With no device plugged in, the method returns here and the receiver waits for
        // ACTION_USB_DEVICE_ATTACHED.
        if (deviceList.isEmpty()) {
            Logger.e("zkxltech", "connect -> usbDevice list empty")
            return
        }
        // Only the first matching device is used; the return at the end of the match stops the
        // loop.
        val deviceIterator = deviceList.values.iterator()
        while (deviceIterator.hasNext()) {
            val device = deviceIterator.next()
            if (device.vendorId == VendorID
                || device.vendorId == SVendorID
            ) {
                if (device.productId == ProductID
                    || device.productId == PID
                    || device.productId == PDID
                    || device.productId == SProductID
                    || device.productId == COMPID
                    || device.manufacturerName.equals(ManufacturerName)
                ) {
                    // Example: product ID PDID sets 44, while SProductID with comType 44 sets 440.
                    // COMPID sets nothing.
                    if (device.productId == ProductID) {
                        interfaceType = 45

                    } else if (device.productId == PID) {
                        interfaceType = 46

                    } else if (device.productId == PDID) {
                        interfaceType = 44

                    } else if (device.productId == SProductID) {
                        if (comType == 44) {
                            interfaceType = 440

                        } else {
                            interfaceType = 460
                        }
                    }
                    mUsbDevice = device
                    // Permission that was granted earlier connects at once. Otherwise the system
                    // dialog opens, and the result comes back to UsbReceiver as
                    // ACTION_USB_PERMISSION.
                    if (mUsbManager!!.hasPermission(mUsbDevice)) {
                        afterUsbPermission()
                    } else {
                        Logger.d("panda", "no usb permission")
                        /*
                         * this line will add permission request dialog
                         */
                        getUsbPermission(context)
                    }

                    return
                }
            }
        }
        Logger.d("panda", "device not found")
    }

    /**
     * Undoes onServiceCreate. It unregisters the receiver only when a context is given, closes the
     * device, drops the listener and manager, disposes the subscription, stops logging and empties
     * the Recover collections.
     */
    fun onServiceDestroy(context: Context?) {
        if (null != context) {
            context.unregisterReceiver(mUsbReceiver)
        }
        closeUsbDevice()
        mUsbManager = null
        mUsbListener = null
        mUsbReceiver = null
        subscribe?.dispose()
        subscribe = null
        Logger.stopLogExecutor()
        // Recover state is cleared, so a later onServiceCreate starts with empty collections.
        Recover.anss.clear()
        Recover.echos.clear()
        Recover.locks.clear()
    }

    private fun getUsbPermission(context: Context?) {
        // The broadcast uses ACTION_USB_PERMISSION, which the registered UsbReceiver filters on,
        // so the user's choice arrives there with EXTRA_PERMISSION_GRANTED.
        val mPermissionIntent: PendingIntent = PendingIntent.getBroadcast(
            context, 0
            , Intent(ACTION_USB_PERMISSION), 0
        )
        mUsbManager?.requestPermission(mUsbDevice, mPermissionIntent)
        /*
         * this coding tells the system to get the permission of our device to operate with it
         */
    }

    /**
     * Normal connect path: it opens mUsbDevice, claims interface 0, stores the connection and
     * endpoints, and tells the listener. Any failure is caught and printed, and disCon stays true.
     */
    private fun afterUsbPermission() {
        var usbDeviceConnection: UsbDeviceConnection? = null
        try {
            // Marked disconnected for the whole attempt, so an early throw leaves the state as not
            // connected.
            disCon = true
            val interfaceCount = mUsbDevice?.interfaceCount
            Logger.d("panda", "interfaceCount:$interfaceCount")
            if (interfaceCount!! <= 0) {
                throw RuntimeException("interfaceCount <= 0")
            }
            mUsbInterface = mUsbDevice?.getInterface(0)
            if (mUsbInterface == null) {
                throw RuntimeException("usbInterface null")
            }
            // Any previous connection is released and closed before a new one opens, so two
            // connections never hold the interface at once.
            mUsbDeviceConnection?.releaseInterface(mUsbInterface)
            mUsbDeviceConnection?.close()
            mUsbDeviceConnection = null
            usbDeviceConnection = mUsbManager?.openDevice(mUsbDevice)
            if (usbDeviceConnection == null) {
                Logger.d("zpx", "openDevice fail")
                throw RuntimeException("usbDeviceConnection null")
            }
            Logger.d("zpx", "openDevice success")
            //using true will allow detach kernel driver without asking
            //using false requires previous kernel detach
            if (!usbDeviceConnection.claimInterface(mUsbInterface, true)) {
                disCon = true
                Logger.e("zkxltech", "connect -> usb connect error")
                usbDeviceConnection.close()
                throw RuntimeException("claimInterface failed")
            }
            mUsbDeviceConnection = usbDeviceConnection
            // Endpoints are stored before the callback because afterUsbConnected passes these
            // fields to the listener.
            mInUsbEndpoint = mUsbInterface?.getEndpoint(0)
            mOutUsbEndpoint = mUsbInterface?.getEndpoint(1)
            disCon = false
            // The listener gets the product name as its serial argument. It is notified before the
            // FTDI reset and baud setup below, so early traffic can come before the serial
            // settings take effect.
            val serialNum =
                mUsbDevice?.productName

            //回调
            afterUsbConnected(serialNum)
            Logger.e("zkxltech", "connect -> usb connected")

            // Example: SProductID with comType 44 gives 440, so the chip is reset, then set to
            // 1152000 baud, 8 data bits, 1 stop bit and no parity. convertBaudrate picks a rate of
            // 1142857 for this request.
            if (interfaceType == 440) {
                var result = usbDeviceConnection.controlTransfer(
                    FTDI_DEVICE_OUT_REQTYPE, SIO_RESET_REQUEST,
                    SIO_RESET_SIO, 0 /* index */, null, 0 /* length */, USB_WRITE_TIMEOUT_MILLIS
                )
                if (result != 0) {
                    disCon = true
                    throw IOException("Reset failed: result=$result")
                }
                mType = DeviceType.TYPE_R
                setParameters(1152000, 8, 1, PARITY_NONE, usbDeviceConnection)
                disCon = false

            }
            // Same steps as 440, but at 115200 baud. The rate comes out as 115385.
            if (interfaceType == 460) {
                var result = usbDeviceConnection.controlTransfer(
                    FTDI_DEVICE_OUT_REQTYPE, SIO_RESET_REQUEST,
                    SIO_RESET_SIO, 0 /* index */, null, 0 /* length */, USB_WRITE_TIMEOUT_MILLIS
                )
                if (result != 0) {

                    disCon = true
                    throw IOException("Reset failed: result=$result")
                }
                mType = DeviceType.TYPE_R
                setParameters(115200, 8, 1, PARITY_NONE, usbDeviceConnection)
                disCon = false

                return
            }
        } catch (e: Throwable) {
            // Errors are only printed. The caller is not told, and disCon shows the failure.
            e.printStackTrace()
        }
    }

    /**
     * Clears all connection state. The endpoints are nulled first and the interface is released
     * before the connection closes. Safe to call when nothing is open because of the null check.
     */
    private fun closeUsbDevice() {
        Logger.e("zkxltech", "disconnect -> close mUsbDeviceConnection")
        mInUsbEndpoint = null
        mOutUsbEndpoint = null
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection!!.releaseInterface(mUsbInterface)
            mUsbDeviceConnection!!.close()
            mUsbDeviceConnection = null
        }
        mUsbInterface = null
        mUsbDevice = null
    }

    /**
     * Forwards the stored connection, the endpoints and the given name to the listener, if one is
     * set.
     */
    @Throws(InterruptedException::class)
    private fun afterUsbConnected(serialNum: String?) {
        if (null != mUsbListener) {
            mUsbListener?.onConnected(
                mUsbDeviceConnection,
                mInUsbEndpoint,
                mOutUsbEndpoint,
                serialNum
            )
        }
    }

    /**
     * 快速重新插入时静默重连，不回调连接事件
     */
    private fun silenceConnect() {
        // Quick re-plug path. It claims the device like afterUsbPermission but does not close an
        // older connection first. Instead of calling onConnected, it restarts KTCommunicateHelper
        // with the new endpoints and calls KTAnswerToolManager.patch.
        try {
            disCon = true
            val interfaceCount = mUsbDevice?.interfaceCount
            if (interfaceCount!! <= 0) {
                throw RuntimeException("interfaceCount <= 0")
            }
            mUsbInterface = mUsbDevice?.getInterface(0)
            if (mUsbInterface == null) {
                throw RuntimeException("usbInterface null")
            }
            val usbDeviceConnection = mUsbManager?.openDevice(mUsbDevice)
            if (usbDeviceConnection == null) {
                throw RuntimeException("usbDeviceConnection null")
            }
            if (!usbDeviceConnection.claimInterface(mUsbInterface, true)) {
                disCon = true
                usbDeviceConnection.close()
                throw RuntimeException("claimInterface failed")
            }
            Logger.e("zkxltech", "connect -> usb re-connected")
            mUsbDeviceConnection = usbDeviceConnection
            mInUsbEndpoint = mUsbInterface?.getEndpoint(0)
            mOutUsbEndpoint = mUsbInterface?.getEndpoint(1)
            disCon = false
            // KTCommunicateHelper gets the connection and endpoints directly, and start runs
            // before the serial reset and setup below.
            KTCommunicateHelper.setData(usbDeviceConnection, mInUsbEndpoint, mOutUsbEndpoint, mUsbListener)
            KTCommunicateHelper.start()
            KTAnswerToolManager.patch()

            if (interfaceType == 440) {
                val result = usbDeviceConnection.controlTransfer(
                    FTDI_DEVICE_OUT_REQTYPE, SIO_RESET_REQUEST,
                    SIO_RESET_SIO, 0 /* index */, null, 0 /* length */, USB_WRITE_TIMEOUT_MILLIS
                )
                if (result != 0) {
                    throw IOException("Reset failed: result=$result")
                }
                mType = DeviceType.TYPE_R
                setParameters(1152000, 8, 1, PARITY_NONE, usbDeviceConnection)
                // The reset result is 0 at this point, because any other value has already thrown,
                // so disCon becomes false.
                disCon = result < 0
            }
            if (interfaceType == 460) {
                val result = usbDeviceConnection.controlTransfer(
                    FTDI_DEVICE_OUT_REQTYPE, SIO_RESET_REQUEST,
                    SIO_RESET_SIO, 0 /* index */, null, 0 /* length */, USB_WRITE_TIMEOUT_MILLIS
                )
                if (result != 0) {
                    throw IOException("Reset failed: result=$result")
                }
                mType = DeviceType.TYPE_R
                setParameters(115200, 8, 1, PARITY_NONE, usbDeviceConnection)
                disCon = result < 0
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Handles permission results, attach, detach and unlock broadcasts. SCREEN_ON and SCREEN_OFF
     * are registered but only logged here.
     */
    class UsbReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.i("panda", "onReceive ${action!!}")
            if (action == ACTION_USB_PERMISSION) {

                Logger.e("zkxltech", "connect -> request usb permission")

                // The lock is this receiver instance, so permission results handled by it run one
                // at a time.
                synchronized(this) {
                    val device = intent.getParcelableExtra<UsbDevice>(
                        UsbManager.EXTRA_DEVICE
                    )!!

                    val usbPermission = intent.getBooleanExtra(
                        UsbManager.EXTRA_PERMISSION_GRANTED, false
                    )
                    Logger.d("panda", "usbPremission:$usbPermission")
                    if (usbPermission) {
                        mUsbDevice = device

                        // A grant within 500 ms of a matched detach counts as a re-plug. disC is
                        // set to false so the pending detach thread skips onDisConnected.
                        if (System.currentTimeMillis() - time < 500) {
                            disCon = false
                            disC = false
                            silenceConnect()
                        } else {
                            afterUsbPermission()
                        }
                    } else {
                        Logger.d("panda", "usbPremission:$usbPermission  $device")
                    }
                }
            } else if (action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
                val device = intent.getParcelableExtra<UsbDevice>(
                    UsbManager.EXTRA_DEVICE
                )!!
                if (device.vendorId == VendorID ||
                    device.vendorId == SVendorID
                ) {
                    if (device.productId == ProductID
                        || device.productId == PID
                        || device.productId == PDID
                        || device.productId == SProductID
                        || device.productId == COMPID
                        || device.manufacturerName.equals(ManufacturerName)
                    ) {

                        // Same product-to-interfaceType mapping as in onServiceCreate.
                        if (device.productId == ProductID) {
                            interfaceType = 45

                        } else if (device.productId == PID) {
                            interfaceType = 46

                        } else if (device.productId == PDID) {
                            interfaceType = 44

                        } else if (device.productId == SProductID) {
                            if (comType == 44) {
                                interfaceType = 440

                            } else {
                                interfaceType = 460
                            }
                        }
                        mUsbDevice = device

                        // Uses mUsbManager with a non-null assertion, so this branch throws if
                        // onServiceCreate has not run.
                        if (mUsbManager!!.hasPermission(mUsbDevice)) {
                            // Example: a detach at time T followed by an attach at T+300 ms takes
                            // silenceConnect, while an attach at T+600 ms takes afterUsbPermission
                            // and notifies the listener.
                            if (System.currentTimeMillis() - time < 500) {
                                disCon = false
                                disC = false
                                silenceConnect()
                            } else {
                                afterUsbPermission()
                            }

                        } else {
                            Logger.i("panda", "attached usb no permission")

                            getUsbPermission(context)
                        }
                    } else {
                        Logger.d("panda", "not wanted usb attached")
                    }
                } else {
                    Logger.d("panda", "not wanted usb attached")
                }

            } else if (action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                val device = intent.getParcelableExtra<UsbDevice>(
                    UsbManager.EXTRA_DEVICE
                )!!
                // Only these vendor and product pairs close the connection on detach. Other
                // detaches are logged and nothing more.
                if (device.vendorId == VendorID &&
                    (device.productId == ProductID || device.productId == PID || device.productId == PDID)
                    || device.vendorId == SVendorID && device.productId == SProductID
                ) {
                    // The state is cleared at once, but reporting waits for the delayed thread
                    // below.
                    disCon = true
                    closeUsbDevice()
                    Logger.e("zkxltech", "disconnect -> usb disconnected")
                    // Stored so that an attach or a permission grant within the next 500 ms can be
                    // recognised as a re-plug.
                    time = System.currentTimeMillis()
                    // After 500 ms, onDisConnected fires only if no quick reconnect has set disC
                    // to false. disC is then reset to true for the next detach.
                    Thread {
                        Thread.sleep(500)
                        if (disC) {
                            mUsbListener?.onDisConnected()
                        }
                        disC = true
                    }.start()
                } else {
                    Logger.d("panda", "not wanted usb detached")
                }
            } else if (action == Intent.ACTION_USER_PRESENT) {
                // On unlock, permission is requested again for the current mUsbDevice. Any
                // exception is caught and logged.
                try {
                    getUsbPermission(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.d("zpx", "=========解锁了===" + e.message + "=======")
                }

            }
        }
    }

    /**
     * Deletes log files by comparing the first eight characters of each name, read as a yyyyMMdd
     * integer, with today's number. Example: a difference of 7 deletes the file, and 6 keeps it. A
     * name that does not start with eight digits makes parseInt throw.
     */
    private fun deleteLog() {
        val dateNow = Date()
        val df = SimpleDateFormat("yyyyMMdd")
        val dateStr = df.format(dateNow)
        val curDate = Integer.parseInt(dateStr)
        val file = File(path)
        file.mkdirs()
        for (f in file.listFiles()) {
            val name = f.name
            val fileCurDate = Integer.parseInt(name.substring(0, 8))
            if (curDate - fileCurDate > 6) {
                f.delete()
            }
        }
    }

    /**
     * Starts logcat filtered to tag zkxltech at error level and appends its output to today's
     * yyyyMMdd.log file on a background thread.
     */
    private fun saveLog() {
        try {
            val process = Runtime.getRuntime().exec("logcat -s -v time zkxltech:E *:S")
            val inputStream = process.inputStream
            //创建日志名
            val dateNow = Date()
            val df = SimpleDateFormat("yyyyMMdd")
            val logName = df.format(dateNow)
            //创建日志文件
            val file1 = File(path)
            file1.mkdirs()
            val file = File(path, "$logName.log")
            if (!file.exists()) {
                file.createNewFile()
            }
            // The thread locks on KTConnectHelper, so only one copy runs the copy loop at a time.
            // It blocks on read until logcat's stream ends.
            Thread {
                synchronized(KTConnectHelper){
                    //保存日志到文件
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(file, true)
                        val buffer = ByteArray(1024)
                        // Clears the zkxltech entries from the log buffer before copying and again
                        // in finally.
                        Runtime.getRuntime().exec("logcat -s zkxltech -c")
                        loop@ while (true) {
                            when (val len = inputStream.read(buffer)) {
                                -1 -> break@loop
                                else -> {
                                    fos.write(buffer, 0, len)
                                    fos.flush()
                                }
                            }
                        }
                    } finally {
                        fos?.close()
                        inputStream.close()
                        Runtime.getRuntime().exec("logcat -s zkxltech -c")
                    }
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends one entry taken from Logger.mLogMesTaskQueue to today's log file. Each line is
     * stamped with the time to the millisecond and encoded as GBK. All exceptions are swallowed.
     */
    private fun saveLog(exit: String) {
        try {
            val dateNow = Date()
            val df = SimpleDateFormat("yyyyMMdd")
            val df1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val logName = df.format(dateNow)
            val logName1 = df1.format(dateNow)
            //创建日志文件
            val file1 = File(path)
            file1.mkdirs()
            val file = File(path, "$logName.log")
            if (!file.exists()) {
                file.createNewFile()
            }
            var fos: FileOutputStream? = null
            val pathName = "$path/$logName.log"
            // The entry is removed from the queue before the write, so it is gone even if the
            // write fails.
            val uErr = Logger.mLogMesTaskQueue.take()
            val logStr = "$logName1 \t\t$uErr\n"
            try {
                fos = FileOutputStream(pathName, true)
                fos.write(logStr.toByteArray(charset("GBK")))
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                // write failures are ignored
            }
        } catch (e: Exception) {
            // logging failures are ignored
        }

    }

    /**
     * Sets the baud rate first, then sends one data-format word. For an unknown parity or stopBits
     * value it throws after the baud rate is already applied. A null connection throws
     * NullPointerException. Returns 0 on success.
     */
    @Throws(IOException::class)
    fun setParameters(
        baudRate: Int, dataBits: Int, stopBits: Int,
        parity: Int, usbDeviceConnection: UsbDeviceConnection?
    ): Int {
        setBaudRate(baudRate, usbDeviceConnection)

        // Parity goes in bits 8 to 10 and the stop-bit code in bits 11 to 12. Note that stopBits 3
        // maps to code 1 and stopBits 2 to code 2.
        var config = 0
        when (parity) {
            0 -> config = config or (0x00 shl 8)
            1 -> config = config or (0x01 shl 8)
            2 -> config = config or (0x02 shl 8)
            3 -> config = config or (0x03 shl 8)
            4 -> config = config or (0x04 shl 8)
            else -> throw IllegalArgumentException("Unknown parity value: $parity")
        }
        when (stopBits) {
            1 -> config = config or (0x00 shl 11)
            3 -> config = config or (0x01 shl 11)
            2 -> config = config or (0x02 shl 11)
            else -> throw IllegalArgumentException("Unknown stopBits value: $stopBits")
        }
        if (usbDeviceConnection == null) {
            throw NullPointerException()
        } else {
            // The data bits fill the low bits. Example: 8 data bits, parity 0 and stopBits 1 give
            // config 8, and stopBits 2 would give 0x1008.
            config = config or dataBits
            val result = usbDeviceConnection.controlTransfer(
                FTDI_DEVICE_OUT_REQTYPE, SIO_SET_DATA_REQUEST,
                config, 0 /* index */, null, 0 /* length */, USB_WRITE_TIMEOUT_MILLIS
            )
            if (result != 0) {
                throw IOException("Setting parameters failed: result=$result")
            }
            return result
        }
    }

    /**
     * Sends the divisor from convertBaudrate as the value and index of one control request. It
     * returns the baud rate actually reached, not the one asked for.
     */
    @Throws(IOException::class)
    private fun setBaudRate(baudRate: Int, usbDeviceConnection: UsbDeviceConnection?): Int {
        val converted = convertBaudrate(baudRate)
        val actualBaudrate = converted[0]
        val index = converted[1]
        val value = converted[2]

        if (usbDeviceConnection != null) {
            val result = usbDeviceConnection.controlTransfer(
                FTDI_DEVICE_OUT_REQTYPE, SIO_SET_BAUD_RATE_REQUEST, value.toInt(), index.toInt(),
                null, 0 /* length */, USB_WRITE_TIMEOUT_MILLIS
            )
            if (result != 0) {
                throw IOException("Setting baudrate failed: result=$result")
            }
        } else {
            throw NullPointerException()
        }
        // Example: asking for 115200 returns 115385.
        return actualBaudrate.toInt()
    }

    /**
     * Request codes sent as the controlTransfer request field by setBaudRate and setParameters.
     */
    private val SIO_SET_BAUD_RATE_REQUEST = 3
    private val SIO_SET_DATA_REQUEST = 4


    /**
     * Returns three numbers: the estimated baud rate, the index word and the value word for the
     * baud request. A baudrate of 0 throws ArithmeticException on the first division.
     */
    private fun convertBaudrate(baudrate: Int): LongArray {
        // Integer division of the 24000000 base. Example: 115200 gives 208, and 1152000 gives 20.
        val baseDivisor = 24000000 / baudrate
        val divisor: Long
        var bestDivisor: Int
        var bestBaud: Int
        var bestBaudDiff: Int
        val fracCode = intArrayOf(0, 3, 2, 4, 1, 5, 6, 7)
        bestDivisor = 0
        bestBaud = 0
        bestBaudDiff = 0
        // Tries baseDivisor and baseDivisor+1 and keeps whichever gives an estimate closer to the
        // request. It stops early on an exact match.
        for (i in 0..1) // 2 iterations
        {
            var tryDivisor = baseDivisor + i
            /*
             * Clamp to the supported divisor range
             */
            if (tryDivisor <= 8) {
                // The clamps apply in order. Divisors of 8 or less become 8, and for non-AM types
                // values below 12 become 12 and values above 0x1FFFF become 0x1FFFF.
                tryDivisor = 8
            } else if (mType != DeviceType.TYPE_AM && tryDivisor < 12) {
                tryDivisor = 12
            } else if (baseDivisor < 16) {
                tryDivisor = 16
            } else if (mType != DeviceType.TYPE_AM && tryDivisor > 0x1FFFF) {
                tryDivisor = 0x1FFFF
            }
            /*
             * Get estimated baud rate (rounded)
             */
            val baudEst = (tryDivisor / 2 + 24000000) / tryDivisor

            /*
             * Get absolute difference from requested baud rate
             */
            val baudDiff = if (baudEst < baudrate) (baudrate - baudEst) else (baudEst - baudrate)
            // Example for 1152000: divisor 20 estimates 1200000 (off by 48000), and 21 estimates
            // 1142857 (off by 9143), so 21 wins.
            if (i == 0 || baudDiff < bestBaudDiff) {
                bestBaudDiff = baudDiff
                bestDivisor = tryDivisor
                bestBaud = baudEst
                if (baudDiff == 0) {
                    break
                }
            }
        }
        /*
         * Encode the fractional code and the best divisor
         */
        val encodedDivisor = (fracCode[bestDivisor and 0x7] shl 14 or (bestDivisor shr 3)).toLong()

        // Encoding puts the code for the low three bits at bit 14 and the divisor shifted right by
        // 3 below it. Example: 208 encodes to 26, and 21 encodes to 5 shl 14 or 2, which is
        // 0x14002.
        if (encodedDivisor == 0x0001L) // Special case for maximum baud rate (encoded_divisor = 0x0001)
        {
            divisor = 0x0000
        } else if (encodedDivisor == 0x4001L) // Special case for maximum baud rate (encoded_divisor = 0x4001)
        {
            divisor = 0x0001
        } else {
            divisor = encodedDivisor
        }

        // For the 2232C, 2232H and 4232H types the index is bits 8 to 15 of divisor shr 8. For
        // other types it is divisor shr 16. Example: 0x14002 gives index 1 and value 0x4002, and
        // 26 gives index 0 and value 26.
        return longArrayOf(
            bestBaud.toLong(),
            if (mType == DeviceType.TYPE_2232C || mType == DeviceType.TYPE_2232H || mType == DeviceType.TYPE_4232H)
                divisor shr 8 and 0xFFFF and 0xFF00 or 0
            else
                divisor shr 16 and 0xFFFF, divisor and 0xFFFF
        )
    }

    /**
     * Parity code 0, which matches the first branch in setParameters.
     */
    val PARITY_NONE = 0
}
