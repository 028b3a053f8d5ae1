package com.nornezo.wasudisk.ui;

/**
 * DragImageView.onTouchEvent sets these: a touch down gives DRAG, a second finger ZOOM, and
 * lifting NONE.
 */
enum TouchMode {
	// 无操作状态
	NONE,
	// 拖动状态
	DRAG,
	// 缩放状态
	ZOOM
}
