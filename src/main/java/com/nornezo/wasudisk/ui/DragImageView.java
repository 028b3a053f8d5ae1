/*
 * Moves and pinch-zooms a picture by repositioning this view itself, with layout while dragging
 * and setFrame while zooming, inside an area sized by setBoundWidth and setBoundHeight.
 * onTouchEvent passes each event to a GestureDetector, whose onFling asks the PhotoAct for another
 * picture, and then steps a TouchMode state: a press starts DRAG, a second finger starts ZOOM, and
 * lifting returns to NONE. Each zoom step decides, per axis, whether dragging is allowed.
 * setImageBitmap sets the size limits that zooming checks.
 */
package com.nornezo.wasudisk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nornezo.wasudisk.act.PhotoAct;

/**
 * 可拖动、缩放的ImageView
 * 
 */
public class DragImageView extends ImageView implements GestureDetector.OnGestureListener {

	private TouchMode mode = TouchMode.NONE;
	private GestureDetector gestureDetector = new GestureDetector(this);
	private int downX;
	private int downY;
	private float currentDistance;// 当前两指距离
	private float startDistance;// 记录起始距离
	private boolean needsReset;// 是否自动恢复
	private boolean canDragHorizontal = false;// 是否可以横向拖动
	private boolean canDragVertical = false;// 是否可以纵向拖动
	Activity activity;
	private FrameAnimTask animTask;

	private int imageWidth;
	private int imageHeight;

	private int boundWidth;
	private int boundHeight;

	private int frameLeft;
	private int frameRight;
	private int frameTop;
	private int frameBottom;

	private int maxWidth;
	private int maxHeight;
	private int minWidth;
	private int minHeight;

	private float scale;

	int initTop = -1;
	int initLeft = -1;
	int initBottom = -1;
	int initRight = -1;

	private int lastRawX;
	private int lastRawY;
	/**
	 * Distance from the view's top to the finger's screen Y at press, so that during a drag the
	 * view's top follows the finger and the grabbed point stays under it.
	 */
	private int downOffsetY;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragImageView(Context context) {
		super(context);
	}

