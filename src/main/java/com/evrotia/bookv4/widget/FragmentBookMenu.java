/*
 * Shows a book's chapter catalog and turns a tapped chapter into a return to the reader, a new
 * reader launch or an order screen. onCreateView reads bookId and from out of the arguments and
 * starts ReadHistoryTask and a MenuLoadTask thread. Both report to the shared handler, whose
 * MenuMessageHandler works on this fragment. refreshUI binds bookMenuList and lastReadMenu to the
 * list and the seek bar. onItemClick fills the bookmenu and info fields, which onActivityResult
 * reuses when OrderActivity returns. onAttach must run before onCreate, because onCreate reads
 * preferences through the stored activity.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.CatalogAdapter;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.MenuItem;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.task.BookMenuTask;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.ui.BookReadActivity;
import com.evrotia.bookv4.ui.BookReadVerticalActivity;
import com.evrotia.bookv4.ui.OrderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter catalog screen. The host activity must implement RefreshProgressListener, or onAttach
 * throws ClassCastException.
 */
public class FragmentBookMenu extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Result code set on the host activity when a chosen chapter is handed back and the catalog
	 * closes.
	 */
	public final static int ONCLICK_MENU_RESULT_CODE = 1002;
	ReadRecord bookhis;
	ListView menuLv;
	private CatalogAdapter menuAdapter;
	List<MenuItem> bookMenuList = new ArrayList<MenuItem>();
	TextView chapterTips;
	Activity activity;
	int bookId;
	/**
	 * One-based chapter number kept as a string and parsed with Integer.parseInt in refreshUI and
	 * onItemClick, so it must hold only digits; the default "1" maps to list position 0.
	 */
	String lastReadMenu = "1";
	String percent;
	/**
	 * "0" or "2" selects BookReadActivity and any other value selects BookReadVerticalActivity; it
	 * is read in onCreate from the rdreadspecialeffects preference.
	 */
	private String readStyle;
	SeekBar fastSb;
	RefreshProgressListener listener;
	private String from;
	private View bookselfV;
	/**
	 * info and bookmenu are filled by onItemClick and read again in onActivityResult, so the
	 * chapter picked before the order screen opened is the one used when it returns.
	 */
	private BookInfo info;
	private MenuItem bookmenu;

	private BookMenuTask bookMenuUtil;
	/**
	 * Holds the most recently started loader thread so that onDestroy can interrupt it.
	 */
	private Thread thread;

	SeekBar.OnSeekBarChangeListener fastChangeListener = new MenuSeekBarListener(
			this);
	/**
	 * The handler binds to the looper of the thread that constructs the fragment, and it is passed
	 * to every task here so their messages reach MenuMessageHandler.
	 */
	private Handler handler = new Handler(new MenuMessageHandler(this));

	private void initUI() {
		fastSb = (SeekBar) bookselfV.findViewById(R.id.fast_position);
		menuLv = (ListView) bookselfV.findViewById(R.id.book_read_catalog_lv);
		chapterTips = (TextView) bookselfV.findViewById(R.id.book_menu_tips);
	}

	/**
	 * 刷新界面
	 */
	void refreshUI() {
		// The adapter is built only once, with the zero-based last-read position as a string
		// (lastReadMenu "5" gives "4"); later calls reuse it and only announce that bookMenuList
		// changed.
		if (menuAdapter == null) {
			menuAdapter = new CatalogAdapter(activity, bookMenuList, ""
					+ (Integer.parseInt(lastReadMenu) - 1), percent);
			menuLv.setAdapter(menuAdapter);
		} else {
			menuAdapter.notifyDataSetChanged();
		}
		// Progress is the zero-based chapter position and max is the last chapter's position.
		fastSb.setProgress(Integer.parseInt(lastReadMenu) - 1);
		// Max is the last list index, so 120 chapters give progress 0 to 119; an empty list passes
		// -1.
		fastSb.setMax(bookMenuList.size() - 1);
		fastSb.setOnSeekBarChangeListener(fastChangeListener);
		// MenuScrollTask runs 200 ms later on this thread's looper, after the adapter and seek bar
		// have been set.
		new Handler().postDelayed(new MenuScrollTask(this), 200);

		menuLv.setOnItemClickListener(this);
		menuLv.setOnScrollListener(new MenuScrollListener(this));
	}

	/**
	 * 获取目录
	 */
	@SuppressLint("NewApi")
	void requestData(boolean needCache) {
		// Skipped once onDetach has cleared activity. run() is called directly, so the task works
		// on the caller's thread and reports through handler.
		if (activity != null) {
			bookMenuUtil = new BookMenuTask(activity, bookId, handler,
					needCache);
			bookMenuUtil.run();
		}
	}

	// 返回bookread页面
	private void setBackBookRead(BookInfo info, MenuItem item) {
		// Hands the chapter back to the caller with result ONCLICK_MENU_RESULT_CODE, continueread
		// 0, menuid and the bookInfo extra, then closes the host with a slide-out.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bookInfo", info);
		intent.putExtra("continueread", 0);
		intent.putExtra("menuid", item.MenuId);
		intent.putExtras(bundle);
		activity.setResult(ONCLICK_MENU_RESULT_CODE, intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.no_animation,
				R.anim.translate_left_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("menu", requestCode + "," + resultCode);
		// 20320 is the request code onItemClick gives OrderActivity. On result 10102 the chapter
		// in bookmenu continues along the same route as a readable tap: a new reader when from is
		// intro, otherwise a return to the caller.
		if (requestCode == 20320 && resultCode == 10102) {
			if (from != null && from.equals("intro")) {
				Intent intent;
				if (readStyle.equals("0") || readStyle.equals("2")) {
					intent = new Intent(activity, BookReadActivity.class);

				} else {
					intent = new Intent(activity,
							BookReadVerticalActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("bookInfo", info);
				bundle.putInt("menuid", bookmenu.MenuId);
				intent.putExtra("continueread", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				activity.finish();
				activity.overridePendingTransition(R.anim.speical_in_out,
						R.anim.speical_out_in);
			} else {
				setBackBookRead(info, bookmenu);
			}
		}
		// Reloads the catalog on a new MenuRefreshTask thread, replacing the reference that
		// onDestroy interrupts.
		if (requestCode == 12201 && resultCode == 12202) {
			// 开新线程在后台重新获取绑定数据
			thread = new Thread(new MenuRefreshTask(this));
			thread.start();
		}
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Stored before onCreate, which needs it for AppPrefs.
		activity = act;
		try {
			listener = (RefreshProgressListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implementOnArticleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readStyle = AppPrefs.getInstance(activity).getString2(
				"rdreadspecialeffects", "0");
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		bookselfV = inflater.inflate(R.layout.book_read_catalog, container,
				false);
		Bundle b = getArguments();
		// 从业务获取到的bookid
		bookId = b.getInt("bookId", 0);
		from = b.getString("from");
		initUI();
		if (bookId != 0) {
			// The history request and the catalog load run in parallel; both deliver their results
			// to handler.
			new ReadHistoryTask(handler).execute(new Integer[] { 6, bookId });
			// 开新线程在后台重新获取绑定数据
			thread = new Thread(new MenuLoadTask(this));
			thread.start();
		}

		return bookselfV;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (thread != null) {
			// interrupt only sets the thread's flag; the task stops only where its code checks for
			// that flag.
			thread.interrupt();
		}
		thread = null;
	}

	@Override
	public void onDetach() {
		// Cleared so that requestData does nothing after detach.
		activity = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		bookmenu = bookMenuList.get(position);
		info = new BookInfo();
		info.BookId = bookId;
		// 自动订阅标志 存在 AUTO_BUY 为1
		String autoBuy = PrefsUtil.getStringOrNull(activity, "USER_CONFIG",
				"IS_AUTO_BUY" + bookId);
		if (StringUtils.isEmpty(autoBuy)) {
			autoBuy = "2";
		}
		// When opened from the book details, each readable route starts a new reader and finishes
		// this activity; from elsewhere the chapter goes back through setBackBookRead.
		if (from != null && from.equals("intro")) {// 来自书详情
			// 可支付 如果没有自动订阅显示订阅窗口 同意自动订阅 直接线上支付
			if (bookmenu.IsVip && !bookmenu.isCache) {
				if (!bookmenu.HasOrder) {
					if (autoBuy.equals("1")) {
						Intent intent;
						if (readStyle.equals("0") || readStyle.equals("2")) {
							intent = new Intent(activity,
									BookReadActivity.class);

						} else {
							intent = new Intent(activity,
									BookReadVerticalActivity.class);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("bookInfo", info);
						bundle.putInt("menuid", bookmenu.MenuId);
						intent.putExtra("continueread", 0);
						intent.putExtras(bundle);
						startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(
								R.anim.speical_in_out, R.anim.speical_out_in);
					} else {
						Intent intent = new Intent(activity,
								OrderActivity.class);
						intent.putExtra("bookInfo", info);
						Bundle bundle = new Bundle();
						bundle.putInt("bookid", bookId);
						bundle.putInt("menuid", bookmenu.MenuId);
						intent.putExtras(bundle);
						startActivityForResult(intent, 20320);
						activity.overridePendingTransition(
								R.anim.has_top_trans_in, R.anim.hole_stand);
					}
				} // 有阅读权 不管有没有对应目录的缓存 直接推阅读
				else if (bookmenu.HasOrder) {
					Intent intent;
					if (readStyle.equals("0") || readStyle.equals("2")) {
						intent = new Intent(activity, BookReadActivity.class);

					} else {
						intent = new Intent(activity,
								BookReadVerticalActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("bookInfo", info);
					bundle.putInt("menuid", bookmenu.MenuId);
					intent.putExtra("continueread", 0);
					intent.putExtras(bundle);
					startActivity(intent);
					// Of the intro routes, only this one also sets ONCLICK_MENU_RESULT_CODE on the
					// host, and it sends no data with it.
					activity.setResult(ONCLICK_MENU_RESULT_CODE);
					activity.finish();
					activity.overridePendingTransition(R.anim.speical_in_out,
							R.anim.speical_out_in);
				}
			} else {
				// 免费章节或已缓存章节 直接推阅读
				Intent intent;
				if (readStyle.equals("0") || readStyle.equals("2")) {
					intent = new Intent(activity, BookReadActivity.class);

				} else {
					intent = new Intent(activity,
							BookReadVerticalActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("bookInfo", info);
				bundle.putInt("menuid", bookmenu.MenuId);
				intent.putExtra("continueread", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				activity.finish();
				activity.overridePendingTransition(R.anim.speical_in_out,
						R.anim.speical_out_in);
			}
		} else {
			// Compares the one-based lastReadMenu with MenuId: with lastReadMenu "7", tapping
			// MenuId 7 just closes the catalog without a result.
			if (Integer.parseInt(lastReadMenu) != bookmenu.MenuId) {
				// 可支付 如果没有自动订阅显示订阅窗口 同意自动订阅 直接线上支付
				if (bookmenu.IsVip && !bookmenu.isCache) {
					if (!bookmenu.HasOrder) {
						if (autoBuy.equals("1")) {
							setBackBookRead(info, bookmenu);
						} else {
							Intent intent = new Intent(activity,
									OrderActivity.class);
							intent.putExtra("bookInfo", info);
							Bundle bundle = new Bundle();
							bundle.putInt("bookid", bookId);
							bundle.putInt("menuid", bookmenu.MenuId);
							intent.putExtras(bundle);
							startActivityForResult(intent, 20320);
							activity.overridePendingTransition(
									R.anim.has_top_trans_in, R.anim.hole_stand);
						}
					} // 有阅读权 不管有没有对应目录的缓存 直接推阅读
					else if (bookmenu.HasOrder) {
						setBackBookRead(info, bookmenu);
					}
				} else {
					// 免费章节或已缓存章节 直接返回阅读
					setBackBookRead(info, bookmenu);
				}
			} else {
				activity.finish();
				activity.overridePendingTransition(R.anim.no_animation,
						R.anim.translate_left_out);

			}
		}

	}
}
