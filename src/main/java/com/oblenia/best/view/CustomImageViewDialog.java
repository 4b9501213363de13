/*
 * Shows the image at imageUrl in a dialog with a close icon, and offers a download/forward choice
 * on long-press. onCreate inflates the layout and attaches both listeners, then calls init, which
 * loads the URL through Glide. Because of that, setImageUrl must be called before the dialog is
 * first shown. Picking an option posts a CodeSelectEvent with the chosen position and the URL on
 * the default EventBus, then closes this dialog. The BottomSelectDialog closes itself after a
 * pick.
 */
package com.oblenia.best.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblenia.best.R;
import com.oblenia.best.event.CodeSelectEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomImageViewDialog extends Dialog implements View.OnClickListener {

    private String imageUrl;
    private Context context;
    private ImageView imageView;
    private ImageView imX;

    public static CustomImageViewDialog build(Context context) {
        return new CustomImageViewDialog(context);
    }

    public CustomImageViewDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_image_view_dialog_view);
        imageView = findViewById(R.id.im);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The order of the labels fixes the posted position: 0 means "下载" (download) and 1
                // means "转发" (forward).
                List<String> list = new ArrayList<>();
                list.add("下载");
                list.add("转发");

                new BottomSelectDialog(context, R.style.bottom_select_dialog, list, new BottomSelectDialog.OnSelectItemClickListener() {
                    @Override
                    public void ItemClick(int position) {
                        // Subscribers receive the chosen index plus the URL currently stored, not
                        // the URL at the moment of the long-press.
                        EventBus.getDefault().post(new CodeSelectEvent(position, imageUrl));
                        CustomImageViewDialog.this.dismiss();
                    }

                }).show();

                // Returning true consumes the long-press, so no ordinary click follows it.
                return true;
            }
        });
        imX = findViewById(R.id.im_delete);
        imX.setOnClickListener(this);
        init();
    }

    /**
     * Called from onCreate after the views exist. It also turns on tap-outside closing each time
     * it runs, which overrides an earlier setOutsideClose(false).
     */
    public void init() {
        Glide.with(context).load(imageUrl).into(imageView);
        setOutsideClose(true);

    }

    /**
     * Returns this for chaining, for example build(ctx).setImageUrl(url).show().
     */
    public CustomImageViewDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public CustomImageViewDialog setOutsideClose(boolean isOutsideClose) {
        setCanceledOnTouchOutside(isOutsideClose);
        return this;
    }

    /**
     * setCancelable also controls whether the back key closes the dialog, not only outside taps.
     */
    public CustomImageViewDialog setAllOutsideClose(boolean isCancel) {
        setCancelable(isCancel);
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_delete:
                dismiss();
                break;

            default:
                break;
        }
    }


}
