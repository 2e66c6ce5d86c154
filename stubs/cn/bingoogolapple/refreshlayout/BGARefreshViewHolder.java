// Stand-in for BGARefreshLayout's view holder (see BGARefreshLayout): the texts it shows.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public abstract class BGARefreshViewHolder {
    private String pullDownRefreshText = "";
    private String loadingMoreText = "";

    /**
     * This stub ignores both arguments, whereas the library keeps them.
     */
    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
    }

    public void setPullDownRefreshText(String pullDownRefreshText) {
        this.pullDownRefreshText = pullDownRefreshText;
    }

    public void setLoadingMoreText(String loadingMoreText) {
        this.loadingMoreText = loadingMoreText;
    }

    public String getLoadingMoreText() {
        return loadingMoreText;
    }
}
