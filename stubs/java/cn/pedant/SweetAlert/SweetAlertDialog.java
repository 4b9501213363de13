// Stands in for cn.pedant.SweetAlert.SweetAlertDialog (sweet-alert-dialog): a small dialog built in code,
// with only the members the app calls. A progress dialog shows a spinner and its title; any other type
// shows the title and its cancel/confirm buttons.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (240 * dp));
        GradientDrawable panel = new GradientDrawable();
        panel.setColor(Color.WHITE);
        panel.setCornerRadius(6 * dp);
        root.setBackground(panel);

        // Only the progress type changes what is built here. The library also shows an icon for
        // types such as the warning type; this stub draws none.
        if (alertType == PROGRESS_TYPE) {
            root.addView(new ProgressBar(context));
        }
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, pad / 2, 0, pad / 2);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = button(context, "#AAAAAA");
        confirmButton = button(context, "#DD6B55");
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        if (alertType == PROGRESS_TYPE) {
            buttons.setVisibility(View.GONE);
        } else {
            // a dialog with buttons always has a way out
            confirmButton.setText("OK");
            confirmButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static Button button(Context context, String color) {
        Button b = new Button(context);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(Color.parseColor(color));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(8, 8, 8, 0);
        b.setLayoutParams(lp);
        b.setVisibility(View.GONE);
        return b;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /** Whether the screen behind the dialog is dimmed. */
    public SweetAlertDialog setBackground(boolean dim) {
        if (dim) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    public void dismissWithAnimation() {
        // Dismisses at once in this stub, while the library first plays the dialog's exit
        // animation and dismisses when it ends.
        dismiss();
    }
}
