package com.xh.pdf.manager;

import android.view.ViewGroup;

import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.commbean.CoverBlockStatusBean;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.cover.model.CoverBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * The cover blocks of a document's task: it hands the document's position, zoom and height to the
 * cover module (PdfBridgeManager's INeedToDoHandInterface), keeps the blocks the module reports,
 * and tells the presenter when the teacher shows or hides one.
 */
public class CoverDataManager {

    private final String taskId;
    private final boolean isTeacher;
    private final List<CoverBlock> coverBlocks = new ArrayList<>();
    private CoverChangeCallBack coverChangeCallBack;

    public CoverDataManager(String taskId, ViewGroup container, ZoomPDFView pdfView, boolean isTeacher, CorrectTaskExtra correctTaskExtra) {
        this.taskId = taskId;
        this.isTeacher = isTeacher;
        // The cover module comes from PdfBridgeManager and may not be set. Without it the block
        // list stays empty and every call here does nothing.
        PdfBridgeManager.INeedToDoHandInterface cover = cover();
        if (cover != null) {
            cover.callBack(container, pdfView, false);
            // The cover tip starts visible only on the teacher's side.
            cover.setTipVisible(isTeacher);
        }
    }

    /**
     * Looked up on every call rather than kept, so a module set or replaced later is the one used.
     */
    private PdfBridgeManager.INeedToDoHandInterface cover() {
        return PdfBridgeManager.getInstance().getNeedToDoHandInterface();
    }

    public void setCoverChangeCallBack(CoverChangeCallBack coverChangeCallBack) {
        this.coverChangeCallBack = coverChangeCallBack;
    }

    public void scrollTo(float pageOffset, float offsetX, float offsetY) {
        if (cover() != null) {
            cover().scrollTo(offsetX, offsetY, pageOffset);
        }
    }

    public void zoomTo(float scale) {
        if (cover() != null) {
            cover().zoomTo(scale);
        }
    }

    public void setMaterialHeight(float materialHeight) {
        if (cover() != null) {
            cover().setMaterialHeight(materialHeight);
        }
    }

    /**
     * This is the live list, emptied and refilled on each reported change.
     */
    public List<CoverBlock> getCoverBlocks() {
        return coverBlocks;
    }

    /**
     * The module reports the blocks now set; a changed block goes on to the callback with its index.
     */
    public void onCoverBlockChange(List<CoverBlock> blocks, CoverBlock block) {
        // The reported list replaces the kept one, and a null list leaves it empty.
        coverBlocks.clear();
        if (blocks != null) {
            coverBlocks.addAll(blocks);
        }
        if (block != null && coverChangeCallBack != null) {
            // indexOf compares by equals, so a block that is not in the list is passed on with
            // index -1.
            coverChangeCallBack.onCoverBlockChange(block, coverBlocks.indexOf(block));
        }
    }

    public void switchCoverEditMode(boolean isOpen) {
        if (cover() != null) {
            cover().switchCoverEditMode(isOpen);
        }
    }

    /**
     * A block the teacher showed or hid (students).
     */
    public void updateCoverBlockStatus(CoverBlockStatusBean statusBean) {
        if (cover() != null) {
            cover().updateCoverBlockStatus(statusBean.getIndex(), statusBean.isHidden());
        }
    }

    public void setSlideEnable(boolean enable) {
        if (cover() != null) {
            cover().setSlideEnable(enable);
        }
    }

    public void setTipVisible(boolean tipVisible) {
        if (cover() != null) {
            cover().setTipVisible(tipVisible);
        }
    }

    /**
     * Every block opened (the teacher sees through them) or back as set.
     */
    public void setAllOpened(boolean opened) {
        if (cover() != null) {
            cover().setAllWhite(opened);
        }
    }

    public interface CoverChangeCallBack {
        void onCoverBlockChange(CoverBlock coverBlock, int index);
    }
}
