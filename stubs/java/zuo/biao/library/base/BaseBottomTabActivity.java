// Stands in for zuo.biao.library.base.BaseBottomTabActivity (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.Arrays;

/**
 * 底部标签Activity：点击标签在容器里显示该标签的Fragment（每个只创建一次），隐藏其它的。
 * 标签View由setMenuView给出。
 */
public abstract class BaseBottomTabActivity extends BaseActivity {

	/**标签点击的检查*/
	public interface ClickListener {
		/**@return true：选中这个标签；false：不选中，并调用onEndCheck*/
		boolean onStartCheck(int position);

		void onEndCheck(int position);
	}

	/**@return 各标签点击View的id；本替代品不读它：标签View由setMenuView给出*/
	protected abstract int[] getTabClickIds();

	/**@return 选中时要setSelected的View的id；本替代品不读它：见setMenuView*/
	protected abstract int[][] getTabSelectIds();

	/**@return 第position个标签的Fragment*/
	protected abstract Fragment getFragment(int position);

	/**选中第position个标签后调用*/
	protected abstract void selectTab(int position);

	/**@return 放Fragment的容器id*/
	public abstract int getFragmentContainerResId();

	private View[][] vTabSelectViews;
	private Fragment[] fragments = new Fragment[0];
	private int currentPosition = 0;
	private ClickListener clickListener;

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 设置标签View并选中第0个，可重复调用
	 * @param clickViews 各标签的点击View
	 * @param selectViews 选中时要setSelected的View，[第几组][第几个标签]
	 */
	public void setMenuView(View[] clickViews, View[][] selectViews) {
		vTabSelectViews = selectViews;
		for (int i = 0; i < clickViews.length; i++) {
			final int position = i;
			clickViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener == null || clickListener.onStartCheck(position)) {
						selectFragment(position);
					} else {
						clickListener.onEndCheck(position);
					}
				}
			});
		}
		selectFragment(0);
	}

	/**
	 * 选中第position个标签：显示它的Fragment（第一次时用getFragment创建），隐藏其它的，标记选中的View，再调用selectTab
	 * @return 这个标签的Fragment
	 */
	public Fragment selectFragment(int position) {
		if (position >= fragments.length) {
			fragments = Arrays.copyOf(fragments, position + 1);
		}
		if (fragments[position] == null) {
			fragments[position] = getFragment(position);
		}
		Fragment fragment = fragments[position];

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments) {
			if (f != null && f != fragment && f.isAdded()) {
				transaction.hide(f);
			}
		}
		if (fragment != null) {
			if (fragment.isAdded()) {
				transaction.show(fragment);
			} else {
				transaction.add(getFragmentContainerResId(), fragment);
			}
		}
		transaction.commitNowAllowingStateLoss();

		currentPosition = position;
		if (vTabSelectViews != null) {
			for (View[] views : vTabSelectViews) {
				for (int i = 0; i < views.length; i++) {
					views[i].setSelected(i == position);
				}
			}
		}
		selectTab(position);
		return fragment;
	}
}
