/*
 * Builds its screen in code: a scroll view holds one padded text view showing the string extra, so
 * long text can scroll.
 */
package com.xh.desk;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A text task: its content (extra "key") to read.
 */
public class TopicTxtDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        TextView content = new TextView(this);
        // Converts 24 dp to pixels, e.g. 48 px at density 2.0; setTextSize(22) is taken as sp.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setTextSize(22);
        content.setText(getIntent().getStringExtra("key"));
        scrollView.addView(content);
        setContentView(scrollView);
    }
}
