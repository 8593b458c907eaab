/*
 * Binds a list of string-keyed maps to list rows, one row per map, showing a user name, a time,
 * text content, a star rating that cannot be clicked, and an optional reply block. getView reuses
 * recycled rows through a Holder stored as the view's tag, then reads the map at the row's
 * position. The list is held by reference and read on every getCount and getView call.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.yh.R;

import java.util.List;
import java.util.Map;

import myapp.Mylog;

import myview.StarView;

public class GoodsevaAdapter extends BaseAdapter {
	/**
	 * Rows come from this list by index; "username", "addtime", "content", "replytime" and "point"
	 * are cast to String when read.
	 */
	private List<Map<String, Object>> listbean;
	private Context c;

	public GoodsevaAdapter(Context context, List<Map<String, Object>> data) {
		 this.c=context;
		 listbean=data;
	}
	    public List<Map<String, Object>> getList() {
		 return listbean;
	 }
	 /**
	  * Replaces the list without calling notifyDataSetChanged, so the caller must do that before
	  * the list view redraws.
	  */
	 public void setList(List<Map<String, Object>> data) {
	     this.listbean = data;
	 }
	

	@Override
	public int getCount() {
		return listbean.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every position, so row data is
		// reachable only through getList.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder h;
		// Each branch below sets visibility explicitly, because a recycled row keeps whatever
		// state the previous row left on it.
		if (convertView == null) {
			h = new Holder();
			
			convertView = LayoutInflater.from(c).inflate(R.layout.item_good_evaluate, null);
			
			h.tv1 = (TextView) convertView.findViewById(R.id.name);
			h.tv2=(TextView) convertView.findViewById(R.id.time);
			h.tv3=(TextView) convertView.findViewById(R.id.con);
			h.rb=(StarView)convertView.findViewById(R.id.rb1);
			h.tv_return_message=(TextView)convertView.findViewById(R.id.tv_return_message);
			h.tv_return_time=(TextView)convertView.findViewById(R.id.tv_return_time);
			h.ll_return=(LinearLayout)convertView.findViewById(R.id.ll_return);
			convertView.setTag(h);
		} else {
			h=(Holder)convertView.getTag();
		}
		
		h.tv1.setText((String) listbean.get(position).get("username"));
		h.tv2.setText((String)listbean.get(position).get("addtime"));
		
		// "content" must be present, since calling equals on a missing value throws; an empty
		// string hides the content view, but its text is still set.
		if(listbean.get(position).get("content").equals("")){
			h.tv3.setVisibility(View.GONE);
		}else{
			h.tv3.setVisibility(View.VISIBLE);
		}
		
		h.tv3.setText((String) listbean.get(position).get("content"));
		h.rb.setClick(false);
		// "point" must be a numeric string: "4.5" becomes 4.5f stars, and anything non-numeric
		// makes Float.valueOf throw NumberFormatException.
		h.rb.setCurrentChoose(Float.valueOf((String)listbean.get(position).get("point")));
		Mylog.e("回复", listbean.get(position).get("replycontent")+"reply");
		// The reply block shows only when "replycontent" is neither null nor empty; a null or ""
		// value hides all three reply views.
		if(!"".equals(listbean.get(position).get("replycontent"))&&listbean.get(position).get("replycontent")!=null&&listbean.get(position).get("replycontent")!=""){
			h.ll_return.setVisibility(View.VISIBLE);
			h.tv_return_message.setVisibility(View.VISIBLE);
			h.tv_return_time.setVisibility(View.VISIBLE);
			// The reply text is the shop_replay string resource followed by the value's string
			// form.
			h.tv_return_message.setText(c.getString(R.string.shop_replay)+listbean.get(position).get("replycontent"));
			h.tv_return_time.setText((String) listbean.get(position).get("replytime"));
		}
		else{
			h.ll_return.setVisibility(View.GONE);
			h.tv_return_message.setVisibility(View.GONE);
			h.tv_return_time.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the child views of one inflated row, so findViewById runs only once per row view.
	 */
	public final class Holder {
		TextView tv1,tv2,tv3,tv_return_message,tv_return_time;
		StarView rb;
		LinearLayout ll_return;
	}
}
