/*
 * Binds a list of BookInfo records to a three-column grid of book cells, and draws the last
 * position as a "more" cell instead of a book. getView reuses inflated cells through
 * BookGridViewHolder tags. It sizes each cover to a quarter of the screen width at a 3:4 ratio,
 * and places the cell left, centre or right by its position. The public selectionMode flag and
 * checkedStates map decide whether checkboxes and highlights show; changes to them appear on the
 * next getView. Covers load through ImageLoader, except in the single_book build, where the
 * bundled asset book's cover is decoded once and reused.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.task.BookShelfTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookGridAdapter extends BaseAdapter {
    private static final String TAG = BookGridAdapter.class.getSimpleName();
    private Context context;
    private List<BookInfo> books;
    private View.OnClickListener clickListener;
    private ImageLoader imageLoader;
    private int coverWidth;
    private int coverHeight;
    /**
     * When true, getView shows the highlight overlay on every cell and the checkbox on every cell
     * but the last; the adapter itself never changes this flag.
     */
    public boolean selectionMode = false;
    /**
     * Keyed by position, not by book, so entries stay with their positions when setBooks replaces
     * the list; a missing key is drawn as unchecked.
     */
    public Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private String pluginPackage = "com.evrotia.nativereaderplugin";

    /**
     * Read lazily from assets on the first single_book cover bind, then kept for the adapter's
     * lifetime.
     */
    private BookInfo currentBook;

    /**
     * Decoded from book_cover_bg on first use and reused for later binds.
     */
    private Bitmap defaultCover;

    /**
     * Decoded from assets at most once; if opening or decoding fails it stays null, so the next
     * bind of the asset book tries again.
     */
    private Bitmap bookCover;

    public BookGridAdapter(Context context, List<BookInfo> books, View.OnClickListener listener) {
        this.context = context;
        this.books = books;
        this.clickListener = listener;
        this.imageLoader = ImageLoader.getInstance(context);
        this.imageLoader.setLoadingResource(R.drawable.jh_default_cover);
        this.imageLoader.setErrorResource(R.drawable.book_cover_bg);
        // Integer division of the screen width; for example, 1080 px gives a 270 px cell.
        this.coverWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / 4);
        // Divides before multiplying, so a 250 px width gives 83 * 4 = 332 rather than 333.
        this.coverHeight = (coverWidth / 3) * 4;
    }

    /**
     * Copies into a new list, so later edits to the caller's list do not show. The constructor, by
     * contrast, keeps the caller's list by reference.
     */
    public void setBooks(List<BookInfo> books) {
        this.books = new ArrayList<BookInfo>();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Includes the trailing element that getView draws as the "more" cell.
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookGridViewHolder holder;
        // Sizes and the more-cell click listener are set only at inflation, because coverWidth and
        // coverHeight never change after construction and recycled cells keep them.
        if (convertView == null) {
            holder = new BookGridViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_bookitem_lv, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.fragment_bookitem_lv_cover);
            holder.highlight = (ImageView) convertView.findViewById(R.id.hilight_view);
            holder.updateBadge = (ImageView) convertView.findViewById(R.id.fragment_back_updatedbook);
            holder.titleView = (TextView) convertView.findViewById(R.id.fragment_bookitem_lv_title);
            holder.unreadView = (TextView) convertView.findViewById(R.id.fragment_bookitem_lv_read);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.delete_checkbox);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_bookitem_lv_icon);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_bookcommon_item);
            holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.moreview);
            holder.moreLayout.setOnClickListener(this.clickListener);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.book_custom_icon);
            // One params object is shared by the cover, more layout, highlight and cover frame, so
            // all four stay coverWidth by coverHeight.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
            holder.cover.setLayoutParams(params);
            holder.moreLayout.setLayoutParams(params);
            holder.highlight.setLayoutParams(params);
            holder.coverLayout.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (BookGridViewHolder) convertView.getTag();
        }
        
        // Three columns: left, centre, right
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(coverWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The column comes from position % 3; for example, position 7 gives 1 and a centred cell.
        // Each cell is a quarter of the screen wide, so gaps are left between columns.
        if (position % 3 == 0) {
            itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (position % 3 == 1) {
            itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (position % 3 == 2) {
            itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        
        holder.itemLayout.setLayoutParams(itemParams);

        BookInfo info = books.get(position);
        // A nonzero dependType hides the unread text and the type icon further down.
        boolean isFTreading = (info.dependType != 0);
        holder.checkBox.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
        holder.highlight.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
        // Both branches reset the checkbox and highlight, because a recycled cell may carry
        // another position's checked state.
        if (this.checkedStates.containsKey(position)) {
            if (this.checkedStates.get(position)) {
                holder.highlight.setBackgroundColor(context.getResources().getColor(R.color.book_highlight_bg));
                holder.checkBox.setChecked(checkedStates.get(position));
            } else {
                holder.highlight.setBackgroundColor(context.getResources().getColor(R.color.book_normal_bg));
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.highlight.setBackgroundColor(context.getResources().getColor(R.color.book_normal_bg));
            holder.checkBox.setChecked(false);
        }
        // The last cell is the "more" entry instead of a book
        if (position != getCount() - 1) {
            holder.cover.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);
            convertView.setClickable(false);
        } else {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.GONE);
            convertView.setClickable(true);
             holder.highlight.setBackgroundColor(context.getResources().getColor(R.color.background_default));
             holder.checkBox.setVisibility(View.GONE);
             // Forcing this flag hides the unread text and type icon on the "more" cell.
             isFTreading = true;
        }

        holder.titleView.setText(info.BookName);
        // Any nonzero IsNewUpdate shows the update badge.
        if (info.IsNewUpdate == 0) {
            holder.updateBadge.setVisibility(View.GONE);
        } else {
            holder.updateBadge.setVisibility(View.VISIBLE);
        }
        // Cleared first, so a recycled cell does not keep the trial icon of another book.
        holder.typeIcon.setImageResource(0);
        if (isFTreading) {
            holder.unreadView.setVisibility(View.GONE);
            holder.typeIcon.setVisibility(View.GONE);
        } else {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.unreadView.setText(info.unReadInfo);
            // Only type 1 gets the trial icon; other types leave the icon blank but visible.
            if (info.type == 1) {
                holder.typeIcon.setImageResource(R.drawable.book_trial);
            }
        }

        // Without a Webface, the chapter placeholder is set directly and ImageLoader is not
        // called.
        if (StringUtils.isEmpty(info.Webface)) {
            holder.cover.setImageResource(R.drawable.jh_chapter_default);
        } else {
            if (context.getString(R.string.build_config_param).equals("single_book")) {
                if (this.currentBook == null) {
                    this.currentBook = new BookShelfTask().readBookInfoAsset(context);
                }
                // Only the book whose id matches the asset book gets the bundled bitmaps; every
                // other book loads normally.
                if (info.BookId == currentBook.BookId) {
                    if (defaultCover == null) {
                        defaultCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_cover_bg);
                    }
                    try {
                        if (bookCover == null) {
                            // The asset path is the book id followed by "/bookpic.jpg".
                            InputStream in = context.getAssets().open(
                                    currentBook.BookId + "/bookpic.jpg");
                            try {
                                bookCover = BitmapFactory.decodeStream(in);
                            } finally {
                                // Closed in finally, so the stream is released even when decoding
                                // throws.
                                in.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imageLoader.display(holder.cover, info.Webface, defaultCover, bookCover, false);
                } else {
                    this.imageLoader.display(holder.cover, info.Webface);
                }
            } else {
                this.imageLoader.display(holder.cover, info.Webface);
            }

        }
        return convertView;
    }

}
