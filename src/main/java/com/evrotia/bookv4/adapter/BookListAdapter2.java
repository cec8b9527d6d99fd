/*
 * Adapts a list of shelf books to list rows, with an edit mode. getView recycles rows through a
 * BookListViewHolder2 stored as the view tag, then sets the checkbox from editable and
 * checkedStates, followed by the title, the current and new chapter labels, the update icon and
 * the cover. The final row is laid out differently: its content area is hidden, and its click
 * area, wired to the listener passed in, shows unless in edit mode. In the single-book build, the
 * built-in book's cover is drawn from bitmaps that are loaded once and cached in fields.
 */
package com.evrotia.bookv4.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.task.BookShelfTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架列表适配器
 *
 */
@SuppressLint("UseSparseArrays")
public class BookListAdapter2 extends BaseAdapter {

    private static final String TAG = BookListAdapter2.class.getSimpleName();
    private List<BookInfo> books;
    private Context context;

    // 可否编辑状态
    public boolean editable = false;
    // 选中的item状态
    public Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private View.OnClickListener clickListener;
	private ImageLoader imageLoader;
    private String emptyMenuText = "";
    private String newMenuText = "";
    private String pluginPackage = "com.evrotia.nativereaderplugin";
    /**
     * Filled on first use in getView and then reused for every later row.
     */
    private BookInfo defaultBook;
    private Bitmap defaultCover;
    private Bitmap bookCover;

    /**
     * 初始化一个书类列表适配器实例
     *
     * @param context       上下文
     * @param books         书籍列表
     * @param clickListener  事件监听器
     */
    public BookListAdapter2(Context context, List<BookInfo> books,
    		android.view.View.OnClickListener clickListener) {
        // Keeps the caller's list object itself, whereas refreshBooks copies the entries into a
        // new list.
        this.context = context;
        this.books = books;
        this.clickListener = clickListener;
        imageLoader = ImageLoader.getInstance(context);
        imageLoader.setLoadingImage(R.drawable.list_book_default);
        imageLoader.setDefaultImage(R.drawable.default_book);
        emptyMenuText = context.getResources().getString(R.string.book_catalog_menu_empty);
        newMenuText = context.getResources().getString(R.string.book_catalog_newlabel);
    }

