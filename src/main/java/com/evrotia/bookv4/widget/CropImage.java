/*
 * Draws a dim overlay around a square crop window centred in the view, then outlines that square
 * in white. The square's side is the view width minus twice the radius dimension. The overlay
 * starts below the crop top bar height, so the bar area is left undrawn.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.bookv4.R;

/**
 * 裁剪图片区域
 *
 */
public class CropImage extends View {

	private Context context;
	private Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The cast applies before the multiplication. Example: width 720, radius 40 and height
		// 1280 give w = 640, so the square spans x 40 to 680 and y 320 to 960.
		int w = getWidth() - (int) getResources().getDimension(R.dimen.radius) * 2;

		int crop_topbar_height = (int) getResources().getDimension(R.dimen.crop_topbar_height);
		//画阴影
		mPaint1.setColor(context.getResources().getColor(R.color.back));
		//上方
		canvas.drawRect(0, crop_topbar_height, getWidth(), getHeight() / 2 - w
				/ 2, mPaint1);
		//左侧
		canvas.drawRect(0, getHeight() / 2 - w / 2, getWidth() / 2 - w / 2,
				getHeight() / 2 + w / 2, mPaint1);
		//右侧
		canvas.drawRect(getWidth() / 2 + w / 2, getHeight() / 2 - w / 2,
				getWidth(), getHeight() / 2 + w / 2, mPaint1);
		//下方
		canvas.drawRect(0, getHeight() / 2 + w / 2, getWidth(), getHeight(),
				mPaint1);
		//画边框
		mPaint2.setStyle(Paint.Style.STROKE);
		// The border paint is reconfigured on every draw and is stroke-only, so it does not cover
		// the image inside the square.
		mPaint2.setAntiAlias(true);
		mPaint2.setColor(Color.WHITE);
		mPaint2.setStrokeWidth(2);
		canvas.drawRect(getWidth() / 2 - w / 2, getHeight() / 2 - w / 2,
				getWidth() / 2 + w / 2, getHeight() / 2 + w / 2, mPaint2);
	}

}
