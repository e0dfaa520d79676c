/*
 * Supplies Universal Image Loader display options for avatar images, using the launcher icon while
 * loading, for an empty address and on failure.
 */
package com.norsavan.app.utils;

import android.graphics.Bitmap;

import com.norsavan.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader 显示配置
 */
public class ImageLoaderUtils {

    /**
     * 头像：加载中、地址为空或失败时显示默认图
     */
    public static DisplayImageOptions getOptionsForHeadImg() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
