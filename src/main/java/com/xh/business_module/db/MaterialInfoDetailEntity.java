/*
 * Holds one image or audio entry of a material as a greenDAO row with a database-assigned id.
 * Image entries are stored as rows and found by MaterialInfoEntity.getImages through materialId.
 * Audio entries are instead turned into JSON by MaterialInfoDetailListConverter and kept inside
 * the material's own row, so the same class lives in two places. Each entry keeps url fields next
 * to local path fields, and pairs each handwriting string with a Local counterpart.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One image or audio of a task material, with the teacher strokes on it.
 */
@Entity
public class MaterialInfoDetailEntity {
    /**
     * Null on insert lets the database assign the id. Entries stored in the audio JSON also carry
     * this field, but there it is not a row key.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Join key for the images relation: only rows whose materialId equals the material's own
     * materialId are returned, so a row with a null or different value is never loaded as an
     * image.
     */
    private String materialId;
    private int index;
    private int urlIndex;
    private String imageUrl;
    /**
     * audioUrl and localAudioPath are separate fields, so setting one never fills the other.
     */
    private String audioUrl;
    private String localAudioPath;
    private long timeLength;
    /**
     * imgHandwriting and draftHandwriting each have a Local counterpart; the class does not keep
     * the two in step, so callers set each of them themselves.
     */
    private String imgHandwriting;
    private String draftHandwriting;
    private String imgHandwritingLocal;
    private String draftHandwritingLocal;
    private String tempRemarkStokes;
    private String tempScratchPaperStokes;
    private String wkJson;

    /**
     * Takes every persisted column in declaration order; pass null as id for a new row.
     */
    public MaterialInfoDetailEntity(Long id, String materialId, int index, int urlIndex, String imageUrl, String audioUrl, String localAudioPath, long timeLength, String imgHandwriting, String draftHandwriting, String imgHandwritingLocal, String draftHandwritingLocal, String tempRemarkStokes, String tempScratchPaperStokes, String wkJson) {
        this.id = id;
        this.materialId = materialId;
        this.index = index;
        this.urlIndex = urlIndex;
        this.imageUrl = imageUrl;
        this.audioUrl = audioUrl;
        this.localAudioPath = localAudioPath;
        this.timeLength = timeLength;
        this.imgHandwriting = imgHandwriting;
        this.draftHandwriting = draftHandwriting;
        this.imgHandwritingLocal = imgHandwritingLocal;
        this.draftHandwritingLocal = draftHandwritingLocal;
        this.tempRemarkStokes = tempRemarkStokes;
        this.tempScratchPaperStokes = tempScratchPaperStokes;
        this.wkJson = wkJson;
    }

    public MaterialInfoDetailEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUrlIndex() {
        return this.urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getLocalAudioPath() {
        return this.localAudioPath;
    }

    public void setLocalAudioPath(String localAudioPath) {
        this.localAudioPath = localAudioPath;
    }

    public long getTimeLength() {
        return this.timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public String getImgHandwriting() {
        return this.imgHandwriting;
    }

    public void setImgHandwriting(String imgHandwriting) {
        this.imgHandwriting = imgHandwriting;
    }

    public String getDraftHandwriting() {
        return this.draftHandwriting;
    }

    public void setDraftHandwriting(String draftHandwriting) {
        this.draftHandwriting = draftHandwriting;
    }

    public String getImgHandwritingLocal() {
        return this.imgHandwritingLocal;
    }

    public void setImgHandwritingLocal(String imgHandwritingLocal) {
        this.imgHandwritingLocal = imgHandwritingLocal;
    }

    public String getDraftHandwritingLocal() {
        return this.draftHandwritingLocal;
    }

    public void setDraftHandwritingLocal(String draftHandwritingLocal) {
        this.draftHandwritingLocal = draftHandwritingLocal;
    }

    public String getTempRemarkStokes() {
        return this.tempRemarkStokes;
    }

    public void setTempRemarkStokes(String tempRemarkStokes) {
        this.tempRemarkStokes = tempRemarkStokes;
    }

    public String getTempScratchPaperStokes() {
        return this.tempScratchPaperStokes;
    }

    public void setTempScratchPaperStokes(String tempScratchPaperStokes) {
        this.tempScratchPaperStokes = tempScratchPaperStokes;
    }

    public String getWkJson() {
        return this.wkJson;
    }

    public void setWkJson(String wkJson) {
        this.wkJson = wkJson;
    }
}
