// Stands in for zuo.biao.library.model.Parameter (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.model;

/**HTTP请求的一个参数*/
public class Parameter {
	public String key;
	public Object value;

	public Parameter(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
