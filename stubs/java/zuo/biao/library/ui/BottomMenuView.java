// Stands in for zuo.biao.library.ui.BottomMenuView (the app used a modified copy of that library; only its listener interface is used).
package zuo.biao.library.ui;

public class BottomMenuView {
	/**底部菜单项的点击监听*/
	public interface OnBottomMenuItemClickListener {
		void onBottomMenuItemClick(int position);
	}
}
