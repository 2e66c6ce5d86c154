/*
 * Builds its children in code: a vertical LinearLayout with the record button above a
 * RecyclerView, both wrap_content. The editable flag, fixed at construction, shows or hides the
 * button and decides whether an ItemTouchHelper with the drag callback is attached; the callback
 * object exists either way. Callers use the getters to fill the adapter, reach the callback and
 * hook up button clicks.
 */
package com.xh.microrecord.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.microrecord.R;
import com.xh.microrecord.ui.adapter.MicroRecordItemDragCallback;
import com.xh.microrecord.ui.adapter.MicroRecordListAdapter;

/**
 * The task's micro-lessons beside the document: the record button over their list; when editable
 * the lessons can be reordered by dragging.
 */
public class MicroRecordListLayout extends LinearLayout {

    private final MicroRecordListAdapter adapter = new MicroRecordListAdapter();
    private final MicroRecordItemDragCallback dragCallback = new MicroRecordItemDragCallback(adapter);
    private final ImageView recordButton;
    private final RecyclerView recyclerView;

    public MicroRecordListLayout(Context context, boolean editable) {
        super(context);
        setOrientation(VERTICAL);
        recordButton = new ImageView(context);
        recordButton.setImageResource(R.drawable.icon_record_on_micro_record);
        recordButton.setVisibility(editable ? VISIBLE : GONE);
        addView(recordButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.bindToRecyclerView(recyclerView);
        if (editable) {
            // When not editable no touch helper is attached, so dragging does nothing even though
            // getDragCallback still returns the callback.
            new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);
        }
        addView(recyclerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public MicroRecordListAdapter getAdapter() {
        return adapter;
    }

    public MicroRecordItemDragCallback getDragCallback() {
        return dragCallback;
    }

    public ImageView getRecordButton() {
        return recordButton;
    }
}