	public final void setBoundWidth(int w) {
		boundWidth = w;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void setBoundHeight(int h) {
		boundHeight = h;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// This works because onTouchEvent hands the event to the detector before its switch sets
		// NONE on ACTION_UP, so a fling ends while mode is still DRAG. An X difference of over 100
		// px picks the direction: a fling from x 300 to x 150 calls showNext. activity must be a
		// PhotoAct for the cast to succeed.
		if (mode != TouchMode.NONE) {
			// 切换到下一张图片
			if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 0) {
				PhotoAct photoAct = (PhotoAct) activity;
				photoAct.showNext();
			} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 0) {
				// 切换到上一张图片
				PhotoAct photoAct = (PhotoAct) activity;
				photoAct.showPrevious();
			}
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 初始化各边位置
		if (initTop == -1) {
			initTop = top;
			initLeft = left;
			initBottom = bottom;
			initRight = right;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = TouchMode.DRAG;
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			downX = (int) event.getX();
			downOffsetY = lastRawY - getTop();
			break;
		case MotionEvent.ACTION_UP:
			mode = TouchMode.NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the change to exactly two fingers starts a zoom; a third finger leaves mode and
			// startDistance as they are.
			if (event.getPointerCount() == 2) {
				mode = TouchMode.ZOOM;
				startDistance = spacing(event);
			}
			break;
		// 拖动和缩放放在同一个事件中处理
		case MotionEvent.ACTION_MOVE:
			if (mode == TouchMode.DRAG) {
				int top, left, right, bottom;
				// The finger's position in this event places the image.
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
				top = lastRawY - downOffsetY;
				bottom = (lastRawY - downOffsetY) + getHeight();
				left = lastRawX - downX;
				right = left + getWidth();

				if (canDragHorizontal) {
					// Clamps so the image edges never pull inside the bound area. For a 1200 px
					// wide view over an 800 px bound, left stays within -400 to 0, so a left of
					// -500 becomes right 800 and left -400.
					if (left >= 0) {
						left = 0;
						right = left + getWidth();
					}

					if (right <= boundWidth) {
						right = boundWidth;
						left = right - getWidth();
					}
				} else {
					left = getLeft();
					right = getRight();
				}
				if (canDragVertical) {
					if (top >= 0) {
						top = 0;
						bottom = top + getHeight();
					}

					if (bottom <= boundHeight) {
						bottom = boundHeight;
						top = bottom - getHeight();
					}
				} else {
					top = getTop();
					bottom = getBottom();
				}

				if (canDragHorizontal || canDragVertical) {
					layout(left, top, right, bottom);
				}
			} else if (mode == TouchMode.ZOOM) {
				currentDistance = spacing(event);
				// 拇指和食指间距离变化在5个像素以内的不进行操作
				if (Math.abs(currentDistance - startDistance) > 5) {
					// 当前缩放值
					scale = currentDistance / startDistance;
					// startDistance moves to the current spacing, so each step's scale is relative
					// to the previous step: going from 200 px to 220 px gives 1.1.
					startDistance = currentDistance;
					float wAbs = Math.abs(1 - scale);
					float hAbs = Math.abs(1 - scale);
					// Each side moves by a quarter of the proportional change, so the size changes
					// by half of it: width 800 at scale 1.1 gives wOffset 20 and a new width of
					// 840.
					int wOffset = (int) (getWidth() * wAbs) / 4;
					int hOffset = (int) (getHeight() * hAbs) / 4;

					// 放大至最大尺寸
					if (scale > 1 && getWidth() <= maxWidth) {
						frameLeft = getLeft() - wOffset;
						frameTop = getTop() - hOffset;
						frameRight = getRight() + wOffset;
						frameBottom = getBottom() + hOffset;
						setFrame(frameLeft, frameTop, frameRight, frameBottom);
						// Dragging on an axis is allowed only when the frame covers the whole
						// bound span on that axis.
						if (frameTop <= 0 && frameBottom >= boundHeight) {
							canDragVertical = true;
						} else {
							canDragVertical = false;
						}
						if (frameLeft <= 0 && frameRight >= boundWidth)
							canDragHorizontal = true;
						else
							canDragHorizontal = false;
					}
					// 缩小至最小尺寸
					else if (scale < 1 && getWidth() >= minWidth) {
						frameLeft = getLeft() + wOffset;
						frameTop = getTop() + hOffset;
						frameRight = getRight() - wOffset;
						frameBottom = getBottom() - hOffset;
						// 此if块主要处理放大时两边都在屏幕内，缩小后下边距太小或太大的问题
						if (canDragVertical && frameTop > 0) {
							frameTop = 0;
							frameBottom = getBottom() - hOffset * 2;
							if (frameBottom < boundHeight) {
								frameBottom = boundHeight;
								canDragVertical = false;
							}
						}
						if (canDragVertical && frameBottom < boundHeight) {
							frameBottom = boundHeight;
							frameTop = getTop() + hOffset * 2;
							if (frameTop > 0) {
								frameTop = 0;
								canDragVertical = false;
							}
						}
						if (canDragHorizontal && frameLeft >= 0) {
							frameLeft = 0;
							frameRight = getRight() - wOffset * 2;
							if (frameRight <= boundWidth) {
								frameRight = boundWidth;
								canDragHorizontal = false;
							}

						}
						if (canDragHorizontal && frameRight <= boundWidth) {
							frameRight = boundWidth;
							frameLeft = getLeft() + wOffset * 2;
							if (frameLeft >= 0) {
								frameLeft = 0;
								canDragHorizontal = false;
							}
						}
						// 两个方向都不能拖动时，抬起手指后执行恢复动画
						if (canDragHorizontal || canDragVertical) {
							setFrame(frameLeft, frameTop, frameRight,
									frameBottom);
						} else {
							setFrame(frameLeft, frameTop, frameRight,
									frameBottom);
							// Set once shrinking leaves neither axis draggable; the next
							// POINTER_UP consumes it.
							needsReset = true;
						}

					}
				}
			}

			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger also ends a drag: mode stays NONE until the next ACTION_DOWN,
			// so moves of the remaining finger are ignored.
			mode = TouchMode.NONE;
			if (needsReset) {
				animTask = new FrameAnimTask(this, boundWidth, getWidth(),
						getHeight());
				animTask.setBounds(getLeft(), getTop(), getRight(), getBottom());
				animTask.execute();
				needsReset = false;
			}
			break;
		}

		return true;
	}

	/** Opens setFrame to FrameUpdateRunnable in this package. */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		return super.setFrame(l, t, r, b);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// bitmap must not be null. Its pixel size sets the limits, so a 400 px wide bitmap gives
		// maxWidth 1200 and minWidth 200.
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		maxWidth = imageWidth * 3;
		maxHeight = imageHeight * 3;
		minWidth = (int) (imageWidth / 2);
		minHeight = (int) (imageHeight / 2);
	}

	/** 计算两指间距离 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);

	}

}
