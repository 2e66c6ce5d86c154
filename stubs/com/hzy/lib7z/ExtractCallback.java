// Stand-in for libp7zip's Java side (com.hzy.lib7z, not served here): what Z7Extractor reports.
package com.hzy.lib7z;

public interface ExtractCallback {
    /** name was extracted; ratio: percent of the entries done. */
    void onProgress(String name, long ratio);

    void onError(int errorCode, String message);
}
