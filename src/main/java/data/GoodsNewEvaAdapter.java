/*
 * Fills a ListView with product comments taken from the goods detail data. getView reuses row
 * views through a Holder kept in each view's tag, then sets the avatar, name, time and text. It
 * shows the shop reply block only when a reply exists, rebuilds the row's product-name tags, and
 * binds a three-column photo grid whose taps open ImageActivity at the tapped photo.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.GoodInformationBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.ImageActivity;
import com.ixnedor.yh.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import myview.StarView;
import myview.XCFlowLayout;

import xlgridview.MyGridView;

public class GoodsNewEvaAdapter extends BaseAdapter {
	private Context c;
	private List<GoodInformationBean.MsgBean.CommentBean> listbean;
	/**
	 * Inflater for the name tag views that getView adds to each row.
	 */
	protected LayoutInflater mInflater;
	
	public GoodsNewEvaAdapter(Context c, List<GoodInformationBean.MsgBean.CommentBean> listbean) {
		this.c = c;
		mInflater = LayoutInflater.from(c);
		this.listbean = listbean;
	}
	public List<GoodInformationBean.MsgBean.CommentBean> getList() {
		return listbean;
	}

	/**
	 * Only replaces the reference; the list shows the new data once the caller calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<GoodInformationBean.MsgBean.CommentBean> listbean) {
		this.listbean = listbean;
	}

	@Override
	public int getCount() {
		return listbean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled convertView already carries its Holder in the tag; new rows are inflated and
		// their child views looked up once.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_evaluate, null);
			holder.im_evaluater_icon = (CircleImageView) convertView.findViewById(R.id.im_evaluater_icon);
			holder.ll_return = (LinearLayout) convertView.findViewById(R.id.ll_return);
			
			holder.rb_evaluate_star = (StarView) convertView.findViewById(R.id.rb_evaluate_star);
			holder.tv_evaluater_name = (TextView) convertView.findViewById(R.id.tv_evaluater_name);
			holder.tv_evaluating_gname = (TextView) convertView.findViewById(R.id.tv_evaluating_gname);
			holder.tv_evaluating_time = (TextView) convertView.findViewById(R.id.tv_evaluating_time);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_return_message = (TextView) convertView.findViewById(R.id.tv_return_message);
			holder.tv_return_time = (TextView) convertView.findViewById(R.id.tv_return_time);
			holder.foodname = (XCFlowLayout) convertView.findViewById(R.id.food_name);
			holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The star view is hidden on every row.
		holder.rb_evaluate_star.setVisibility(View.GONE);
		Glide.with(c).load(listbean.get(position).getUserlogo()).placeholder(R.drawable
				.defaultshop).error(R.drawable.defaultshop).fitCenter().crossFade().into(holder.im_evaluater_icon);
		holder.tv_evaluater_name.setText(listbean.get(position).getUsername());
		holder.tv_evaluating_time.setText(listbean.get(position).getAddtime());
		holder.tv_message.setText(listbean.get(position).getContent());

		// Both an empty reply and the literal text "null" count as no reply and hide the reply
		// block.
		if (listbean.get(position).getReplycontent().equals("") ||listbean.get(position).getReplycontent().equals("null")) {
			holder.ll_return.setVisibility(View.GONE);
		} else {
			holder.ll_return.setVisibility(View.VISIBLE);
			holder.tv_return_message.setText(c.getString(R.string.shop_replay)+listbean.get(position).getReplycontent());
			holder.tv_return_time.setText(listbean.get(position).getReplytime());
		}

		// A recycled row still holds the previous comment's tags, so they are cleared before one
		// tag view per name is inflated and added.
		holder.foodname.removeAllViews();
		List<String> goodnames = listbean.get(position).getName();

		for (int i = 0; i<goodnames.size(); i++) {
			TextView view = (TextView) mInflater.inflate(R.layout.item_food_tab, holder.foodname, false);

			view.setText(goodnames.get(i));
			holder.foodname.addView(view);
		}

		NinePictureAdapter adapter = new NinePictureAdapter(c, listbean.get(position).getImglist());
		holder.gridview.setNumColumns(3);
		holder.gridview.setAdapter(adapter);

		// Copied into an ArrayList because the intent extra is passed as an ArrayList of strings;
		// inside the listener, position is the tapped photo's index.
		final List<String> imglist = listbean.get(position).getImglist();
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> ss = new ArrayList<String>();
				for (int i = 0; i < imglist.size(); i++) {
					ss.add(imglist.get(i));
				}
				Intent intent = new Intent(c, ImageActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("imgs", ss);
				c.startActivity(intent);
			}
		});

		return convertView;
	}

	public final class Holder {

		private CircleImageView im_evaluater_icon;
		private LinearLayout ll_return;
		
		private StarView rb_evaluate_star;
		private TextView tv_evaluater_name;
		private TextView tv_evaluating_gname;
		private TextView tv_evaluating_time;
		private TextView tv_message;
		private TextView tv_return_message;
		private TextView tv_return_time;
		private StarView RatingBar02;
		private StarView RatingBar03;
		private TextView total_score;
		private XCFlowLayout foodname;
		private MyGridView gridview;
	}
}
