/*
 * Shows a list of chapter titles in a RecyclerView and reports taps back to a function supplied by
 * the caller. onCreateViewHolder inflates each row and attaches a ChapterClickListener that keeps
 * both this adapter and the new holder. onBindViewHolder fills that holder's two text views from
 * the items list by position. Because the listener looks up the position only when a tap happens,
 * items must stay in the same order as the rows on screen.
 */
package app.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.R;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * RecyclerView Adapter for transform chapter item into the view.
 */
public final class ChapterAdapter extends RecyclerView.Adapter {

    /**
     * Row titles in display order; index 0 is the top row and the first chapter.
     */
    public final List<String> items;
    public final Function1<String, Unit> onChapterClick;

    public ChapterAdapter(List<String> list, Function1<? super String, Unit> onChapterClick) {
        this.items = list;
        // The wildcard-typed callback is cast so ChapterClickListener can invoke it with a String
        // title.
        this.onChapterClick = (Function1<String, Unit>) onChapterClick;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChapterHolder chapterHolder = (ChapterHolder) viewHolder;
        chapterHolder.chapterName.setText(this.items.get(position));
        // Subtitles are numbered from one, so position 2 shows "Chapter 3".
        chapterHolder.subTitle.setText("Chapter " + (position + 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chapter_item, viewGroup, false);
        final ChapterHolder chapterHolder = new ChapterHolder(view);
        // One listener is attached per created holder, not per bind, so a recycled row keeps its
        // listener and relies on the position lookup at click time.
        view.setOnClickListener(new ChapterClickListener(this, chapterHolder));
        return chapterHolder;
    }

    public static final class ChapterHolder extends RecyclerView.ViewHolder {
        public final TextView chapterName;
        public final TextView subTitle;

        public ChapterHolder(View view) {
            super(view);

            this.chapterName = view.findViewById(R.id.chapter_name);
            this.subTitle = view.findViewById(R.id.sub_title);
        }
    }
}
