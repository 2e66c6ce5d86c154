/*
 * Appends timestamped operation-log lines to a file from one background thread. saveLogToQueue
 * stamps and queues each line, then wakes the writer. The writer thread, started by the
 * constructor, waits for a path, opens the file for append and loops forever writing the head of
 * the queue. Before each write, a file over 3 MiB is copied to operlog1.txt and deleted. save and
 * writeFile form a separate synchronous path that appends straight to operlog.txt.
 */
package com.xh.common.log;

import android.os.Environment;

import com.xh.common.util.FileUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.FileUtils;

/**
 *
 * 操作日志
 *
 */
public class OperationFileHelper {

    private static OperationFileHelper operationFileHelper;
    private final StringBuilder mStringBuilder;
    private final Object writeLock = new Object();
    private final Object fileNameInit = new Object();
    private boolean pathInited;//init()是否已调用，受fileNameInit保护


    private static final int BUFFER_SIZE = 256;
    /**
     * The queue is unbounded and trimmed by hand to MAX_QUEUE_SIZE in saveLogToQueue. Its head is
     * removed only after it has been written.
     */
    private final Queue<String> logBlockQueue;
    private BufferedOutputStream bos;
    private FileOutputStream fos;
    private File file;
    private static final String LINE_BREAK_STR = "\n";
    private static final String BLANK_STR = "  ";
    private String fileName = File.separator+"operlog.txt";//日志文件名称
    private String fileName1 = File.separator+"operlog1.txt";//日志文件名称
    private String filePath = XHSPUtil.getString(OPERATION_LOG) + fileName;
    private String filePath1 = XHSPUtil.getString(OPERATION_LOG) + fileName1;
    private static final String TAG = OperationFileHelper.class.getSimpleName();
    private static final int MAX_QUEUE_SIZE = 20000;//一次存储日志大小
    private static final int MAX_FILE_SIZE = 3*1024*1024;
    public static final String OPERATION_LOG = "oper_log";
    public static String logPath = "";

    private OperationFileHelper() {
        mStringBuilder = new StringBuilder();
        logBlockQueue = new LinkedBlockingQueue<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // filePath equals fileName only when the stored OPERATION_LOG value was empty at
                // construction. The check runs under fileNameInit, the same lock init() holds while
                // it sets the path, so the wait is skipped once init() has run.
                synchronized (fileNameInit){
                    while(filePath.equals(fileName) && !pathInited){//如果文件路径没有变化，就等待
                        try {
                            fileNameInit.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                file = new File(filePath);
                FileUtil.initFile(filePath);//创建文件
                // Retries until the streams open. Each failure sleeps one second inside
                // catchException, so the loop does not spin.
                while(!openFile()){

                }
                while(true){
                    writeContentToFile();
                }
            }
        }, TAG).start();
    }

    public static synchronized OperationFileHelper getInstance(){
        if(operationFileHelper ==null){
            synchronized (OperationFileHelper.class){
                if(operationFileHelper ==null){
                    operationFileHelper =new OperationFileHelper();
                }
            }
        }
        return operationFileHelper;
    }

    /**
     * Sets both paths and wakes the writer thread, which stays blocked in the constructor while no
     * path was stored. The writer assigns file only once, so after that a call only changes where
     * rotated copies go.
     */
    public void init(String path){
        synchronized (fileNameInit){
            filePath = path+fileName;
            filePath1 = path+fileName1;
            pathInited = true;
            fileNameInit.notify();
        }
    }

    private boolean openFile(){
        try {
            isUpdateNewFile();//运行过程中有可能删除文件，故在此创建文件
            fos = new FileOutputStream(file,true);
            bos = new BufferedOutputStream(fos,BUFFER_SIZE);
            return true;
        } catch (FileNotFoundException e){
            catchException(e, "尝试重新打开文件");
        } catch (IOException e){
            catchException(e, "尝试重新打开文件");
        }
        return false;
    }

