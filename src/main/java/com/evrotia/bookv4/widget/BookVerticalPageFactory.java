/*
 * Pages chapters for the vertical reader, where each list row is one page of lines. The list
 * covers chapters perMenuId through nextMenuId: pageDown and nextPage append pages after
 * m_mbBufEnd, prePage prepends pages before m_mbBufBegin, and reFreshPage rebuilds from
 * m_mbBufBegin after a setting change. Each of these calls rereads and lays out its chapter with
 * BookPageFactory's helpers and keeps no rows. Because of this, the font and padding setters take
 * effect on the next call.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Paint;

import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ChapterMenu;
import com.evrotia.bookv4.model.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 竖排阅读的分页类: splits chapters into page-sized lists of lines, one ListView row per page.
 * The list holds the chapters perMenuId to nextMenuId: m_mbBufBegin is where its first page starts
 * in chapter perMenuId, m_mbBufEnd where its last page ends in chapter nextMenuId.
 */
public class BookVerticalPageFactory {
	private int mWidth;
	private int mHeight;
	int m_fontSize;
	int m_fontpadding = 0;
	int m_backColor;
	int m_textColor;
	float marginWidth;
	float marginHeight;
	float infoSize;
	private int bookId;
	List<MenuItem> menus;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 章节nextMenuId已排到章末
	private boolean nextDone = false;

	/**
	 * Chapter last passed to openbook; perMenuId and nextMenuId copy it when they move.
	 */
	public int currnetMenuId;
	public int perMenuId;
	public int nextMenuId;
	public int m_mbBufBegin = 0;
	public int m_mbBufEnd = 0;
	public MenuItem bookMenu;
	/**
	 * Progress after the last page built by pages().
	 */
	public String percent = "0.00%";

	public BookVerticalPageFactory(int width, int height, int fontSize, int readStyle, int bookId,
			Context context, BookInfo bookInfo, int appId, List<MenuItem> menus) {
		mWidth = width;
		mHeight = height;
		m_fontSize = fontSize;
		this.bookId = bookId;
		this.menus = menus;
		marginWidth = width / 20;
		infoSize = width / 30;
		marginHeight = infoSize * 2;
		setReadstyle(readStyle);
	}

	/** 列表的高度: 屏幕除去标题栏与底栏 */
	public int getMVisibleHeight() {
		return (int) (mHeight - 2 * marginHeight);
	}

	/** 标题栏高度 */
	public int getMarginHeight() {
		return (int) marginHeight;
	}

	/** 一页(一行列表项)的高度 */
	public int getMineVisibleHeight() {
		// Counts the padding after the last line too, so a list row holds whole line slots.
		// Visible height 1184, font 40 and padding 8 give 24 lines and a 1152px row.
		return lineCount() * (m_fontSize + m_fontpadding);
	}

	private int lineCount() {
		// Unlike BookPageFactory.lineCount, the last line's padding is not added back, so a page
		// here may hold one line fewer.
		return Math.max(1, getMVisibleHeight() / (m_fontSize + m_fontpadding));
	}

	private List<int[]> layout(String text) {
		mPaint.setTextSize(m_fontSize);
		return BookPageFactory.layoutRows(text, mPaint, mWidth - 2 * marginWidth);
	}

	/** 章节menuId的第from至to行, 每页一项 */
	private List<ChapterMenu> pages(int menuId, String text, List<int[]> rows, int from, int to) {
		List<ChapterMenu> list = new ArrayList<ChapterMenu>();
		MenuItem menu = BookPageFactory.findMenu(menus, menuId);
		// Steps one page of lineCount rows at a time; from >= to yields an empty list and leaves
		// percent unchanged.
		for (int r = from; r < to; r += lineCount()) {
			int last = Math.min(r + lineCount(), to);
			ChapterMenu page = new ChapterMenu();
			// begin is the page's char offset in its chapter.
			page.begin = rows.get(r)[0];
			page.content = new ArrayList<String>();
			for (int i = r; i < last; i++) {
				page.content.add(text.substring(rows.get(i)[0], rows.get(i)[1]));
			}
			page.MenuName = menu != null ? menu.MenuName : "";
			page.currnetMenuId = menuId;
			// Progress is taken at the start of the row after the page, or at the text length on
			// the chapter's last page.
			percent = BookPageFactory.percentOf(menus, menuId,
					last < rows.size() ? rows.get(last)[0] : text.length(), text.length());
			page.percent = percent;
			list.add(page);
		}
		return list;
	}

