/*
 * Shows a shop's reviews as a one-column list: a header entry built from the shop's info, followed
 * by one entry per customer review. onCreateView sets up the RecyclerView and its adapter, creates
 * the handler h, and then starts two background threads. One thread fetches the shop info and the
 * other fetches the reviews. Each thread posts its result to h, tagged by arg1. Whenever either
 * result arrives, the handler rebuilds evaluateBeans with the current header (spbean) first and
 * the last received reviews (comlist) after it. Because of this, the list holds both parts once
 * both replies have arrived, whichever comes first.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.EvaluateBean;
import bean.ShopBean;

import com.ixnedor.yh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.RvListener;

import util.WebCache;

public class FramentRecyclerViewEvaluate extends Fragment {
    View view;
    MyApp myApp=null;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter is given this same list. Entry 0 is always the header, and any entries after it
     * are reviews.
     */
    private ArrayList<EvaluateBean> evaluateBeans = new ArrayList<EvaluateBean>();
    List<Map<String,Object>> listeva=new ArrayList<>();
    private StarView ratingBar2,ratingBar3;
    private TextView total_score;
    private double total = 0.0;
    public ListView listView3;
    /**
     * Placeholder header of type "0" with zero scores. The handler puts it at position 0 until the
     * real shop info replaces it.
     */
    private EvaluateBean spbean = new EvaluateBean();
    /**
     * Keeps the last received reviews so that a later header update (case 3) can append them again
     * after the new header.
     */
    private ArrayList<EvaluateBean> comlist=new ArrayList<>();
    private ShopBean sb;
    private String shopid;

    private LinearLayout llnodata;
    public Handler h=null;
    /**
     * Because these fields are static, they are shared by every instance of this fragment and
     * point to whatever the most recent onCreateView created.
     */
    public static GridLayoutManager mManager;
    public static ClassifyEvalAdapter mAdapter;
    public static RecyclerView mGoodRv;

    public FramentRecyclerViewEvaluate() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Activity", getClass().getName().toString());
        myApp=(MyApp)getActivity().getApplicationContext();
        context=getActivity();
        view=inflater.inflate(R.layout.frament_evaluate_recy,null);

        llnodata=view.findViewById(R.id.ll_nodata);

        mGoodRv=view.findViewById(R.id.rv);
        // A span count of 1 lays the items out in a single column.
        mManager=new GridLayoutManager(context,1);

        mGoodRv.setLayoutManager(mManager);
        // Item clicks are ignored, because the listener's body is empty.
        mAdapter=new ClassifyEvalAdapter(context, evaluateBeans, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {

            }
        }, "");

        mGoodRv.setAdapter(mAdapter);

        // Fills the placeholder header with neutral values so that the header slot has defined
        // text before the shop info arrives.
        spbean.setType("0");
        spbean.setCaipin("");
        spbean.setStartNumber("0");
        spbean.setTime("0");
        spbean.setMessage("");

        initData();
        initView();
        setData();
        // The shop id must be read before the fetch threads start, because both build their
        // request URLs from it.
        shopid=getActivity().getIntent().getStringExtra("shopId");
        // This logs 0 here, because nothing has been added to the list yet; both fetches are
        // started later.
        Log.e("evaluateBeans","length:"+evaluateBeans.size());

        h=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only arg1 values 3, 18 and 33 have cases. The 1 and 2 that the fetch threads
                // send on a server error or a parse failure match no case, so they leave the list
                // unchanged.
                switch (msg.arg1){
                    case 3:
                        // The shop info replaces the header, and the list is rebuilt as the new
                        // header plus the stored comlist.
                        spbean = (EvaluateBean) msg.obj;
                        evaluateBeans.clear();
                        evaluateBeans.add(spbean);
                        if (comlist.size()>0){
                            for(int i = 0 ; i<comlist.size();i++){
                                evaluateBeans.add(comlist.get(i));
                            }
                        }
                        mAdapter.setData(evaluateBeans);
                        break;
                    case 33:
                        Mylog.d("Marketactivity", "调用刷新");
                        break;
                    case 18:
                        // The new reviews are stored in comlist and placed after the current
                        // spbean, so a header that arrived earlier is kept.
                        comlist = (ArrayList<EvaluateBean>) msg.obj;
                        evaluateBeans.clear();
                        evaluateBeans.add(spbean);
                        if (comlist.size()>0){
                            for(int i = 0 ; i<comlist.size();i++){
                                evaluateBeans.add(comlist.get(i));
                            }
                        }
                        mAdapter.setData(evaluateBeans);

                        // With no reviews, the no-data view is shown under the header.
                        if (comlist.size()==0){
                            mGoodRv.setVisibility(View.VISIBLE);
                            llnodata.setVisibility(View.VISIBLE);
                        }else {
                            mGoodRv.setVisibility(View.VISIBLE);
                            // The size here includes the header. For example, 2 reviews give a
                            // size of 3, so the no-data view is made INVISIBLE and still takes up
                            // space; 4 or more reviews give a size of 5 or more, so it is made
                            // GONE and frees that space.
                            if (evaluateBeans.size()<5){
                                llnodata.setVisibility(View.INVISIBLE);
                            }else {
                                llnodata.setVisibility(View.GONE);
                            }

                        }
                        break;
                }
            }
        };

        // Both fetches run asynchronously, so the order of these two calls does not fix the order
        // in which their results reach the handler.
        getShopSource();
        getShopSource1();
        return view;
    }

    private void initView() {

    }

    private void initData() {
    }

    private void setData() {}


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (h != null) {
            // Dropping queued messages stops a late fetch result from updating the list after the
            // view has been destroyed.
            h.removeCallbacksAndMessages(null);
        }
        // a plain handler that keeps no reference to this screen
        h = new Handler();
    }

    /**
     * 获取店铺基本信息
     */
    public boolean getShopSource1() {
        // The request is authenticated with the uid and pass stored in the "userInfo" preferences,
        // and it sends the app's current lat/lng. The response is read through WebCache rather
        // than directly over HTTP.
        new Thread(){
            @Override
            public void run() {
                super.run();
                Message msg=new Message();
                SharedPreferences preferences=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid=preferences.getString("uid","");
                String pwd=preferences.getString("pass","");
                String mapUrl= myApp.getWebConfig()+"/index.php?ctrl=app&action=newshopinfo&shopid="+ shopid
                        +"&ios=marketos&datatype=json&uid="+uid+"&pwd="+Uri.encode(pwd)+"&lat="+myApp.getLat()+"&lng="+myApp.getLng();
                // 日志中隐藏密码
                Mylog.d("ShopshowACtivity", "getshopSource"+mapUrl.replace("&pwd="+Uri.encode(pwd), "&pwd=***"));

                String str= WebCache.getInstance().getValue(mapUrl,myApp);
                Log.i("str----------------",str);
                try {
                    JSONObject j = new JSONObject(str);
                    // An error of "true" sends arg1 1 with the server's message text, and a null
                    // msg sends arg1 2. Otherwise the shopinfo object becomes the header bean and
                    // is sent with arg1 3.
                    if (j.getString("error").equals("true")) {
                        msg.obj = j.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (j.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            JSONObject shopinfo = j.getJSONObject("msg").getJSONObject("shopinfo");
                            EvaluateBean bean = new EvaluateBean();
                            bean.setType("0");
                            bean.setCaipin(shopinfo.getString("shopname"));
                            bean.setStartNumber(shopinfo.getString("point"));
                            // The pspoint field is optional. If reading it fails, "0" is stored in
                            // the time slot instead, so the header can still be built.
                            try {
                                bean.setTime(shopinfo.getString("pspoint"));
                            }catch (Exception e){
                                bean.setTime("0");
                            }
                            bean.setMessage(shopinfo.getString("notice_info"));
                            msg.obj = bean;
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                }catch(JSONException e){
                    // Any missing required field or malformed JSON is reported to the handler as
                    // arg1 2.
                    e.printStackTrace();
                    msg.arg1=2;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        // This returns false at once, before the thread finishes; the actual result reaches the
        // fragment only through the handler.
        return false;
    }

    /**
     * 获取店铺评价信息
     */
    public boolean getShopSource() {
        // Unlike getShopSource1, this request sends no credentials or location, and it calls
        // HttpConn directly instead of going through WebCache.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                String mapUrl = myApp.getWebConfig() + "/index.php?ctrl=app&action=commentshop&shopid=" + shopid + "&ios=marketos&datatype=json";
                String str = "";
                Mylog.d("获取评价内容", "getshopSource（）获取店铺信息" + mapUrl);
                str = HttpConn.getStr(mapUrl, myApp);
                Mylog.d("获取评价内容", "getshopSource（）获取店铺信息" + str);
                try {
                    JSONObject j = new JSONObject(str);
                    if (j.getString("error").equals("true")) {
                        msg.obj = j.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (j.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            // Each element of the msg array becomes one review bean of type "1",
                            // and the whole list is sent with arg1 18.
                            JSONArray jarray = j.getJSONArray("msg");
                            ArrayList<EvaluateBean> list = new ArrayList<>();
                            for(int i =0 ; i < jarray.length() ; i++){
                                EvaluateBean bb = new EvaluateBean();
                                bb.setType("1");
                                bb.setEvaluaterIcon(jarray.getJSONObject(i).getString("logo"));
                                bb.setEvaluaterName(jarray.getJSONObject(i).getString("username"));
                                bb.setMessage(jarray.getJSONObject(i).getString("content"));
                                bb.setTime(jarray.getJSONObject(i).getString("addtime"));
                                bb.setStartNumber(jarray.getJSONObject(i).getString("shoppoint"));

                                // The replycontent field is optional and defaults to an empty
                                // string, but replytime is read with getString. If replytime is
                                // missing, a JSONException is thrown, which discards the entire
                                // list and sends arg1 2 instead.
                                String aaa="";
                                if (jarray.getJSONObject(i).has("replycontent")){
                                    aaa = jarray.getJSONObject(i).getString("replycontent");
                                }

                                bb.setReturnMessage(aaa);
                                bb.setReturnTime(jarray.getJSONObject(i).getString("replytime"));
                                // The "name" field is stored twice: caipin receives its whole
                                // string form, and goodnames receives each element of it as an
                                // array.
                                bb.setCaipin(jarray.getJSONObject(i).getString("name"));
                                JSONArray name=jarray.getJSONObject(i).getJSONArray("name");
                                List<String> names=new ArrayList<>();
                                for (int j1 = 0; j1< name.length(); j1++) {
                                    names.add(name.getString(j1));
                                }

                                bb.setGoodnames(names);
                                // The imglist field must be an array. Each element is copied as a
                                // string into the bean's image list.
                                JSONArray imglist= jarray.getJSONObject(i).getJSONArray("imglist");
                                List<String> imgs=new ArrayList<>();
                                for (int k = 0; k < imglist.length(); k++) {
                                    imgs.add(imglist.getString(k));
                                }
                                bb.setImglist(imgs);
                                list.add(bb);
                            }
                            msg.obj = list;
                            msg.arg1 = 18;
                            h.sendMessage(msg);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }
            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        // As in getShopSource1, the return value is always false and says nothing about the fetch;
        // results arrive only through the handler.
        return false;
    }
}
