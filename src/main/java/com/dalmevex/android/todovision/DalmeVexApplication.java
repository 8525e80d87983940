/*
 * Application subclass that lazily builds and caches the image-loading and casting objects shared
 * by the app. getImageLoader configures the ImageLoader singleton on its first call and takes its
 * disc cache from getDiscCache. That cache lives in a directory that getBestCacheDir picks,
 * preferring external storage. The cast manager is a static created on the first getCastManager
 * call using APPLICATION_ID, so setChromeStoreId has to run before that first call for its id to
 * take effect. getOptions builds the display options once and reuses them.
 */
package com.dalmevex.android.todovision;

import android.app.Application;
import android.content.Context;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

public class DalmeVexApplication extends Application { 
  
  public static final String DIR_NAME_IMAGE_CACHE = "image_cache";
  private DiscCacheAware mDiscCache;
  ImageLoader mImageLoader;
  /**
   * Static, so every context shares one manager. It is created once and only has its context
   * replaced afterwards.
   */
  private static VideoCastManager mCastMgr = null;
  /**
   * Set only through setChromeStoreId, and read only when the cast manager is first created.
   */
  private static String APPLICATION_ID;
  DisplayImageOptions options;  
  public static final double VOLUME_INCREMENT = 0.05;

  
  @Override
  public void onCreate() {
    super.onCreate();   
  }
  
  /**
   * @return The image loader object
   */
  public ImageLoader getImageLoader() {

    ImageLoader imageLoader;

    // mImageLoader marks that init has already run, so the singleton is configured only once per
    // application instance.
    if (mImageLoader != null) {

      imageLoader = mImageLoader;

    } else {

      // create ImageLoader
      imageLoader = ImageLoader.getInstance();

      // Create global configuration and initialize ImageLoader with this
      // configuration
      ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
      // LIFO makes the most recently queued image requests load first.
      // denyCacheImageMultipleSizesInMemory keeps one decoded size per image in the memory cache.
      builder.threadPriority(3).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
              .discCache(getDiscCache());

      // Disable logging
      L.disableLogging();
      imageLoader.init(builder.build());

      mImageLoader = imageLoader;
    }

    return imageLoader;
  }
  
  /**
   * Gets the disc cache.
   * 
   * @return the disc cache
   */
  public DiscCacheAware getDiscCache() {
    // Created on the first call and reused afterwards, so the image loader and any other caller
    // share one cache instance.
    return (mDiscCache != null) ? mDiscCache : (mDiscCache = getDiscCache(DIR_NAME_IMAGE_CACHE));
  }

  /**
   * Gets the disc cache.
   * 
   * @param cacheDirName
   *            the cache dir name
   * @return the disc cache
   */
  private DiscCacheAware getDiscCache(String cacheDirName) {
    File cacheDir = getBestCacheDir(this, cacheDirName);
 
    // UnlimitedDiscCache puts no size cap on the directory. File names come from
    // URLFileNameGenerator.
    return new UnlimitedDiscCache(cacheDir, new URLFileNameGenerator());
  }

  /**
   * Returns a cache directory
   * 
   * @param context
   *            the context
   * @param cacheDirName
   *            the cache dir name
   * @return (SD card)/Android/data/(your.package.application)/cache/(cacheDirName)
   */
  public static File getBestCacheDir(Context context, String cacheDirName) {

    if (context == null) {
      throw new NullPointerException();
    }

    File cacheDir;

    // If asking for external storage throws, the method returns the internal cache subdirectory at
    // once, without creating it.
    try {
      cacheDir = context.getExternalCacheDir();
    } catch (Exception e) {
     return new File(context.getCacheDir(), cacheDirName);
    }

    // The external root must exist as a directory, and then the subdirectory must exist or be
    // created by mkdirs. If either step fails, the method uses the internal path, for example
    // getCacheDir()/image_cache. That fallback directory is not created here.
    if (cacheDir == null || !cacheDir.isDirectory()) {

      cacheDir = new File(context.getCacheDir(), cacheDirName);

    } else {

      if (!(cacheDir = new File(cacheDir, cacheDirName)).isDirectory() && !cacheDir.mkdirs()) {

        cacheDir = new File(context.getCacheDir(), cacheDirName);

      }

    }

    return cacheDir;
  }
  
  public static VideoCastManager getCastManager(Context context) {
    if (null == mCastMgr) {
      mCastMgr = VideoCastManager.initialize(context, APPLICATION_ID, null, null);
      mCastMgr.enableFeatures(15);
    }
    // Runs on every call, so an existing manager is re-pointed at the latest caller's context.
    mCastMgr.setContext(context);
    return mCastMgr;
  }
  
  public static void setChromeStoreId(String chromeStoreId) {
    // A null id, an empty one or one made only of whitespace falls back to the literal
    // "CAST_APP_ID".
    if(chromeStoreId!=null && !chromeStoreId.trim().equalsIgnoreCase("")){
      APPLICATION_ID = chromeStoreId;
    }else{
      APPLICATION_ID = "CAST_APP_ID";
    }
  }
  
  public DisplayImageOptions getOptions() {
    // Built on first use with memory and disc caching and a 100 ms fade-in, then shared by every
    // later caller.
    if (options == null) {
      options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true)
              .cacheOnDisc(true).resetViewBeforeLoading(false)
              .displayer(new FadeInBitmapDisplayer(100)).build();
    }
    return options;
  }

}