	public void openbook(int menuId) throws IOException {
		// Only a missing file matters here: it throws before currnetMenuId or bookMenu change.
		BookPageFactory.readChapter(bookId, menuId);
		currnetMenuId = menuId;
		bookMenu = BookPageFactory.findMenu(menus, menuId);
	}

	/** 章节nextMenuId从m_mbBufEnd到章末的各页 */
	public List<ChapterMenu> pageDown() throws IOException {
		String text = BookPageFactory.readChapter(bookId, nextMenuId);
		List<int[]> rows = layout(text);
		// Rows before the one holding m_mbBufEnd are already in the list.
		List<ChapterMenu> list = pages(nextMenuId, text, rows, BookPageFactory.rowAt(rows, m_mbBufEnd), rows.size());
		// Marks chapter nextMenuId as fully paged, so the next nextPage moves on.
		m_mbBufEnd = text.length();
		nextDone = true;
		return list;
	}

	/** 接着排: 本章未排完时排完本章, 否则排下一章 */
	public List<ChapterMenu> nextPage() throws IOException {
		// On the last chapter the step is skipped, and pageDown starts at the text length and
		// returns an empty list.
		if (nextDone && nextMenuId < menus.get(menus.size() - 1).MenuId) {
			openbook(nextMenuId + 1);
			nextMenuId = currnetMenuId;
			m_mbBufEnd = 0;
		}
		return pageDown();
	}

	/** 列表第一页之前的各页: 本章在它之前的部分, 或上一章全部 */
	public List<ChapterMenu> prePage() throws IOException {
		String text = BookPageFactory.readChapter(bookId, perMenuId);
		List<int[]> rows = layout(text);
		int end = BookPageFactory.rowAt(rows, m_mbBufBegin);
		// Row 0 means the list already starts at this chapter's start, so the whole previous
		// chapter is prepended. On the first chapter end stays 0 and the list is empty.
		if (end == 0 && perMenuId > menus.get(0).MenuId) {
			openbook(perMenuId - 1);
			perMenuId = currnetMenuId;
			text = BookPageFactory.readChapter(bookId, perMenuId);
			rows = layout(text);
			end = rows.size();
		}
		// The list now starts at the first char of perMenuId.
		m_mbBufBegin = 0;
		return pages(perMenuId, text, rows, 0, end);
	}

	/** 设置改变后从m_mbBufBegin重排 */
	public List<ChapterMenu> reFreshPage() throws IOException {
		// Collapses the list to chapter perMenuId, from m_mbBufBegin to its end.
		nextMenuId = perMenuId;
		m_mbBufEnd = m_mbBufBegin;
		return pageDown();
	}

	/** true: 列表已到perMenuId的章首, 需加载上一章 */
	public boolean isLoadingPreMenu() {
		try {
			return perMenuId > menus.get(0).MenuId
					&& BookPageFactory.rowAt(layout(BookPageFactory.readChapter(bookId, perMenuId)), m_mbBufBegin) == 0;
		} catch (IOException e) {
			return false;
		}
	}

	/** 0: 重新排章节nextMenuId; 1: 加载下一章; 2: 全书已读完 */
	public int isLoadingNextMenu() {
		if (!nextDone) {
			return 0;
		}
		return nextMenuId < menus.get(menus.size() - 1).MenuId ? 1 : 2;
	}

	public void setM_fontSize(int fontSize) {
		// Used from the next layout call; pages already built keep the old size.
		m_fontSize = fontSize;
	}

	public void setM_fontpadding(int fontpadding) {
		m_fontpadding = fontpadding;
	}

	/** 0-3: ReaderApplication.bgColors/textColors; 4: 夜间 */
	public void setReadstyle(int readStyle) {
		m_backColor = BookPageFactory.backColor(readStyle);
		m_textColor = ReaderApplication.textColors[readStyle];
	}
}
