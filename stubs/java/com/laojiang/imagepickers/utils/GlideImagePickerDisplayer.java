// Stands in for com.laojiang.imagepickers.utils.GlideImagePickerDisplayer (image picker library):
// shows the picker's thumbnails with Glide.
package com.laojiang.imagepickers.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImagePickerDisplayer {

    public void display(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).centerCrop().into(imageView);
    }
}
