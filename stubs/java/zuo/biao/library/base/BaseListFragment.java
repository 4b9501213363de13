// Stands in for zuo.biao.library.base.BaseListFragment (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

import zuo.biao.library.interfaces.AdapterCallBack;

/**
 * 列表Fragment：布局中id为lvBaseList的列表，数据list，适配器adapter
 * @param <T> 数据类型
 * @param <LV> 列表View类型
 * @param <BA> 适配器类型
 */
public abstract class BaseListFragment<T, LV extends AbsListView, BA extends android.widget.BaseAdapter> extends BaseFragment {

	private LV lvBaseList;
	protected List<T> list;
	protected BA adapter;

	/**子类onCreateView里调用，layoutResID为含lvBaseList的布局*/
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResID) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(layoutResID);
		return view;
	}

	@Override
	public void initView() {
		lvBaseList = findViewById(getResources().getIdentifier("lvBaseList", "id", getActivity().getPackageName()));
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
	}

	/**获取第page页的数据*/
	public abstract void getListAsync(int page);

	/**显示列表数据*/
	public abstract void setList(List<T> list);

	/**第一次时创建adapter并设置给列表，然后刷新*/
	public void setList(AdapterCallBack<BA> callBack) {
		if (adapter == null) {
			adapter = callBack.createAdapter();
			if (lvBaseList != null) {
				lvBaseList.setAdapter(adapter);
			}
		}
		callBack.refreshAdapter();
	}

	/**刷新：获取第1页*/
	public void onRefresh() {
		getListAsync(1);
	}
}
