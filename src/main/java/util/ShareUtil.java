/*
 * Sends share requests to QQ, QQ Zone and WeChat. The QQ methods fill a Bundle with the share
 * fields and hand it to the caller's Tencent instance, together with a listener such as the static
 * qqShareListener, which only logs the outcome. The two WeChat methods build the same web page
 * message and differ only in the target scene, chat session or timeline. Each WeChat call creates
 * and registers its own IWXAPI for the given app id.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享辅助工具
 */
public class ShareUtil {
    /**
     * Read only in onCancel and never reassigned in this class, so the != 5 test passes and each
     * cancel is logged.
     */
    private static int shareType = 1;

    //QQ分享监听事件
    public static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {
                Log.e("onCancel: ", "share");
            }
        }

        @Override
        public void onComplete(Object response) {
            Log.e("onComplete: ", "+" + response.toString());
        }

        @Override
        public void onError(UiError e) {
            Log.e("onError: ", "+" + e.errorMessage);
        }
    };

    //qq内分享
    public static void qqfx(Activity activity, String url, String title, String description, String imgUrl,
                            Tencent mTencent, IUiListener qqShareListener, String appname) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", appname);
        // The qqShareListener parameter shadows the static field, so the listener the caller
        // passes is the one that receives the result.
        mTencent.shareToQQ(activity, params, qqShareListener);
    }

    //qq空间分享
    public static void shareToQzone(Activity activity, String url, String title, String description, String imgUrl,
                                    Tencent mTencent, IUiListener qqShareListener) {
        final Bundle params = new Bundle();
        // Qzone takes image URLs as a list, so the single imgUrl is wrapped in a one-item
        // ArrayList.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imgUrl);
        params.putString("title", title);//标题
        params.putString("summary", description);//摘要
        params.putString("targetUrl", url);//内容地址
        params.putStringArrayList("imageUrl", imageUrls);//图片地址
        mTencent.shareToQzone(activity, params, qqShareListener);
    }

    //微信分享，参2）内容页面; 参3）标题；参4）简洁；参5）缩略图 参6）微信id
    public static void shareToweixin(Context context, String url, String title,
                                     String description, Bitmap thumb, String appid) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string, giving each request
        // its own id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // A fresh IWXAPI is created and registered with appid on every share, so no API object is
        // kept between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        api.registerApp(appid);
        api.sendReq(req);
    }

    //微信朋友圈分享，参2）内容页面; 参3）标题；参4）简洁；参5）缩略图 参6）微信id
    public static void shareToweixinp(Context context, String url, String title,
                                     String description, Bitmap thumb, String appid) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneTimeline is the only difference from shareToweixin, which uses WXSceneSession.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        api.registerApp(appid);
        api.sendReq(req);
    }
}
