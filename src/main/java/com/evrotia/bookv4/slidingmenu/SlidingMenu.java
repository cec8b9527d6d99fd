package com.evrotia.bookv4.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the content view above a left menu (the behind view) and a right menu. Opening a menu
 * shows it and moves the content aside, so that a strip of behindOffset pixels of the content
 * stays on screen; a tap on that strip closes the menu, and a sideways swipe on the content opens
 * one (touch mode fullscreen).
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View content;
	private View menu;
	private View secondaryMenu;
	/** 0 shows the content, LEFT + 1 the left menu, RIGHT + 1 the right menu. */
	private int showing = 0;
	private int mode = LEFT;
	private int behindOffset = 0;
	private int shadowWidth = 0;
	private Drawable shadow;
	private Drawable secondaryShadow;
	private float fadeDegree = 0f;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private float downX, downY;
	private final int touchSlop;

	private OnMenuOpenListener openListener;
	private OnMenuShowListener showListener;
	private OnMenuHideListener hideListener;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	void setContent(View view, ViewGroup.LayoutParams params) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, params);
	}

	void setMenu(int layoutResID) {
		if (menu != null) {
			removeView(menu);
		}
		menu = inflateMenu(layoutResID, Gravity.LEFT);
	}

	private View inflateMenu(int layoutResID, int gravity) {
		View view = LayoutInflater.from(getContext()).inflate(layoutResID, this, false);
		view.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity);
		// Each menu leaves behindOffset pixels of the content on screen.
		if (gravity == Gravity.LEFT) {
			params.rightMargin = behindOffset;
		} else {
			params.leftMargin = behindOffset;
		}
		addView(view, 0, params);
		return view;
	}

	private void updateMenuMargins() {
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
		if (secondaryMenu != null) {
			((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
			secondaryMenu.requestLayout();
		}
	}

	/** LEFT, RIGHT or LEFT_RIGHT; a menu outside the mode closes. */
	public void setMode(int mode) {
		this.mode = mode;
		if ((showing == LEFT + 1 && mode == RIGHT) || (showing == RIGHT + 1 && mode == LEFT)) {
			showContent();
		}
	}

	/** Opens the right menu. */
	public void showSecondaryMenu() {
		show(RIGHT + 1);
	}

	/** The width of the content strip left on screen beside an open menu. */
	public void setBehindOffsetRes(int dimenResID) {
		behindOffset = getResources().getDimensionPixelSize(dimenResID);
		updateMenuMargins();
	}

	/** Closes the open menu. */
	public void showContent() {
		show(0);
	}

	/** True while either menu is open. */
	public boolean isMenuShowing() {
		return showing != 0;
	}

	/** True while the right menu is open. */
	public boolean isSecondaryMenuShowing() {
		return showing == RIGHT + 1;
	}

	/** TOUCHMODE_FULLSCREEN lets a swipe on the content open a menu. */
	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** TOUCHMODE_FULLSCREEN lets a swipe on an open menu close it too. */
	public void setTouchModeBehind(int touchMode) {
		touchModeBehind = touchMode;
	}

	public void setShadowWidthRes(int dimenResID) {
		shadowWidth = getResources().getDimensionPixelSize(dimenResID);
		invalidate();
	}

	/** Drawn at the content's edge beside the left menu. */
	public void setShadowDrawable(int drawableResID) {
		shadow = getResources().getDrawable(drawableResID);
		invalidate();
	}

	/** Drawn at the content's edge beside the right menu. */
	public void setSecondaryShadowDrawable(int drawableResID) {
		secondaryShadow = getResources().getDrawable(drawableResID);
		invalidate();
	}

	/** How far an open menu dims the content strip (0 to 1). */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/** Sets the right menu from a layout. */
	public void setSecondaryMenu(int layoutResID) {
		if (secondaryMenu != null) {
			removeView(secondaryMenu);
		}
		secondaryMenu = inflateMenu(layoutResID, Gravity.RIGHT);
	}

	public void setOnOpenListener(OnMenuOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnMenuShowListener listener) {
		showListener = listener;
	}

	public void setOnClosedListener(OnMenuHideListener listener) {
		hideListener = listener;
	}

	/** Closes an open menu, or opens the left one (the right one in RIGHT mode). */
	public void toggle() {
		show(showing != 0 ? 0 : (mode == RIGHT ? RIGHT + 1 : LEFT + 1));
	}

	private void show(int which) {
		View view = which == LEFT + 1 ? menu : (which == RIGHT + 1 ? secondaryMenu : null);
		if (which == showing || (which != 0 && (view == null
				|| (which == LEFT + 1 && mode == RIGHT) || (which == RIGHT + 1 && mode == LEFT)))) {
			return;
		}
		boolean wasShowing = showing != 0;
		showing = which;
		if (which == LEFT + 1 && openListener != null) {
			openListener.onMenuOpen();
		}
		if (menu != null) {
			menu.setVisibility(which == LEFT + 1 ? View.VISIBLE : View.GONE);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(which == RIGHT + 1 ? View.VISIBLE : View.GONE);
		}
		requestLayout();
		invalidate();
		if (which != 0 && showListener != null) {
			showListener.onMenuShow();
		} else if (which == 0 && wasShowing && hideListener != null) {
			hideListener.onMenuHide();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (content != null) {
			int shift = right - left - behindOffset;
			content.offsetLeftAndRight((showing == LEFT + 1 ? shift : (showing == RIGHT + 1 ? -shift : 0))
					- content.getLeft());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing == 0 || content == null) {
			return;
		}
		int edge = showing == LEFT + 1 ? content.getLeft() : content.getRight();
		Drawable drawable = showing == LEFT + 1 ? shadow : secondaryShadow;
		if (drawable != null && shadowWidth > 0) {
			if (showing == LEFT + 1) {
				drawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			} else {
				drawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
			}
			drawable.draw(canvas);
		}
		if (fadeDegree > 0f) {
			canvas.save();
			canvas.clipRect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
			canvas.drawColor(Color.argb((int) (fadeDegree * 255), 0, 0, 0));
			canvas.restore();
		}
	}

	/** True when x lies on the content strip beside the open menu. */
	private boolean onContent(float x) {
		return x >= content.getLeft() && x < content.getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (content == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// With a menu open the content strip takes no touches of its own: a tap closes the menu.
			return showing != 0 && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			boolean swipe = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
			return swipe && (showing == 0 ? touchModeAbove == TOUCHMODE_FULLSCREEN
					: touchModeBehind == TOUCHMODE_FULLSCREEN);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (content == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (showing != 0) {
				// A tap on the strip, or a swipe back towards the menu's side, closes it.
				if (Math.abs(dx) <= touchSlop ? onContent(downX)
						: (showing == LEFT + 1) == (dx < 0)) {
					showContent();
				}
			} else if (dx > touchSlop) {
				show(LEFT + 1);
			} else if (dx < -touchSlop) {
				show(RIGHT + 1);
			}
		}
		return true;
	}
}
