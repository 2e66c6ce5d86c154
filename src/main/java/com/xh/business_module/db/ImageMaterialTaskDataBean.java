package com.xh.business_module.db;

/**
 * An image material task: its material and material type.
 */
public class ImageMaterialTaskDataBean {
    private MaterialInfoEntity material;
    /**
     * materialType is separate from MaterialInfoEntity.type, and the two are not kept in step.
     */
    private int materialType;

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    public int getMaterialType() {
        return materialType;
    }
}
