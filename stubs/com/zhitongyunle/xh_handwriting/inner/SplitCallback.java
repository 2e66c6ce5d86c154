// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here):
// receives each piece StrokeTools.splitString cuts out.
package com.zhitongyunle.xh_handwriting.inner;

public interface SplitCallback {
    void onSplit(int index, String temp);
}
