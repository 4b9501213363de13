// Stands in for zuo.biao.library.base.BaseFragment (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础Fragment：子类在onCreateView里先调用super.onCreateView，再setContentView，
 * 然后initView、initData、initEvent，最后返回view。
 */
public abstract class BaseFragment extends Fragment {

	/**所在的Activity*/
	protected BaseActivity context;
	/**setContentView得到的内容View*/
	protected View view;
	private LayoutInflater inflater;
	/**onCreateView的container*/
	private ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
		this.inflater = inflater;
		this.container = container;
		return view;
	}

	public void setContentView(int layoutResID) {
		view = inflater.inflate(layoutResID, container, false);
	}

	public <V extends View> V findViewById(int id) {
		return view == null ? null : view.<V>findViewById(id);
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initEvent();

	public void showProgressDialog(int stringResId) {
		if (context != null) {
			context.showProgressDialog(stringResId);
		}
	}

	public void dismissProgressDialog() {
		if (context != null) {
			context.dismissProgressDialog();
		}
	}

	public void toActivity(Intent intent) {
		if (intent != null) {
			startActivity(intent);
		}
	}
}
