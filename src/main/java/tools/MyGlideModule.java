/*
 * Configures Glide's defaults: applyOptions sets a 20 MB LRU memory cache, a 10 MB LRU bitmap pool
 * and RGB_565 as the preferred decode format, and registerComponents adds nothing.
 */
package tools;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * 自己实现GlideModule，设置缓存大小
 */
public class MyGlideModule implements GlideModule {
    /**
     * Both cache sizes are byte counts: 20*1024*1024 = 20,971,520 and 10*1024*1024 = 10,485,760.
     * RGB_565 stores 2 bytes per pixel instead of 4.
     */
    @Override public void applyOptions(Context context, GlideBuilder builder) {
        // 设置内存缓存大小
        builder .setMemoryCache(new LruResourceCache(20*1024*1024));
        // 设置Bitmap缓存池大小
        builder.setBitmapPool(new LruBitmapPool(10*1024*1024));
        // 设置默认的图片编码模式为 RGB_565
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }
    @Override public void registerComponents(Context context, Glide glide) {
    }
}
