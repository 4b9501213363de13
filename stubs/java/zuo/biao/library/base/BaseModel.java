// Stands in for zuo.biao.library.base.BaseModel (the app used a modified copy of that library; this replacement is written from the app's callers).
package zuo.biao.library.base;

import java.io.Serializable;

/**基础模型：服务器数据解析后的对象*/
public abstract class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**数据是否正确*/
	public abstract boolean isCorrect();
}
