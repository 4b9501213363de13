// Stands in for zuo.biao.library.base.BaseAdapter (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**基础适配器：refresh(list)保存数据并刷新；子类实现getView*/
public class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Activity context;
	protected LayoutInflater inflater;
	private List<T> list;

	public BaseAdapter(Activity context) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
	}

	/**保存list并刷新*/
	public synchronized void refresh(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public void toActivity(Intent intent) {
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
