package com.xh.player.cover;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.player.cover.model.CoverBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a document's cover blocks over it: one plain box per hidden block, placed by the document's
 * scroll (fractions of the container) and zoom, grey or white, labelled while the tip shows and
 * see-through while the teacher edits them.
 */
public class CoverManager {
    private FrameLayout layer;
    private final List<CoverBlock> blocks = new ArrayList<>();
    private float scrollX, scrollY, scale = 1;
    private boolean tipVisible, editMode, allWhite;

    /** Draws over this container from now on; the blocks of a page before are dropped. */
    public void attach(ViewGroup container) {
        // Removes the old layer and clears the blocks, so blocks must be set again after
        // attaching.
        detach();
        layer = new FrameLayout(container.getContext());
        // Added last, so the layer sits above the container's other children.
        container.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCoverBlockList(List<CoverBlock> blockList) {
        blocks.clear();
        // Null clears all blocks.
        if (blockList != null) blocks.addAll(blockList);
        refreshLineStatus();
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
        refreshLineStatus();
    }

    /** The document's height only scales what is already placed by the zoom. */
    public void setMaterialHeight(float materialHeight) {
        refreshLineStatus();
    }

    public void refreshLineStatus() {
        if (layer == null) return;
        // Every change rebuilds all boxes from the blocks rather than updating them.
        layer.removeAllViews();
        // Read at each rebuild; before the layer is laid out both are 0, so the scroll then moves
        // nothing.
        int width = layer.getWidth(), height = layer.getHeight();
        for (CoverBlock block : blocks) {
            // Only hidden blocks get a box.
            if (!block.isHidden()) continue;
            TextView box = new TextView(layer.getContext());
            box.setGravity(Gravity.CENTER);
            box.setText(tipVisible ? "\u906e\u6321" : "");
            box.setTextColor(Color.DKGRAY);
            box.setBackgroundColor(allWhite ? Color.WHITE : Color.LTGRAY);
            box.setAlpha(editMode ? 0.5f : 1f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (block.getWidth() * scale), (int) (block.getHeight() * scale));
            // Scroll is a fraction of the layer's size: left 100 at zoom 2 with scroll 0.1 of a
            // 500-wide layer gives 200 - 50 = 150.
            lp.leftMargin = (int) (block.getLeft() * scale - scrollX * width);
            lp.topMargin = (int) (block.getTop() * scale - scrollY * height);
            layer.addView(box, lp);
        }
    }

    /** While sliding is off the blocks take the touches meant for the document under them. */
    public void setSlideEnable(boolean enable) {
        // A clickable layer consumes the touches, which keeps them from the document.
        if (layer != null) layer.setClickable(!enable);
    }

    public void updateCoverBlockStatus(int index, boolean status) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= blocks.size()) return;
        blocks.get(index).setHidden(status);
        refreshLineStatus();
    }

    public void scrollTo(float scrollX, float scrollY, float scale) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        refreshLineStatus();
    }

    public void zoomTo(float scale) {
        this.scale = scale;
        refreshLineStatus();
    }

    public void switchCoverEditMode(boolean isOpen) {
        editMode = isOpen;
        refreshLineStatus();
    }

    public void setAllWhite(boolean allWhite) {
        this.allWhite = allWhite;
        refreshLineStatus();
    }

    public void detach() {
        if (layer != null && layer.getParent() != null) ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
        blocks.clear();
    }
}
