// Stands in for com.laojiang.imagepickers.data.ImagePickType (image picker library): what the picker offers.
package com.laojiang.imagepickers.data;

public enum ImagePickType {
    /** only the camera: returns the one picture taken */
    ONLY_CAMERA,
    /** choose up to maxNum pictures from the device */
    MUTIL
}
