// Stands in for zuo.biao.library.interfaces.OnBottomDragListener (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.interfaces;

/**界面横向滑动的监听*/
public interface OnBottomDragListener {
	/**@param rightToLeft true：从右往左滑；false：从左往右滑*/
	void onDragBottom(boolean rightToLeft);
}
