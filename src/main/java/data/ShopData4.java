/*
 * Binds a list of ShopBean records to ListView rows, one shop per row, and reuses inflated rows
 * through a MyHolder kept in each row's tag. For each row, getView shows the delivery and pickup
 * badges when their image paths are non-empty, switches the status views by the shop's open type,
 * and fills the rating, sales, distance, address and fee texts. It then rebuilds a strip of hot
 * goods from the shop's goods list. Every image loads through the application's imageLoader with
 * the options from getDefaultOptions. The width fixed in the constructor sizes each hot-good
 * image, and setData swaps the list and redraws.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ShopBean;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import util.DensityUtil;

public class ShopData4 extends BaseAdapter {


    private DecimalFormat decimalFormat = new DecimalFormat("0"); //格式化小数
    /**
     * Cast from the application context passed to a constructor; getView uses it for imageLoader,
     * ImgUrl and the money sign, and the cast throws ClassCastException if that context is not a
     * MyApp.
     */
    MyApp m;
    Context c;
    List<ShopBean> ls;
    LayoutInflater lf;
    /**
     * Pixel width, already reduced by 40 dp, from which getView sizes every hot-good image and
     * discount label.
     */
    int width;
    int showdisticnt;
    private ListView listView;

    /**
     * width is taken in pixels and stored minus 40 dp, with the dp value converted through
     * DensityUtil against c.
     */
    public ShopData4(Context context, List<ShopBean> list, Context application, ListView dd, int showdisticnt, int width) {
        m = (MyApp) application;
        c = context;
        ls = list;
        this.width = width - DensityUtil.dip2px(c, 40);
        this.showdisticnt = showdisticnt;
    }

    /**
     * Item images are sized from the screen's width minus a 40 dp margin, as the other constructor
     * does with the width that it is given.
     */
    public ShopData4(Context context, List<ShopBean> list, Context application, ListView dd, int showdisticnt, ListView listView) {
        m = (MyApp) application;
        c = context;
        ls = list;
        this.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(c, 40);
        this.showdisticnt = showdisticnt;
        this.listView = listView;
    }


    /**
     * Stores the given list reference itself and calls notifyDataSetChanged so the ListView
     * rebinds its visible rows; a null list then gives a count of zero.
     */
    public void setData(List<ShopBean> list) {
        ls = list;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        if ("1".equals(ls.get(position).getOutrange())) {
            return true;
        } else {
            return true;
        }
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return ls != null ? ls.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolder holder = null;
        // Each child view is found once per inflated row and kept in the tag, so recycled rows
        // skip the findViewById calls.
        if (convertView == null) {
            holder = new MyHolder();
            // LayoutInflater.from is static, so this call resolves through the class and does not
            // depend on the value of lf.
            convertView = lf.from(c).inflate(R.layout.item_shop5, parent, false);
            holder.ll_lisetView2 = (LinearLayout) convertView.findViewById(R.id.ll_lisetView2);
            holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
            holder.opentype = (TextView) convertView.findViewById(R.id.opentype);
            holder.juli = (TextView) convertView.findViewById(R.id.juli);
            holder.addr = (TextView) convertView.findViewById(R.id.position);
            holder.shopinstro = (TextView) convertView.findViewById(R.id.shopinstro);
            holder.pscost = (TextView) convertView.findViewById(R.id.pscost);
            holder.pscost2 = (TextView) convertView.findViewById(R.id.pscost2);
            holder.llhotgood = (LinearLayout) convertView.findViewById(R.id.ll_hotgood);
            holder.llinear = (LinearLayout) convertView.findViewById(R.id.llinear);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.tv_sellcount = (TextView) convertView.findViewById(R.id.tv_sellcount111);
            holder.line = (LinearLayout) convertView.findViewById(R.id.line);
            holder.line2 = convertView.findViewById(R.id.line2);
            holder.out = (TextView) convertView.findViewById(R.id.out);
            holder.xiuxi = (TextView) convertView.findViewById(R.id.xiuxi);
            holder.yuding = (TextView) convertView.findViewById(R.id.yuding);
            holder.ratingBar = (StarView) convertView.findViewById(R.id.ratingBar);
            holder.im_sendtype = (ImageView) convertView.findViewById(R.id.joint);
            holder.ziti = (ImageView) convertView.findViewById(R.id.ziti);
            holder.im5 = (ImageView) convertView.findViewById(R.id.shopimg);
            holder.main_item_listview = (ListView) convertView.findViewById(R.id.main_item_listview);
            holder.activityscount = (TextView) convertView.findViewById(R.id.activityscount);
            holder.openicon = (ImageView) convertView.findViewById(R.id.openicon);
            holder.forground = convertView.findViewById(R.id.viewceng);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        final ShopBean bb = ls.get(position);
        // Because rows are recycled, both branches must set the visibility; otherwise a badge from
        // a shop bound earlier would stay on this row.
        if (!"".equals(bb.getPsimg())) {
            m.imageLoader.displayImage(m.ImgUrl(bb.getPsimg()), holder.im_sendtype, getDefaultOptions());
            holder.im_sendtype.setVisibility(View.VISIBLE);
        } else {
            holder.im_sendtype.setVisibility(View.GONE);
        }
        // The pickup badge is shown only when the flag is set and ztimg is non-empty; the other
        // two paths hide it.
        if (bb.getIs_show_ztimg()) {
            Log.i("获取到了自取图片", "自取图片为:" + bb.getIs_show_ztimg());
            if (!"".equals(bb.getZtimg())) {
                holder.ziti.setVisibility(View.VISIBLE);
                m.imageLoader.displayImage(m.ImgUrl(bb.getZtimg()), holder.ziti, getDefaultOptions());
            } else {
                holder.ziti.setVisibility(View.GONE);
            }

        } else {
            holder.ziti.setVisibility(View.GONE);
        }
        holder.shopname.setText(bb.getShopName());
        // 通过营业类型判断营业状态
        String checkopen = bb.getOpenType();
        // Open types 0 and 1 show the closed text and 4 shows the sleeping text; for all three,
        // the distance, time, booking and line views are hidden.
        if (checkopen.equals("0") || checkopen.equals("1") || checkopen.equals("4")) {
            if (checkopen.equals("0") || checkopen.equals("1")) {
                holder.xiuxi.setText(c.getString(R.string.already_close_no_yu));
            }
            if (checkopen.equals("4")) {
                holder.xiuxi.setText(c.getString(R.string.sleeping_no_yu));
            }
            holder.xiuxi.setVisibility(View.VISIBLE);
            holder.juli.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.yuding.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        } else {
            // The start time is added only when it is non-empty; otherwise yuding's text is
            // cleared.
            if (checkopen.equals("3")) {
                holder.yuding.setVisibility(View.VISIBLE);
                if (!bb.getStarttime().equals("")) {
                    holder.yuding.setText(c.getString(R.string.yuding) + bb.getstarttime() + c.getString(R.string.start_ps));
                } else {
                    holder.yuding.setText("");
                }
                holder.xiuxi.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.juli.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
            }
            // Type 2 is the only branch that shows distance, time and the line; distance and time
            // are given their text again further down.
            if (checkopen.equals("2")) {
                holder.yuding.setVisibility(View.GONE);
                holder.xiuxi.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.juli.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.juli.setText(bb.getJuLi());
                holder.time.setText(bb.getArrivetime());
            }
        }
        holder.ratingBar.setClick(false);
        String point = bb.getPoint();
        // point must parse as a float: null makes parseFloat throw NullPointerException and other
        // non-numeric text throws NumberFormatException, which fails the whole bind.
        holder.ratingBar.setCurrentChoose(Float.parseFloat(point));
        holder.tv_sellcount.setText(c.getString(R.string.sold) + bb.getSellcount() + c.getString(R.string.single));
        holder.juli.setText(bb.getJuLi());
        holder.addr.setText(bb.getAddress());
        String myvalue = bb.getpscost();
        Log.e("myvalue", myvalue + "myvalue");
        String myvalue2 = "";
        // myvalue2 stays empty unless arrivetime is non-empty and not the literal text "null"; for
        // example, "30" gives "30分钟送达".
        if (!bb.getarrivetime().equals("") && !bb.getarrivetime().equals("null") && !bb.getarrivetime().equals(null)) {
            myvalue2 = bb.getarrivetime() + "分钟送达";
        }

        holder.shopinstro.setText(m.getMoneysign() + bb.getLimitCost());
        // An empty fee shows pscost2 with the free-delivery string; any other value shows pscost
        // as money sign, fee and the distribution-fee string, so "5" is placed between those two.
        if (myvalue.equals("")) {
            holder.pscost.setVisibility(View.GONE);
            holder.pscost2.setVisibility(View.VISIBLE);
            holder.pscost2.setText(c.getString(R.string.free_distribution_fee));
        } else {
            holder.pscost2.setVisibility(View.GONE);
            holder.pscost.setVisibility(View.VISIBLE);
            holder.pscost.setText(m.getMoneysign() + myvalue + c.getString(R.string.distribution_fee));
        }
        // This runs after the open-type branch, so the time text always ends as myvalue2,
        // replacing what type 2 set from getArrivetime.
        holder.time.setText(myvalue2);
        m.imageLoader.displayImage(m.ImgUrl(bb.getShopImg()), holder.im5, getDefaultOptions());
        // Goods added by the previous bind of this recycled row are cleared first; without this,
        // goods from earlier shops would pile up in the strip.
        holder.llhotgood.removeAllViews();
        if (bb.getGoodsinfo().size() == 0) {
            holder.llhotgood.setVisibility(View.GONE);
        } else {
            holder.llhotgood.setVisibility(View.VISIBLE);
        }
        // Every bind inflates a fresh item_hotdata view for each good, because these child views
        // are not recycled.
        for (int n = 0; n < bb.getGoodsinfo().size(); n++) {
            View view = View.inflate(c, R.layout.item_hotdata, null);
            ImageView imggoodimg = (ImageView) view.findViewById(R.id.img_goodimg);
            TextView tvgoodname = (TextView) view.findViewById(R.id.tv_goodname);
            TextView tvgoodcost = (TextView) view.findViewById(R.id.tv_goodcost);
            TextView tvgoodoldcost = (TextView) view.findViewById(R.id.tv_good_oldcost);
            TextView tvzhekou = (TextView) view.findViewById(R.id.tv_zhekou);
            m.imageLoader.displayImage(m.ImgUrl(bb.getGoodsinfo().get(n).getImg()), imggoodimg, getDefaultOptions());
            tvgoodname.setText(bb.getGoodsinfo().get(n).getName());
            // getIs_cx() is turned into text so the compare works whatever type it returns; only
            // "1" shows the discount label and the old price.
            if ("1".equals(bb.getGoodsinfo().get(n).getIs_cx() + "")) {
                tvzhekou.setVisibility(View.VISIBLE);
                tvgoodoldcost.setVisibility(View.VISIBLE);
                tvzhekou.setText(bb.getGoodsinfo().get(n).getZhekou() + c.getString(R.string.lose));
            } else {
                tvgoodoldcost.setVisibility(View.GONE);
                tvzhekou.setVisibility(View.GONE);
            }
            tvgoodcost.setText(m.getMoneysign() + bb.getGoodsinfo().get(n).getCost());
            // The old price text and the strike-through flag are set for every good, even when the
            // view stays hidden because the good is not discounted.
            tvgoodoldcost.setText(m.getMoneysign() + bb.getGoodsinfo().get(n).getOldcost());
            tvgoodoldcost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imggoodimg.getLayoutParams();
            // For example, width 960 gives an image width of 320, then heighta = 320 / 3 = 106 by
            // integer division, so the height is 212, not 213.
            layoutParams.width = width / 3;
            int heighta = layoutParams.width / 3;
            layoutParams.height = heighta * 2;

            imggoodimg.setLayoutParams(layoutParams);

            // The discount label is a third of the image width; with the 320 example above, that
            // is 106.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvzhekou.getLayoutParams();
            layoutParams1.width = layoutParams.width / 3;
            tvzhekou.setLayoutParams(layoutParams1);
            holder.llhotgood.addView(view);
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row; getView keeps it in the row's tag so
     * rebinding needs no lookups.
     */
    public static class MyHolder {
        LinearLayout ll_lisetView2;
        TextView shopname, opentype, juli, addr, shopinstro, time, out, xiuxi, yuding, pscost, pscost2, activityscount;
        TextView tv_sellcount;
        ImageView openicon, im5, im_sendtype, ziti;
        ListView main_item_listview;
        StarView ratingBar;
        View forground, line2;
        ShopBean bb;
        LinearLayout llinear, line, llhotgood;
    }

    /**
     * Builds a new options object on every call. The loading placeholder shows while loading, and
     * defaultshop shows for an empty URI or a failed load. Resetting before loading clears a
     * recycled ImageView so it does not show the previous shop's image.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageForEmptyUri(R.drawable.defaultshop);
        b.showImageOnFail(R.drawable.defaultshop);
        b.showImageOnLoading(R.drawable.bg_jiazai);
        b.resetViewBeforeLoading(true);
        // 激活缓存机制
        b.cacheOnDisk(true);
        b.cacheInMemory(true);
        // EXACTLY_STRETCHED scales the decoded image up or down to the target size; RGB_565 stores
        // two bytes per pixel with no alpha channel, half of ARGB_8888.
        b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        return b.build();
    }
}
