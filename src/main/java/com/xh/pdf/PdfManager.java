package com.xh.pdf;

/**
 * Knows the cloud-bean task that is open on this device.
 */
public class PdfManager {
    private static final PdfManager instance = new PdfManager();
    private String taskId;

    public static PdfManager getInstance() {
        return instance;
    }

    /**
     * Replaces any task set before; a single instance holds it for the whole process.
     */
    public void init(String taskId) {
        this.taskId = taskId;
    }
}
