package com.evrotia.bookv4.gesture;

/**
 * Gesture kinds: PAN moves the page and ZOOM scales it.
 */
public enum TouchMode {
	/** 移动模式 **/
	PAN,
	/** 缩放模式 **/
	ZOOM
}
