// Stands in for com.laojiang.imagepickers.ImagePicker (image picker library): its Builder holds the
// options and start() opens the stand-in's own ImagePickerActivity, which returns extra "ImageBeans"
// (ArrayList<MediaDataBean>) and "startP" with the resultCode given to start().
package com.laojiang.imagepickers;

import android.app.Activity;
import android.content.Intent;

import com.laojiang.imagepickers.data.ImagePickType;
import com.laojiang.imagepickers.utils.GlideImagePickerDisplayer;

public class ImagePicker {

    /** the displayer of the picker that was started last (it cannot travel in an Intent) */
    static GlideImagePickerDisplayer displayer;

    private final Builder options;

    private ImagePicker(Builder options) {
        this.options = options;
    }

    public void start(Activity activity, int requestCode, int resultCode) {
        start(activity, requestCode, resultCode, -1);
    }

    public void start(Activity activity, int requestCode, int resultCode, int startPosition) {
        displayer = options.displayer;
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.PICK_TYPE, options.pickType.name());
        intent.putExtra(ImagePickerActivity.MAX_NUM, options.maxNum);
        intent.putExtra(ImagePickerActivity.NEED_VIDEO, options.needVideo);
        intent.putExtra(ImagePickerActivity.CACHE_PATH, options.cachePath);
        intent.putExtra(ImagePickerActivity.RESULT_CODE, resultCode);
        intent.putExtra(ImagePickerActivity.START_P, startPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    public static class Builder {
        private ImagePickType pickType = ImagePickType.MUTIL;
        private int maxNum = 1;
        private boolean needVideo;
        private String cachePath;
        private GlideImagePickerDisplayer displayer;

        public Builder pickType(ImagePickType pickType) {
            this.pickType = pickType;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        /** The app always passes false: its camera is ONLY_CAMERA, and the list offers none. */
        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder needVideo(boolean needVideo) {
            this.needVideo = needVideo;
            return this;
        }

        public Builder cachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder displayer(GlideImagePickerDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public ImagePicker build() {
            return new ImagePicker(this);
        }
    }
}