    /**
     * 刷新书列表
     */
    public void refreshBooks(List<BookInfo> books) {
        // The new list means later changes to the caller's list don't reach the adapter; the
        // BookInfo objects themselves are shared.
        this.books = new ArrayList<BookInfo>();
        this.books.addAll(books);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the BookInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.debug(TAG, "position:" + position);

        BookListViewHolder2 holder;
        // Views are looked up only when a row is inflated; the click listener set here stays with
        // the view through every later reuse.
        if (convertView == null) {
            holder = new BookListViewHolder2(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.account_manager_list_item2, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.book_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.booklist_checkbox);
            holder.newUpdateIcon = (ImageView) convertView.findViewById(R.id.new_update_icon);
            holder.coverView = (ImageView) convertView.findViewById(R.id.booklist_cover);
            holder.menuView = (TextView) convertView.findViewById(R.id.booklist_read_label);
            holder.newMenuView = (TextView) convertView.findViewById(R.id.booklist_update_label2);
            holder.newMenuLabelView = (TextView) convertView.findViewById(R.id.booklist_update_label1);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.booklist_plus_icon);
            holder.checkBackground = (ImageView) convertView.findViewById(R.id.layout_check_bg);
            holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.book_item_click_region);
            holder.clickArea.setOnClickListener(clickListener);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_area);
            convertView.setTag(holder);

        } else {
			holder = (BookListViewHolder2) convertView.getTag();
        }

        BookInfo book = this.books.get(position);

        // Any nonzero dependType counts as split, and a value of 2 also hides the current chapter
        // label below.
        int splitupsellType = book.dependType;
        boolean hasSplit = splitupsellType != 0;
        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.checkBackground.setVisibility(editable ? View.VISIBLE : View.GONE);

        // set checked/unchecked
        if (checkedStates.containsKey(position)) {
            if (checkedStates.get(position)) {
                holder.checkBackground.setBackgroundColor(context.getResources()
																  .getColor(R.color.library_list_pic_bg_p));
                holder.checkBox.setChecked((checkedStates.get(position)));

            } else {
                holder.checkBox.setChecked(false);
                holder.checkBackground.setBackgroundColor(context.getResources()
                                                                 .getColor(R.color.library_list_pic_bg));
            }
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBackground.setBackgroundColor(context.getResources()
                                                             .getColor(R.color.library_list_pic_bg));
        }

        holder.titleView.setText(book.BookName);

        // An empty current chapter shows the placeholder text loaded in the constructor.
        if (StringUtils.isEmpty(book.currentMenu)) {
        	holder.menuView.setText(this.emptyMenuText);
        } else {
            holder.menuView.setText(book.currentMenu);
        }
        if (book.dependType == 2) {
            holder.menuView.setVisibility(View.GONE);
        } else {
            holder.menuView.setVisibility(View.VISIBLE);
        }
        // Priority: Status 2 shows the new chapter whenever NewMenu is set, even for split books;
        // otherwise a split book never shows it; otherwise it shows when NewMenu is set. Each
        // branch writes both labels, clearing them when nothing is shown.
        if (book.Status == 2) {
            if (!StringUtils.isEmpty(book.NewMenu)) {
                holder.newMenuLabelView.setText(this.newMenuText);
                holder.newMenuView.setText(book.NewMenu);
            } else {
                holder.newMenuView.setText("");
                holder.newMenuLabelView.setText("");
            }
        } else if (hasSplit) {
            holder.newMenuView.setText("");
            holder.newMenuLabelView.setText("");
        } else if (!StringUtils.isEmpty(book.NewMenu)) {
            holder.newMenuLabelView.setText(this.newMenuText);
            holder.newMenuView.setText(book.NewMenu);
        } else {
            holder.newMenuView.setText("");
            holder.newMenuLabelView.setText("");
        }

        // Only position getCount() - 1 swaps its content for the click area; with 5 books, rows 0
        // to 3 are normal and row 4 is the special one. Normal rows reset both visibilities so a
        // recycled last row displays correctly.
        if (position != this.getCount() - 1) {

        	holder.contentLayout.setVisibility(View.VISIBLE);
        	holder.clickArea.setVisibility(View.GONE);
            convertView.setClickable(false);
        } else {

            holder.menuView.setText("");
            convertView.setClickable(true);
            holder.badgeView.setVisibility(View.GONE);
        	holder.clickArea.setVisibility(View.VISIBLE);
        	holder.contentLayout.setVisibility(View.GONE);
        	// The final visibility of the click area depends on edit mode: hidden while editing.
        	holder.clickArea.setVisibility(editable ? View.GONE : View.VISIBLE);
        }

        // 更新显示提示新版本标志
        if( book.IsNewUpdate == 0) {
            holder.newUpdateIcon.setVisibility(View.GONE);
        } else {
            holder.newUpdateIcon.setVisibility(View.VISIBLE);
        }

        // With no cover URL, a fixed drawable is shown without going through the image loader.
        if (StringUtils.isEmpty(book.Webface)) {
            //没有封面
            holder.coverView.setImageResource(R.drawable.webface_empty);
        }else{
        	// default_installed is a string resource, and only the value single_book enables the
        	// built-in cover path.
        	if(context.getString(R.string.default_installed).equals("single_book")){
        		//单本书版本：内置书使用assets中的本地封面合成书封
        		if(defaultBook == null){
        			defaultBook = new BookShelfTask().readBookInfoAsset(context);
        		}
        		// Only the row whose BookId equals the built-in book's id gets the composed cover;
        		// the default_book drawable and the bookpic.jpg asset under that id's folder are
        		// each decoded once.
        		if(this.books.get(position).BookId == defaultBook.BookId){
        			if(defaultCover == null){
                		defaultCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_book);
                	}
        			try {
        				if(bookCover == null){
        					// The finally block closes the stream even when decoding throws; an
        					// IOException is only printed, which leaves bookCover null so the next
        					// call tries again.
        					InputStream in = context.getAssets().open(defaultBook.BookId + "/bookpic.jpg");
        					try {
        						bookCover = BitmapFactory.decodeStream(in);
        					} finally {
        						in.close();
        					}
        				}
					} catch (IOException e) {
						e.printStackTrace();
					}
        			 imageLoader.displayImage(holder.coverView, book.Webface ,defaultCover, bookCover, false);
        		}else{
        			   imageLoader.displayImage(holder.coverView, book.Webface);
        		}
         	}else{
        	   imageLoader.displayImage(holder.coverView, book.Webface);
           }
        }

        return convertView;
    }

}
