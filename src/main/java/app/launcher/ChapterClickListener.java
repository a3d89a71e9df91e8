/*
 * Forwards a row tap to the adapter's chapter callback, passing the title at the holder's current
 * adapter position.
 */
package app.launcher;

import android.view.View;

/**
 * Passes the clicked chapter's title to the adapter's callback.
 */
public final class ChapterClickListener implements View.OnClickListener {

    public final ChapterAdapter.ChapterHolder holder;
    public final ChapterAdapter adapter;

    public ChapterClickListener(ChapterAdapter chapterAdapter, ChapterAdapter.ChapterHolder chapterHolder) {
        this.adapter = chapterAdapter;
        this.holder = chapterHolder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time, so a rebound or moved row maps to the title it
        // currently shows.
        adapter.onChapterClick.invoke(adapter.items.get(holder.getAdapterPosition()));
    }
}
