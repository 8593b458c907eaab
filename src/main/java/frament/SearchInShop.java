/*
 * Searches one shop's goods on the server and lists the matches as the user types or taps search;
 * the shop comes from the "shopid" intent extra. onCreate runs initData before initView, because
 * the adapter is built over the goodsBeans list that initData allocates. Each search clears that
 * list and starts a worker thread that fetches and parses JSON. The thread then posts a Message,
 * and the handler, on the main thread, adds the results to the shared list when they belong to the
 * latest search and refreshes the adapter.
 */
package frament;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import bean.GoodsBean;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInShop extends Activity {

    private Context context;
    private ImageView close;
    private EditText et_key;
    private ImageView search;
    private ListView lv_goods;
    private List<GoodsBean> goodsBeans;
    private SearchInShopGoodsAdapter adapter;
    private Handler handler;
    private String shopid;
    private MyApp app;
    private ImageLoader loader;
    /**
     * Raised on every request. Each thread tags its result message with the value current when it
     * started, so late answers to older searches are dropped. Example: typing "ab" quickly starts
     * requests 1 and 2; if request 1 answers after request 2, its arg2 of 1 no longer equals 2 and
     * its list is ignored.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_inshop);
        Log.e("Activity:", this.getClass().getName().toString());
        // Order matters: initView hands the adapter the context and goodsBeans that initData sets,
        // and the listeners need the views found by initView.
        initData();
        initView();
        setOncliclister();
        // arg1: 1 = server error message, 2 = empty response, 3 = parse failure, 4 = results loaded
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only results of the latest search are added to the shown list.
                if (msg.obj instanceof List && msg.arg2 == searchSeq) {
                    goodsBeans.addAll((List<GoodsBean>) msg.obj);
                }
                switch (msg.arg1) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        // For arg1 1, obj is the server's "msg" string set by the worker thread.
                        String error_msg = msg.obj.toString();
                        if (null != error_msg && !error_msg.equals("")) {
                            Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context, R.string.http_null, Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context, R.string.http_exception, Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        adapter.notifyDataSetChanged();
                        break;
                    default:

                        break;
                }
            }
        };
    }

    private void setOncliclister() {
        close.setOnClickListener(new mOncliclister());
        search.setOnClickListener(new mOncliclister());
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: " a b% " becomes "ab". Percent signs and spaces are removed from the
                // key before it is sent.
                String searchkey = editable.toString().trim().replace("%", "").replaceAll(" ", "");
                // Keys that end up empty, such as input of only spaces or percent signs, start no
                // request and leave the current list as it is.
                if (!searchkey.equals("") && editable.toString() != null) {
                    getHttpSearchGoodsData(searchkey);
                }
            }
        });
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        et_key = (EditText) findViewById(R.id.et_key);
        search = (ImageView) findViewById(R.id.search);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        adapter = new SearchInShopGoodsAdapter(context, goodsBeans);
        lv_goods.setAdapter(adapter);
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        // The top bar takes the theme color stored under "color" in the "colors" preferences, or
        // the default string when none is stored; Color.parseColor throws IllegalArgumentException
        // for a value it cannot parse.
        SharedPreferences sp = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = sp.getString("color", "#ff6e6e");
        String colorname = sp.getString("colorName", "");
        ll_top.setBackgroundColor(Color.parseColor(color));
    }

    private void initData() {
        context = this;
        app = (MyApp) context.getApplicationContext();
        loader = app.getInstance();
        // Read once here and inserted unencoded into every search URL.
        shopid = getIntent().getStringExtra("shopid");
        goodsBeans = new ArrayList<>();
    }

    /**
     * Empties the shared list on the calling thread before the request. The handler adds the
     * thread's results to this same list, which the adapter holds, before notifyDataSetChanged.
     */
    private void getHttpSearchGoodsData(final String search_key) {
        goodsBeans.clear();
        // Pre-incremented, so the first search is 1 and never equals the default arg2 of 0 that
        // the error messages carry.
        final int seq = ++searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uri.encode escapes characters such as & or # in the key so they cannot split the
                // query string.
                String search_goodsurl = app.getWebConfig() + "/index.php?ctrl=app&action=" + "stroresearchlist&shopid=" + shopid + "&searchname=" + Uri.encode(search_key) + "&datatype=json";
                Log.e("search_goodsurl---", search_goodsurl);
                // Blocking network call, which is why it runs on this thread; a response that new
                // JSONObject cannot parse goes to the JSONException branch with arg1 3.
                String jsonstr = HttpConn.getStr(search_goodsurl, app);
                JSONObject jsonObject = null;
                final List<GoodsBean> results = new ArrayList<>();
                try {
                    jsonObject = new JSONObject(jsonstr);
                    String error = jsonObject.getString("error");
                    // The server signals failure with an "error" field equal to the string "true";
                    // "msg" then holds the text shown in a toast.
                    if (error.equals("true")) {
                        Message message = new Message();
                        message.arg1 = 1;
                        message.obj = jsonObject.getString("msg");
                        handler.sendMessage(message);

                    } else {
                        // On success, a null or missing "msg" means no results: arg1 2 shows the
                        // empty-response toast, and the return skips the final result message.
                        if (jsonObject.isNull("msg")) {
                            Message message = new Message();
                            message.arg1 = 2;
                            handler.sendMessage(message);
                            return;
                        }
                        JSONObject jsonmsg = jsonObject.getJSONObject("msg");
                        JSONArray goodsarr = jsonmsg.getJSONArray("goodssearchlist");
                        // Each entry must carry every key read below; a missing key throws
                        // JSONException, which ends the loop and sends the goods parsed so far.
                        for (int i = 0; i < goodsarr.length(); i++) {
                            JSONObject good_json = goodsarr.getJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();

                            goodsBean.setname(good_json.getString("name"));
                            goodsBean.setId(good_json.getString("id"));
                            goodsBean.setcounts(good_json.getString("count"));
                            goodsBean.setimg(good_json.getString("img"));
                            goodsBean.setAttr(good_json.getString("product_attr"));
                            // The cost arrives as a string and is converted to a float for the
                            // adapter's price text.
                            goodsBean.setcost(Float.valueOf(good_json.getString("cost")));
                            goodsBean.settypeid(good_json.getString("opentype"));
                            goodsBean.setsellcount(good_json.getString("sellcount"));
                            goodsBean.setHave_det(good_json.getString("have_det"));
                            results.add(goodsBean);
                        }
                        // Results travel in their own list instead of being added here, because
                        // goodsBeans is read by the adapter on the main thread; the handler does
                        // the add.
                        Message message = new Message();
                        message.arg1 = 4;
                        message.arg2 = seq;
                        message.obj = results;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.arg1 = 3;
                    message.arg2 = seq;
                    message.obj = results;
                    handler.sendMessage(message);
                }
            }
        }).start();

    }


    private class mOncliclister implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Close ends the activity. Search applies the same cleanup as the text watcher but
            // shows a prompt when the key ends up empty.
            switch (v.getId()) {
                case R.id.close:
                    finish();
                    break;
                case R.id.search:
                    String search_key = et_key.getText().toString().trim().replace("%", "").replaceAll(" ", "");
                    if (search_key.equals("")) {
                        Toast.makeText(context, context.getString(R.string.please_input_search_shop_name), Toast.LENGTH_LONG).show();
                    } else {
                        getHttpSearchGoodsData(search_key);
                    }
                    break;

            }
        }
    }
}
