/*
 * Binds order records to list rows: each row shows the shop name, status, a goods summary, the
 * total with the app's currency sign, a date, the delivery method, the shop logo and a row of
 * action buttons built from the order's own button list. getView fills the cached row views and
 * then rebuilds the buttons through initFlowLayoutView. A click on a button either starts another
 * screen with the order's ids in intent extras, or posts a Message with what = 6 and an operation
 * bundle to the host's Handler. The color string and the colorName suffix from the constructor
 * theme the status text and the buttons.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.OrderListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RunActivity3;
import com.ixnedor.yh.ShopGoodListActivity;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;
import util.GlideRoundTransform;
import util.MyFlowLayout;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListBean.MsgBean> dataList;
    /**
     * Parsed with Color.parseColor on every bind and every style-3 button, so it must be a valid
     * color string such as "#RRGGBB" or "#AARRGGBB"; otherwise IllegalArgumentException is thrown.
     * The constructor always overwrites this default.
     */
    private String color = "#ff6e6e";
    /**
     * Picks the drawable variant for button backgrounds; only "_green" and "_yellow" are matched,
     * and null or any other value uses the default drawables.
     */
    private String colorName = "";
    /**
     * Supplied by the host; receives the what = 6 messages for cancel, confirm-receipt and delete,
     * which this adapter does not carry out itself.
     */
    private Handler handler;
    /**
     * The intent and the bundle are fields shared by every button; each click replaces the intent
     * and clears the bundle before filling them.
     */
    private Intent intent=new Intent();
    private Bundle bundle = new Bundle();
    /**
     * The application object, used for the currency sign; the constructor casts
     * getApplicationContext() to MyApp, so any other Application class throws ClassCastException
     * there.
     */
    private MyApp m;

    public OrderListAdapter(Context context, List<OrderListBean.MsgBean> dataList, String color,String colorName, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.color = color;
        this.colorName=colorName;
        this.handler = handler;
        m=(MyApp)context.getApplicationContext();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the ListView asks for getCount
     * and getView again; null is allowed and shows no rows.
     */
    public void setData(List<OrderListBean.MsgBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no getView call ever reads it.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No null or range check; the ListView only asks for positions below getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once setData swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // View-holder pattern: a row is inflated and its child views looked up only once, and
        // recycled rows get the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout params on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list_adapter, null);
            convertView.setTag(viewHolder);
            //商品信息
            viewHolder.tv_goodinfo = (TextView) convertView.findViewById(R.id.tv_goodinfo);
            //商家名称
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            //订单状态
            viewHolder.statusTv = (TextView) convertView.findViewById(R.id.tv_status);
            //商家大体图
            viewHolder.shopImv = (ImageView) convertView.findViewById(R.id.imv_shop);
            //共消费
            viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            //生成日期
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            //配送方式
            viewHolder.distributionTv = (TextView) convertView.findViewById(R.id.tv_distribution);
            //底部操作按钮组件（A,B,C ...）
            viewHolder.operationMyfl = (MyFlowLayout) convertView.findViewById(R.id.myfl_operation);
        } else {
            // Recycled row: the holder still points at this view's children, so the code below
            // must overwrite every field it sets.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderListBean.MsgBean msgBean = dataList.get(position);

        //设置商家名称
        viewHolder.nameTv.setText(msgBean.getShopname());
        //设置订单状态
        Log.i("获取到了订单的状态信息","订单状态为:"+msgBean.getSeestatus());
        viewHolder.statusTv.setText(msgBean.getSeestatus());
        // The goods name list must hold at least one entry, since get(0) is read in both branches
        // and an empty list throws IndexOutOfBoundsException.
        int size = msgBean.getGoodsnamelist().size();

        if(size==1){
            String name = msgBean.getGoodsnamelist().get(0);
            viewHolder.tv_goodinfo.setText(name);
        }else{
            // With more than one good the first name is followed by the "and other" text, the
            // count and the unit text; for 3 goods that is the first name, the and_other string,
            // "3", then the good_unit string.
            String name=msgBean.getGoodsnamelist().get(0)+context.getString(R.string.and_other)+size+context.getString(R.string.good_unit);
            viewHolder.tv_goodinfo.setText(name);
        }
        viewHolder.statusTv.setTextColor(Color.parseColor(color));
        //设置消费
        viewHolder.moneyTv.setText(context.getString(R.string.total1)+m.getMoneysign()+msgBean.getAllcost());

        //改变状态的依据先获取到 IsZiti
        //自取不需要配送 但是需要时间
        if(msgBean.getIs_ziti()){
            // A self-pickup order shows posttime and the in-shop pickup text; a delivered order
            // shows addtime and one of two delivery texts.
            viewHolder.dateTv.setText(msgBean.getPosttime());
            viewHolder.distributionTv.setText(context.getString(R.string.inshop_zt));
        }else{
            viewHolder.dateTv.setText(msgBean.getAddtime());
            // Pstype "1" means shop delivery and any other value platform delivery; getPstype must
            // not be null because equals is called on it.
            if(msgBean.getPstype().equals("1")){
                //外卖--设置配送方式
                viewHolder.distributionTv.setText(context.getString(R.string.shop_ps));
            }else{
                //外卖--设置配送方式
                viewHolder.distributionTv.setText(context.getString(R.string.pingtai_ps));
            }
        }

        // Glide loads the logo asynchronously into the row; the same drawable serves as
        // placeholder and error image, and CenterCrop runs before the round transform so the
        // corners are rounded on the cropped bitmap.
        Glide.with(context)
                .load(msgBean.getShoplogo())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform( new CenterCrop(context),new GlideRoundTransform(context) )
                .crossFade()
                .into(viewHolder.shopImv);

        List<OrderListBean.MsgBean.ButtonsBean> operationList = msgBean.getButtons();
        // A recycled row still holds the previous order's buttons, so they are removed first;
        // without this the buttons of each reuse would pile up.
        viewHolder.operationMyfl.removeAllViews();
        // One button per ButtonsBean in server order; an empty list leaves the bar empty, and a
        // null list throws NullPointerException.
        for (int i = 0; i < operationList.size(); i++) {
            initFlowLayoutView(viewHolder.operationMyfl,operationList.get(i),msgBean);
        }
        return convertView;
    }

    /**
     * Builds one fixed-size TextView button for an operation, styles it by operation style and
     * theme, adds it to the flow layout and attaches a click handler that dispatches on the
     * operation's dotype.
     */
    private void initFlowLayoutView(MyFlowLayout myFlowLayout, final OrderListBean.MsgBean.ButtonsBean operation, final OrderListBean.MsgBean msgBean) {
        // 为每个操作生成一个按钮加入 flowLayout
        LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are left 10, top 7, right 0 and bottom 10 dp, converted to pixels for the
        // current screen density.
        lp.setMargins(DensityUtil.dip2px(context,10),DensityUtil.dip2px(context,7),0,DensityUtil.dip2px(context,10));
        //  marginlift手动设置,待处理
        lp.height=DensityUtil.dip2px(context,30);
        // The fixed 30 dp height and 70 dp width replace the WRAP_CONTENT given above.
        lp.width=DensityUtil.dip2px(context,70);
        TextView tv=new TextView(context);
        tv.setText(operation.getText());
        //在主要样式上进行对按钮的三个样式间的切换
        if(operation.getStyle().equals("1")){
            // Style "1" is black text on the line2 drawable, "2" white text on a filled line3
            // variant, and "3" theme-colored text on a bordered variant; any other style keeps the
            // TextView's default color and no background. getStyle must not be null.
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setBackgroundResource(R.drawable.line2);
        }else if(operation.getStyle().equals("2")){
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));

            // A null colorName and any unknown suffix both fall back to the default line3
            // background.
            if(colorName!=null){
                if(colorName.equals("_green")){
                    tv.setBackgroundResource(R.drawable.line3_green);
                }else if(colorName.equals("_yellow")){
                    tv.setBackgroundResource(R.drawable.line3_yellow);
                }else{
                    tv.setBackgroundResource(R.drawable.line3);
                }
            }else{
                tv.setBackgroundResource(R.drawable.line3);
            }

        }else if(operation.getStyle().equals("3")){
            // The text uses the same theme color string as the status text, so it must parse here
            // as well.
            tv.setTextColor(Color.parseColor(color));
            if(colorName!=null){
                if(colorName.equals("_green")){
                    tv.setBackgroundResource(R.drawable.order_border_green);
                }else if(colorName.equals("_yellow")){
                    tv.setBackgroundResource(R.drawable.order_border_yellow);
                }else{
                    tv.setBackgroundResource(R.drawable.order_border_normal);
                }
            }else{
                tv.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        // Size is in sp, the unit setTextSize(float) uses.
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        myFlowLayout.addView(tv);

        // The listener captures this operation and this order through the final parameters, so a
        // click always acts on the order the button was built for, even after the row is recycled.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("点击3aaa","xxxxxxxxxxxxxxxxxx");
                Message message = new Message();
                // Clearing the shared bundle and making a new intent keep extras from an earlier
                // click out of this one.
                bundle.clear();
                intent = new Intent();
                String orderid = msgBean.getId();
                Log.e("获取到了订单列表的getDotype()","订单列表的getDotype()为:"+operation.getDotype());
                // Switch on a String: a null dotype throws NullPointerException, and values
                // outside "1" to "8" do nothing.
                switch (operation.getDotype()){
                    case "1"://再来一单功能
                        //通过跳转里面实现   不需要去链接接口
                        if ("100".equals(msgBean.getShoptype())){//订座
                            // Shop type "100" opens RunActivity3 with lower-case keys shopid and
                            // shoptype and an empty flag; every other shop type opens
                            // ShopGoodListActivity with camel-case keys shopId and shopType, so
                            // the keys depend on the target screen.
                            intent.putExtra("shopid", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shoptype", msgBean.getShoptype());
                            intent.putExtra("flag", "");
                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                        }else{//点菜
                            intent.putExtra("shopId", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shopType", msgBean.getShoptype());
                            intent.putExtra("shopLogo", msgBean.getShoplogo());
                            // Goodlistmodule "0" picks the "single" list layout and any other
                            // value "even"; it must not be null.
                            if (msgBean.getGoodlistmodule().equals("0")){
                                intent.putExtra("type", "single");
                            }else{
                                intent.putExtra("type", "even");
                            }
                            intent.setClass(context, ShopGoodListActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case "2"://取消订单（付款前）
                        //通过handler.sendMessage传值到所在activity处理
                        Log.e("点击了订单","xxxxxxxxxxxxxxxxxx");
                        // Cases 2, 6 and 8 all use what = 6, so the host tells them apart by the
                        // "operation" string: closeorder, sureorder or delorder, each with the
                        // order id and a title string.
                        message.what= 6;
                        bundle.putString("operation","closeorder");
                        bundle.putString("title",context.getString(R.string.canale_order));
                        bundle.putString("orderid",msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "3"://退款（付款后）
                        //跳转到退款界面    不需要去链接接口
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", msgBean.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "4"://立即付款
                        // Payment is opened in "order" mode with an empty waitpay_cost, plus the
                        // shop name and id.
                        intent.putExtra("orderid", msgBean.getId());
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", msgBean.getShopname());
                        intent.putExtra("shopid", msgBean.getShopid());
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5"://退款详情
                        //跳转到退款详情界面
                        intent.putExtra("orderid",msgBean.getId());
                        // Only the order id is passed; the refund detail screen works from that.
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6"://确认收货（完成评价）
                        //通过handler.sendMessage传值到所在activity处理
                        message.what= 6;
                        bundle.putString("operation","sureorder");
                        bundle.putString("title",context.getString(R.string.sure_shoufood));
                        bundle.putString("orderid",msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "7"://评价
                        intent.putExtra("orderid",orderid);
                        // The rating screen needs only the order id.
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8"://删除订单
                        //通过handler.sendMessage传值到所在activity处理
                        message.what= 6;
                        bundle.putString("operation","delorder");
                        bundle.putString("title",context.getString(R.string.delete_order));
                        bundle.putString("orderid",msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Holds the row's child views so getView looks each one up only once, when the row is
     * inflated.
     */
    class ViewHolder {
        private TextView nameTv,statusTv,moneyTv,dateTv,distributionTv;
        private ImageView shopImv;
        private MyFlowLayout operationMyfl;//操作按钮父布局
        private TextView tv_goodinfo;
    }
}
