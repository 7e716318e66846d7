/*
 * Configures the shared Universal Image Loader singleton and offers static helpers that load a URI
 * into an ImageView with one of three option sets. init must run before any display or clearCache
 * call, because each helper dereferences the static imageLoader field that init sets. The three
 * option sets differ only in the placeholder shown for an empty URI, during loading and on
 * failure. Most display helpers pass the shared listener, which fades an image in the first time
 * its URI finishes loading.
 */
package com.telvidor.kaku_app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telvidor.kaku_app.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {

	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	public static DisplayImageOptions optionsHead;
	public static DisplayImageOptions optionsHome;
	public static AnimateFirstDisplayListener animateFirstListener;
	public static void init(Context c){
		int memoryCacheSize = 0;
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// One eighth of the app's memory class in bytes, e.g. a 64 MB class gives 1024*1024*64/8 =
		// 8,388,608 bytes.
		memoryCacheSize = (1024 * 1024 * manager.getMemoryClass() / 8);
		// Three loader threads, and with LIFO order the most recently requested image is fetched
		// first, which suits fast scrolling lists.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(c)
				.threadPoolSize(3)
				.threadPriority(2)
				.memoryCacheSize(memoryCacheSize)
				.memoryCache(new LruMemoryCache(20 * 1024 * 1024))
				.diskCacheSize(10 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoaderConfiguration configuration = builder.build();
		// The field is read from the same singleton that is initialised on the next line, so both
		// refer to one configured loader.
		imageLoader = ImageLoader.getInstance();
		ImageLoader.getInstance().init(configuration);
		// init image options
		options = new DisplayImageOptions.Builder()
								.showImageForEmptyUri(R.color.transparent)
								.showImageOnLoading(R.color.transparent)
								.showImageOnFail(R.color.transparent)
								.cacheOnDisk(true)
								.resetViewBeforeLoading(false)
								.cacheInMemory(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.build();
		// Same settings as options, but with the user icon as placeholder, for avatars.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_user)
				.showImageOnLoading(R.drawable.icon_user)
				.showImageOnFail(R.drawable.icon_user)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		optionsHome = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_no)
				.showImageOnLoading(R.drawable.image_no)
				.showImageOnFail(R.drawable.image_no)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// One listener instance is shared by every call that passes animateFirstListener.
		animateFirstListener = new AnimateFirstDisplayListener(); 
	}
	//直接加载，使用默认设置 ，加载到控件
	public static void displayImageDefault(String uri, ImageView view) {
		// Uses the loader's own default display options and no fade listener.
		imageLoader.displayImage(uri, view); 
	}
	//直接加载，使用默认设置及动画效果,加载到控件
	public static void displayImage(String uri, ImageView view) {
		imageLoader.displayImage(uri, view,options,animateFirstListener);
	}
	//直接加载，使用自定义设置,加载到控件
	public static void displayImage(String uri, ImageView view,DisplayImageOptions options) {
		imageLoader.displayImage(uri, view,options,animateFirstListener);
	}
	//使用默认设置加载，由自定义监听处理回调
	public static void displayImage(String uri, ImageView view,ImageLoadingListener l) {
		// The caller's listener replaces the fade-in listener, so no fade happens here.
		imageLoader.displayImage(uri, view,options,l);
	}
	public static void displayHead(String uri, ImageView view) {
		imageLoader.displayImage(uri, view,optionsHead,animateFirstListener);
	}
	public static void displayHome(String uri, ImageView view) {
		imageLoader.displayImage(uri, view,optionsHome,animateFirstListener);
	}
	/**
	 * Only the loader caches are cleared; URIs recorded in displayedImages stay there and will not
	 * fade in again.
	 */
	public static void clearCache(){
		//清空所有缓存
		imageLoader.clearDiskCache();//清空所有的硬盘缓存
		imageLoader.clearMemoryCache();//清空所有内存缓存.
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the URI record is shared by all display threads and persists
		 * for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load gives a null bitmap and is skipped, so that URI can still
			// fade in on a later success.
			if (loadedImage != null) {
				// Every helper above passes an ImageView, so this cast holds for calls made
				// through them.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the view in over 500 ms, then records the URI so later displays of it
					// appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
