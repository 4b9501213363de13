/*
 * A row of six equal-width, single-digit EditTexts that together act as one code field. A text
 * watcher on each box moves focus forward after a digit is typed and then rebuilds the whole code.
 * A key listener moves back when delete is pressed in an empty box. The joined text goes to
 * OnCodeFinishListener.onAfterInput on every change, and also to onComplete once all six boxes
 * hold a digit.
 */
package com.oblenia.best.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 六个数字框的验证码输入：输入一位跳到下一格，空格里删除回到上一格
 */
public class VerificationCodeView extends LinearLayout {

    public interface OnCodeFinishListener {
        void onComplete(String content);

        void onAfterInput(String text);
    }

    private static final int SIZE = 6;
    private final EditText[] boxes = new EditText[SIZE];
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SIZE; i++) {
            // Copied into a final local so the anonymous listeners know which box they belong to.
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // LengthFilter(1) limits each box to one character, so six filled boxes always join to
            // exactly six characters.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last box (index 5) has no next box, so focus stays there.
                    if (s.length() > 0 && index < SIZE - 1) {
                        boxes[index + 1].requestFocus();
                    }
                    onChanged();
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts only on ACTION_DOWN, so one key press counts once, and never in the
                    // first box (index 0). Clearing the previous box fires that box's watcher,
                    // which calls onChanged without moving focus.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            // Width 0 with weight 1 splits the row evenly among the six boxes.
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    private void onChanged() {
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            code.append(box.getText());
        }
        if (listener == null) {
            return;
        }
        listener.onAfterInput(code.toString());
        // For example, "12345" reports only onAfterInput; typing a sixth digit gives "123456" and
        // fires both callbacks.
        if (code.length() == SIZE) {
            listener.onComplete(code.toString());
        }
    }
}
