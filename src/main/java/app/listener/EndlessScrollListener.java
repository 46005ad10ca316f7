/*
 * Tracks the list's item count across scroll events so each page is requested once: loading stays
 * true from a request until the count grows. resetState starts at page 1 with loading true, so
 * nothing is asked before the first page arrives.
 */
package app.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last rows come into view: page 2 first, then 3 and on, once
 * per page until the list grows.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // How many rows before the end the next page is asked for.
    private static final int VISIBLE_THRESHOLD = 5;
    private final LinearLayoutManager layoutManager;
    private int currentPage;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        resetState();
    }

    public abstract void onLoadMore(int page);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // Example: 20 rows with the last visible at 15 gives 15 + 5 >= 20, so page 2 is asked. If
        // that page adds no rows, loading stays true and no further page is ever asked.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    public void resetState() {
        currentPage = 1;
        previousTotal = 0;
        loading = true;
    }
}
