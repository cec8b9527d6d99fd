/*
 * Observable zoom state. Each setter marks it changed only when the value differs, and observers
 * hear of it only after a caller runs notifyObservers.
 */
package com.evrotia.bookv4.task;

import java.util.Observable;

public class ScaleState extends Observable {
	private float scale;
	private float pivot;
	private float baseScale;

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		if (scale == this.scale) {
			return;
		}

		this.scale = scale;

		setChanged();
	}

	public float getPivot() {
		return pivot;
	}

	public void setPivot(float pivot) {
		if (pivot == this.pivot) {
			return;
		}

		this.pivot = pivot;

		setChanged();
	}

	public float getBaseScale() {
		return baseScale;
	}

	public void setBaseScale(float scale) {
		if (scale == this.baseScale) {
			return;
		}

		this.baseScale = scale;

		setChanged();
	}

	/**
	 * Never below baseScale: base 1.5 with factor 2 gives 3, and with factor 0.5 gives 1.5.
	 */
	public float zoomIn(float scaleFactor) {
		return Math.max(baseScale, baseScale * scaleFactor);
	}

	/**
	 * Never above baseScale: base 1.5 with factor 2 gives 0.75.
	 */
	public float zoomOut(float scaleFactor) {
		return Math.min(baseScale, baseScale / scaleFactor);
	}
}
