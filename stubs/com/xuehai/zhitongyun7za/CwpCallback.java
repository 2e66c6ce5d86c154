// Stand-in for the maker's course-file packer (com.xuehai.zhitongyun7za, not served here): what
// ZhitongyunCwpTools.CompressCwp reports while it packs.
package com.xuehai.zhitongyun7za;

public interface CwpCallback {
    void onScanBegin();

    /** fileCount files found. */
    void onScanEnd(int fileCount);

    /** fileIndex's bytes: done of total. */
    void onTinyProgress(int fileIndex, int done, int total);

    /** total files, done of them packed. */
    void onHugeProgress(int total, int done);

    void onCleanBegin();

    void onCleanEnd();
}
