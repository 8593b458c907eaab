/*
 * Caches HTTP response strings by request key in one shared instance, and each entry expires
 * fifteen minutes after it is stored. getValue fetches through HttpConn only on a miss and
 * schedules a TimerTask on the timer to remove that key later. clearCache drops all entries at
 * once.
 */
package util;

import Ixlelor.HttpConn;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;

/**
 * 缓存数据
 */
public class WebCache {

    private Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());
    private static WebCache bc;

    private WebCache() {

    }

    public static WebCache getInstance() {
        if (null == bc) {
            bc = new WebCache();
        }
        return bc;
    }

    public String getValue(String key, MyApp myApp) {
        String s = cache.get(key);
        if (null == s) {
            s = HttpConn.getStr(key, myApp);
            // Null or empty responses are not stored, so the next call for that key fetches again.
            if (null != s && !"".equals(s)) {
                cache.put(key, s);
//                缓存 15分钟
                timer.schedule(new SynchronizingTask(key, cache), 900000L);
            }
        }
        return s;
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * One Timer thread runs every removal task; 900000 ms = 15 × 60 × 1000.
     */
    Timer timer = new Timer();

    private class SynchronizingTask extends TimerTask {
        private String key;
        private Map<String, String> map;

        public SynchronizingTask(String key, Map<String, String> map) {
            super();
            this.key = key;
            this.map = map;
        }

        @Override
        public void run() {
            map.remove(key);
        }
    }

}