    /**
     * The one-second sleep makes the writer thread's retry loops back off instead of spinning on a
     * failing file.
     */
    private <T extends Exception> void catchException(T e, String logOption){
        Log.d(TAG, logOption);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        e.printStackTrace();
    }

    /**
     * Returns true when the caller must reopen its streams. That happens when the file was missing
     * and has been created, or when it passed 3,145,728 bytes and was copied to filePath1 and
     * deleted. After a deletion the file stays absent until the next append-mode FileOutputStream
     * creates it.
     */
    private boolean isUpdateNewFile() throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if(!parent.exists()){
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        } else if (file.length() > MAX_FILE_SIZE) {
            FileUtils.copyFile(file, new File(filePath1));
            file.delete();
            return true;
        }
        return false;
    }

    //将日志存到队列之中等待存储
    public void saveLogToQueue(String content){
        // Each entry is "timestamp(pid)", two spaces, the content and a newline.
        mStringBuilder.setLength(0);
        content = mStringBuilder.append(getCurrentData())
                .append(BLANK_STR)
                .append(content)
                .append(LINE_BREAK_STR)
                .toString();
        logBlockQueue.offer(content);

        // poll takes from the head, so with 20,001 entries queued the single oldest one is
        // discarded.
        while (logBlockQueue.size()>MAX_QUEUE_SIZE){
            logBlockQueue.poll();
        }
        synchronized (writeLock) {
            writeLock.notify();
        }
    }

    /**
     * 将操作日志写入文件
     */
    private void writeContentToFile(){
        if(bos == null){
            return;
        }
        // With nothing queued, the thread blocks until saveLogToQueue notifies writeLock. It then
        // returns so the outer loop checks the queue again.
        if(logBlockQueue.size() == 0){
            synchronized (writeLock){
                try {
                    writeLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // The entry is peeked and only polled after bos.write succeeds. A failed write leaves it
        // at the head, to be retried after the one-second pause.
        String content = logBlockQueue.peek();
        if(content==null){
            return;
        }
        try {
            // A true result means the file was recreated or rotated. The old streams are closed
            // and new append streams are opened on the same path.
            if(isUpdateNewFile()){
                bos.close();
                fos.close();
                fos = new FileOutputStream(file,true);
                bos = new BufferedOutputStream(fos,BUFFER_SIZE);
            }
            bos.write(content.getBytes());
            logBlockQueue.poll();
        } catch (IOException e) {
            catchException(e, "重新写入文件");
        }
    }

    public void save(String content) {

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // The path is recomputed from the stored OPERATION_LOG value on every call instead of
        // using filePath. Oversized files are copied to operlog.1.txt before deletion.
        String filename = XHSPUtil.getString(OPERATION_LOG) + File.separator+"operlog.txt";//日志文件名称
        File file = new File(filename);
        if(file.exists()) {
            if(file.length() > MAX_FILE_SIZE) {
                try {
                    String backupfile = XHSPUtil.getString(OPERATION_LOG) + File.separator+"operlog.1.txt";//备份日志文件名称
                    FileUtils.copyFile(file,new File(backupfile));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                file.delete();
            }
        }
        content = getCurrentData() + "  " + content + "\n";
        writeFile(filename, content);
    }

    /**
     * Opens the file in append mode for each call and closes it in finally. Errors go through
     * ZhLog.logNoToSave, which reaches only the console via LLog, so no error line is fed back
     * into this file.
     */
    public void writeFile(String path, String content) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(path, true);
            fw.write(content);
        } catch (IOException e) {
            ZhLog.logNoToSave("错误了..." + e.getMessage());
            e.printStackTrace();
        }finally{
            if(fw != null){
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ZhLog.logNoToSave("错误了2..."+e.getMessage());
                }
            }
        }
    }

    /**
     * 获取系统时间
     *
     */
    public String getCurrentData() {
        // A new formatter is built on each call. It gives month/day, then hours, minutes, seconds
        // and milliseconds joined by colons, followed by the process id in parentheses.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate) + "(" + android.os.Process.myPid()
                + ")";
    }
}
