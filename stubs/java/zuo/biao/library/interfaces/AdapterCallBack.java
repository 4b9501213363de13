// Stands in for zuo.biao.library.interfaces.AdapterCallBack (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.interfaces;

/**列表的Adapter创建与刷新回调*/
public interface AdapterCallBack<A> {
	/**创建Adapter，只在第一次setList时调用*/
	A createAdapter();

	/**刷新Adapter*/
	void refreshAdapter();
}
