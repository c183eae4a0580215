/*
 * Sets up process-wide services when the application starts and keeps a list of live activities so
 * they can be finished together. onCreate stores the instance for the static getInstance, creates
 * the list, then configures the HTTP client certificates, the image loader and its caches, an SD
 * card directory, the hooking check and the crash handler, in that order. Callers register and
 * drop activities through addInstance and removeInstance; exit finishes them and ends the process,
 * while exitHome only finishes them.
 */
package com.draderel.commonmodule.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.commonmodule.bean.Constant;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.exception.CrashHandler;
import com.draderel.commonmodule.utils.Utils;
import com.taobao.android.dexposed.DexposedBridge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okio.Buffer;

public class MApplication extends Application {

    private ArrayList<Activity> activityList;//acitoivity容器
    /**
     * Set in onCreate; getInstance returns null if called before then.
     */
    public static MApplication mApplication;

    /**
     * Stays false until onCreate asks DexposedBridge; isCanDexPosed returns this cached result.
     */
    private static boolean canDexPosed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so code run by the later steps can already reach the instance, and the
        // list is created before any activity can register.
        mApplication = this;
        activityList = new ArrayList<Activity>();
        initOkhttp();
        initImageLoader(getApplicationContext());
        Utils.createSDCardDir();
        canDexPosed = DexposedBridge.canDexposed(this);
        RegisterHooker.registerFunction(this);
        CrashHandler.getInstance();//捕获EXCAPTIONS
    }


    public void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/dianjia/cache/");
        DiskCache diskCache = null; // 打不开时由 ImageLoader 按 diskCacheSize 自建
        try {
            // 10 * 1024 * 1024 is 10485760 bytes; file names are MD5 hashes of each image URI.
            diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Two loader threads at normal priority; LIFO means the most recently queued image loads
        // first, and the weak memory cache lets bitmaps be dropped under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY).threadPoolSize(2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(10 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                .diskCache(diskCache) // 自定义缓存路径
                .build();
        ImageLoader.getInstance().init(config);
    }


    private void initOkhttp() {
        try {
            // The manager is created before its HTTPS delegate is read. The delegate then gets two
            // certificates, one from a constant string encoded as UTF-8 and one from an asset
            // file. If the asset can't be opened, the IOException is only printed and start-up
            // goes on.
            OkHttpClientManager.getInstance();
            OkHttpClientManager.getHttpsDelegate().setCertificates(new Buffer().writeUtf8(Constant.CER_12306).inputStream(), getAssets().open("zhy_server.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单例模式中获取唯一的MApplication实例
     */
    public static MApplication getInstance() {
        return mApplication;
    }


    /**
     * remove指定的activity
     */
    public void removeInstance(Activity mActivity) {
        activityList.remove(mActivity);
    }

    /**
     * 添加指定的activity
     */
    public void addInstance(Activity mActivity) {
        activityList.add(mActivity);
    }

    /**
     * 退出删除应用中存的activity
     */
    public void exit() {
        try {
            // If finishing throws, the catch ends the process at once; otherwise the finally block
            // does, so the process exits on both paths. Null entries are skipped.
            for (Activity activity : activityList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            System.exit(0);
        } finally {
            System.exit(0);
        }
    }

    public void exitHome() {
        try {
            // Same loop as exit, but the process keeps running and any exception is dropped; the
            // list itself is not cleared here.
            for (Activity activity : activityList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
        }
    }

    public void logActivities() {
        // Logs the list size first, then each entry's index and class name.
        WelcomeAct.myLog(" ---->> acitivity size " + activityList.size());

        for (int i = 0; i < activityList.size(); i++) {
            Class<?> class1 = activityList.get(i).getClass();
            WelcomeAct.myLog(" i ==  " + i + " classs = " + class1.getName());
        }
    }


    public static boolean isCanDexPosed() {
        return canDexPosed;
    }

}
