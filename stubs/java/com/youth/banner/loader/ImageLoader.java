// Stands in for com.youth.banner.loader.ImageLoader (banner library): the app says how a page's image is loaded.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
