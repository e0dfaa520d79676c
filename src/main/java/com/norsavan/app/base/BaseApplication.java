/*
 * Runs process-wide setup once, in Application.onCreate: it configures the global ImageLoader
 * singleton with a disk cache and then initialises JPush.
 */
package com.norsavan.app.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.norsavan.app.common.AppConstants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Application：初始化图片加载和极光推送
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The ImageLoader singleton has to be initialised before any image is displayed through
        // it, so this runs first.
        initImageLoader();
        JPushInterface.init(this);
    }

    /**
     * 磁盘缓存在外部存储的Cdy/ImageLoader下，不可用时在应用缓存目录
     */
    private void initImageLoader() {
        // UnlimitedDiskCache has no size limit. getOwnCacheDirectory picks the directory named by
        // AppConstants.IMAGE_LOADER_CACHES.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, AppConstants.IMAGE_LOADER_CACHES)))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
