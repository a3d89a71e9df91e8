package app.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.R;

import java.util.List;

import functions.UnaryFunction;
import values.UnitValue;

/**
 * RecyclerView Adapter for transform chapter item into the view.
 */
public final class ChapterAdapter extends RecyclerView.d_2 {

    /**
     * The list passed in is kept as is, so the count and titles follow that list.
     */
    public final List<String> items;
    public final UnaryFunction<String, UnitValue> onChapterClick;

    public ChapterAdapter(List<String> list, UnaryFunction<? super String, UnitValue> onChapterClick) {
        this.items = list;
        this.onChapterClick = (UnaryFunction<String, UnitValue>) onChapterClick;
    }

    @Override
    public int a() {
        // The number of chapters equals the size of the list.
        return this.items.size();
    }

    @Override
    public void c(RecyclerView.z_2 viewHolder, int i) {
        ChapterHolder chapterHolder = (ChapterHolder) viewHolder;
        chapterHolder.chapterName.setText(this.items.get(i));
        // Subtitles are 1-based: position 0 shows "Chapter 1".
        chapterHolder.subTitle.setText("Chapter " + Integer.valueOf(i + 1));
    }

    @Override
    public RecyclerView.z_2 d(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed
        // only for layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chapter_item, viewGroup, false);
        final ChapterHolder chapterHolder = new ChapterHolder(inflate);
        // The click listener is attached once here, not on every bind.
        inflate.setOnClickListener(new ChapterClickListener(this, chapterHolder));
        return chapterHolder;
    }

    public static final class ChapterHolder extends RecyclerView.z_2 {
        public final TextView chapterName;
        public final TextView subTitle;

        public ChapterHolder(View view) {
            super(view);

            // The views are looked up once per holder so that binding does not search the layout
            // again.
            View findViewById = view.findViewById(R.id.chapter_name);
            this.chapterName = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.sub_title);
            this.subTitle = (TextView) findViewById2;
        }
    }
}
