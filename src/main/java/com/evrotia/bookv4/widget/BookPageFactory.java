/*
 * Lays one chapter at a time out into rows and pages and draws the current page. openbook loads a
 * chapter's text and drops the cached rows, rows() breaks that text into rows lazily at the
 * current font size, and fillPage copies up to lineCount rows into m_lines while recording the
 * page's char range in m_mbBufBegin and m_mbBufEnd. nextPage and prePage move that range forward
 * or back, opening the adjacent chapter id at either end. Draw refills the page from m_mbBufBegin
 * whenever m_lines has been cleared. The static helpers are also used by BookVerticalPageFactory.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.MenuItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 书页绘制类: lays a chapter file out into screen pages and draws one page (title, lines, percent,
 * time) on a Canvas. m_mbBufBegin/m_mbBufEnd are char offsets into the chapter text, so a saved
 * position opens the same page again. nextPage/prePage cross into the next or previous chapter.
 */
public class BookPageFactory {
	private int mWidth;
	private int mHeight;
	int m_fontSize;
	int m_fontpadding = 0;
	int m_backColor;
	int m_textColor;
	// 左右边距, 标题栏(与底栏)高度, 标题栏字号
	float marginWidth;
	/**
	 * Height of the title band and of the bottom band, both kept outside the text area.
	 */
	float marginHeight;
	float infoSize;
	private int bookId;
	List<MenuItem> menus;
	private String bookName;
	private String systemTime;
	private String m_text = "";
	// 本章每一行在m_text中的[起, 止)位置, 字号改变后重排
	private List<int[]> m_rows;
	/**
	 * Lines of the page on screen; when empty, Draw must refill the page from m_mbBufBegin.
	 */
	private Vector<String> m_lines = new Vector<String>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public int currentMenuId;
	public MenuItem bookMenu;
	/**
	 * The page's [begin, end) char range in m_text; end is the start of the next row, so
	 * blank-line gaps belong to no page.
	 */
	public int m_mbBufBegin = 0;
	public int m_mbBufEnd = 0;
	/**
	 * Reading progress at m_mbBufEnd, recomputed by fillPage.
	 */
	public String percent = "0.00%";

	public BookPageFactory(int width, int height, int fontSize, int readStyle, int bookId,
			Context context, BookInfo bookInfo, int appId, List<MenuItem> menus, String bookName) {
		mWidth = width;
		mHeight = height;
		m_fontSize = fontSize;
		this.bookId = bookId;
		this.menus = menus;
		this.bookName = bookName;
		// With width 720 this gives marginWidth 36, infoSize 24 and marginHeight 48; width / 20 is
		// integer division done before the float store.
		marginWidth = width / 20;
		infoSize = width / 30;
		marginHeight = infoSize * 2;
		setReadstyle(readStyle);
	}

	/** 章节文件, 由BookRepository用FileUtils.writeFile写入 */
	static String readChapter(int bookId, int menuId) throws IOException {
		String path = AppPrefs.sdcardBookPath + "bookcon/" + bookId + "/" + menuId + ".t";
		if (!FileUtils.exists(path)) {
			// A missing chapter is reported as FileNotFoundException rather than read as empty
			// text.
			throw new FileNotFoundException(path);
		}
		return FileUtils.readFile(path);
	}

