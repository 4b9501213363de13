/*
 * A GridView that lays out every row at full height instead of scrolling.
 */
package com.oblenia.best.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CustomGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	// Measure with an unbounded height so all rows are shown (e.g. inside a ScrollView)
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit; AT_MOST with this large bound lets the grid take all the height its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
