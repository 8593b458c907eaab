/*
 * Loads network images into ImageView instances. DisplayImage first records which URL each view is
 * to show. It then shows a cache hit at once, or shows a placeholder and queues a download on a
 * fixed pool of threads. The worker downloads and decodes the bytes in getBitmap, stores the
 * result in the memory cache and posts it to the main thread. There it is shown only if the view
 * still maps to the same URL. The cache and the pool are static and shared by all loaders, while
 * the view-to-URL map, placeholder and compression flag belong to each instance.
 */
package Ixlelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixnedor.yh.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.HttpUtils;

/**
 * 简单的网络图片加载：内存缓存 + 后台线程下载，下载完成后在主线程显示
 */
public class ImageLoader {

	/**
	 * Shared by every loader, so clearCache() on any instance empties it. Sized to an eighth of
	 * the heap, in kilobytes.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// The cost is in kilobytes to match the cache limit, e.g. 4320 row bytes times a
			// height of 1920 gives 4320*1920/1024 = 8100. Integer division rounds down, so a
			// bitmap under 1 KB costs 0.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	/**
	 * Five threads, so at most five downloads run at once. Further tasks wait in the pool's queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * The URL each view should show last. A download whose view has since been given another URL
	 * is not shown (list rows are reused).
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	/** 是否压缩图片 */
	private boolean yasuo = false;
	/** 加载中显示的默认图片 */
	private int stubId = R.drawable.defaultshop;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 是否压缩：true 时按屏幕宽度缩小解码
	 */
	public void Yasuo(boolean yasuo) {
		this.yasuo = yasuo;
	}

	/**
	 * 默认图片类型：0 店铺默认图，1 加载中图片
	 */
	public void showtype(int type) {
		if (type == 1) {
			stubId = R.drawable.loading;
		} else {
			stubId = R.drawable.defaultshop;
		}
	}

	/**
	 * 显示图片：有缓存直接显示，否则先显示默认图再后台下载
	 */
	public void DisplayImage(String url, ImageView imageView) {
		// This is recorded before the cache check so that a download still pending for an earlier
		// URL of this view is dropped. A null url is stored too, which makes every pending task
		// for the view count as reused.
		imageViews.put(imageView, url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(stubId);
			if (url != null && !url.equals("")) {
				queuePhoto(url, imageView);
			}
		}
	}

	/**
	 * 清空内存缓存
	 */
	public void clearCache() {
		memoryCache.evictAll();
	}

	private void queuePhoto(final String url, final ImageView imageView) {
		// Captured now, so a later Yasuo call does not change how this queued download is decoded.
		final boolean compress = yasuo;
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// Skips the network call if the view was rebound before the task started.
				if (imageViewReused(url, imageView)) {
					return;
				}
				final Bitmap bmp = getBitmap(url, compress);
				if (bmp == null) {
					return;
				}
				// Cached even if the view has moved on, so a later DisplayImage for this url is
				// served from memory.
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread because the view may have been rebound
						// during the download.
						if (!imageViewReused(url, imageView)) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		// A missing entry, either never recorded or dropped from the weak map, also counts as
		// reused.
		return tag == null || !tag.equals(url);
	}

	/**
	 * 下载并解码图片，失败返回 null
	 */
	private Bitmap getBitmap(String url, boolean compress) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpUtils.encodeUrl(url)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			byte[] data = bos.toByteArray();
			if (!compress) {
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			// 先读尺寸，再按屏幕宽度计算缩放比例
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only the dimensions are read into o and no pixels are
			// allocated.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int requiredSize = context.getResources().getDisplayMetrics().widthPixels;
			int width = o.outWidth;
			int scale = 1;
			// The width is halved while the halved width still reaches the screen width. E.g.
			// width 3000 on a 720-pixel screen: 1500 and 750 pass, 375 fails, so scale is 4. A
			// zero screen width leaves scale at 1.
			while (requiredSize > 0 && width / 2 >= requiredSize) {
				width /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o2);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields null, which queuePhoto treats as nothing to cache or show.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