	/** 按宽度断行, 换行符结束一段, 空行略去 */
	static List<int[]> layoutRows(String text, Paint paint, float maxWidth) {
		List<int[]> rows = new ArrayList<int[]>();
		int start = 0;
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || c == '\r') {
				// Consecutive line breaks add no row, so blank lines vanish.
				if (i > start) {
					rows.add(new int[] { start, i });
				}
				start = i + 1;
				width = 0;
				continue;
			}
			float w = paint.measureText(text, i, i + 1);
			// The i > start test keeps at least one char per row, so a char wider than maxWidth
			// gets its own row instead of an empty one. Example with 10px chars, maxWidth 25 and
			// text "abc\n\nd": rows [0,2], [2,3], [5,6].
			if (width + w > maxWidth && i > start) {
				rows.add(new int[] { start, i });
				start = i;
				width = 0;
			}
			width += w;
		}
		// Text after the last line break, if any.
		if (start < text.length()) {
			rows.add(new int[] { start, text.length() });
		}
		return rows;
	}

	/** 包含offset的行(offset落在行间时取下一行), 在章末为rows.size() */
	static int rowAt(List<int[]> rows, int offset) {
		int r = 0;
		// Linear scan for the first row ending after offset. With the rows above, offset 2 gives
		// row 1, offsets 3 and 4 (the break chars) give row 2, and 6 gives 3, which is
		// rows.size().
		while (r < rows.size() && rows.get(r)[1] <= offset) {
			r++;
		}
		return r;
	}

	static MenuItem findMenu(List<MenuItem> menus, int menuId) {
		for (MenuItem item : menus) {
			if (item.MenuId == menuId) {
				return item;
			}
		}
		return null;
	}

	/** 全书进度: 之前的章节加上本章读到offset的比例 */
	static String percentOf(List<MenuItem> menus, int menuId, int offset, int length) {
		// An empty chapter counts as fully read. Example: 10 chapters, menuId 3, offset 500 of
		// 1000 gives (2 + 0.5) / 10 = 25.00%; the result is capped at 100%.
		float part = length == 0 ? 1f : (float) offset / length;
		float f = (menuId - 1 + part) / Math.max(menus.size(), 1);
		return new DecimalFormat("0.00").format(Math.min(f, 1f) * 100) + "%";
	}

	static int backColor(int readStyle) {
		return readStyle == 4 ? Color.rgb(12, 13, 17) : ReaderApplication.bgColors[readStyle];
	}

	int lineCount() {
		// n lines need n font heights plus n - 1 paddings, hence the padding added to the
		// numerator. Height 1280, marginHeight 48, font 40, padding 8: 1192 / 48 = 24 lines. The
		// result is never below 1.
		return Math.max(1, (int) ((mHeight - 2 * marginHeight + m_fontpadding) / (m_fontSize + m_fontpadding)));
	}

	private List<int[]> rows() {
		// Cached until openbook or setM_fontSize clears it; row breaks depend only on font size
		// and width, so a padding change keeps the cache.
		if (m_rows == null) {
			mPaint.setTextSize(m_fontSize);
			m_rows = layoutRows(m_text, mPaint, mWidth - 2 * marginWidth);
		}
		return m_rows;
	}

	private boolean isFirstMenu() {
		// These compare with the first and last entries of menus, so menus must be non-empty and
		// ordered by MenuId.
		return currentMenuId <= menus.get(0).MenuId;
	}

	private boolean isLastMenu() {
		return currentMenuId >= menus.get(menus.size() - 1).MenuId;
	}

	/** 从第first行起排一页 */
	private void fillPage(int first) {
		List<int[]> rows = rows();
		// The last page of a chapter may hold fewer than lineCount rows.
		int last = Math.min(first + lineCount(), rows.size());
		m_lines.clear();
		for (int r = first; r < last; r++) {
			m_lines.add(m_text.substring(rows.get(r)[0], rows.get(r)[1]));
		}
		// Past the last row both offsets become the text length, which rowAt maps to rows.size().
		m_mbBufBegin = first < rows.size() ? rows.get(first)[0] : m_text.length();
		m_mbBufEnd = last < rows.size() ? rows.get(last)[0] : m_text.length();
		percent = percentOf(menus, currentMenuId, m_mbBufEnd, m_text.length());
	}

	/** 读入章节; 调用者先设好m_mbBufBegin/m_mbBufEnd */
	public void openbook(int menuId) throws IOException {
		m_text = readChapter(bookId, menuId);
		// Clearing rows and lines makes the next rows() and Draw lay out the new text.
		m_rows = null;
		m_lines.clear();
		currentMenuId = menuId;
		bookMenu = findMenu(menus, menuId);
	}

	/** m_mbBufEnd之后的一页, 在章末进入下一章 */
	public void nextPage() throws IOException {
		// The row at m_mbBufEnd is past the last row only when the page already reaches the
		// chapter end. On the last chapter the page is left as it is.
		if (rowAt(rows(), m_mbBufEnd) >= rows().size()) {
			if (isLastMenu()) {
				return;
			}
			// Opens the id one above the current one and starts at its first char.
			openbook(currentMenuId + 1);
			m_mbBufEnd = 0;
		}
		fillPage(rowAt(rows(), m_mbBufEnd));
	}

	/** m_mbBufBegin之前的一页, 在章首进入上一章的最后一页 */
	public void prePage() throws IOException {
		// At the chapter start, the previous chapter opens at its text length, so rowAt yields
		// rows.size(). The page then becomes its last lineCount rows, for example rows 26-49 of 50
		// when lineCount is 24.
		if (rowAt(rows(), m_mbBufBegin) == 0) {
			if (isFirstMenu()) {
				return;
			}
			openbook(currentMenuId - 1);
			m_mbBufBegin = m_text.length();
		}
		// Inside a chapter the page ends just before the old first row. Near the start it is
		// clamped to row 0 and filled from there.
		fillPage(Math.max(0, rowAt(rows(), m_mbBufBegin) - lineCount()));
	}

	/** 1: 本章还有上一页; 2: 在章首, 需加载上一章; 3: 全书第一页 */
	public int isLoadingPreMenu() {
		if (rowAt(rows(), m_mbBufBegin) > 0) {
			return 1;
		}
		return isFirstMenu() ? 3 : 2;
	}

	/** 0: 本章还有下一页; 1: 在章末, 需加载下一章; 2: 全书已读完 */
	public int isLoadingNextMenu() {
		if (rowAt(rows(), m_mbBufEnd) < rows().size()) {
			return 0;
		}
		return isLastMenu() ? 2 : 1;
	}

	public void ClearLine() {
		m_lines.clear();
	}

	/** 本页开头两行, 作书签与阅读记录的摘要 */
	public String getContentByBegin() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < m_lines.size() && i < 2; i++) {
			// Trims each line and removes every U+3000 ideographic space.
			text.append(m_lines.get(i).trim().replace("\u3000", ""));
		}
		return text.toString();
	}

	public void Draw(Canvas canvas) {
		if (m_lines.size() == 0) {
			// Empty lines follow a new chapter or a font or padding change; refilling from the
			// first char keeps the reading position.
			fillPage(rowAt(rows(), m_mbBufBegin));
		}
		canvas.drawColor(m_backColor);
		mPaint.setColor(m_textColor);
		mPaint.setTextSize(infoSize);
		// Baselines: the title sits two thirds of the way down the top band, and the percent and
		// time two thirds of the way down the bottom band.
		float bottom = mHeight - marginHeight / 3;
		canvas.drawText(bookMenu != null ? bookMenu.MenuName : bookName, marginWidth,
				marginHeight * 2 / 3, mPaint);
		canvas.drawText(percent, marginWidth, bottom, mPaint);
		if (systemTime != null) {
			// The time is right-aligned by measuring it at infoSize.
			canvas.drawText(systemTime, mWidth - marginWidth - mPaint.measureText(systemTime), bottom, mPaint);
		}
		// The body size must be restored before the lines are drawn.
		mPaint.setTextSize(m_fontSize);
		TextPageView.drawLines(canvas, m_lines, mPaint, marginWidth, marginHeight, m_fontSize, m_fontpadding);
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

	public void setM_fontSize(int fontSize) {
		m_fontSize = fontSize;
		m_rows = null;
		m_lines.clear();
	}

	public void setM_fontpadding(int fontpadding) {
		m_fontpadding = fontpadding;
		// Rows stay cached and only the page is refilled, because lineCount depends on padding.
		m_lines.clear();
	}

	/** 0-3: ReaderApplication.bgColors/textColors; 4: 夜间 */
	public void setReadstyle(int readStyle) {
		m_backColor = backColor(readStyle);
		// readStyle 4 takes its back colour from backColor but still indexes textColors, so that
		// array needs an entry at 4.
		m_textColor = ReaderApplication.textColors[readStyle];
	}
}
