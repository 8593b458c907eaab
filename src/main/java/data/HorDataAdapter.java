/*
 * Adapter for a horizontal list of AdvBean names. The position stored in mSelect is drawn with a
 * visible underline and 18sp text, and every other position hides the underline and uses 15sp.
 * changeSelected moves the selection and redraws, setData swaps the list and redraws, and setList
 * swaps the list without redrawing. The constructor reads "color" and "colorName" from the private
 * "colors" SharedPreferences into static fields that all instances share.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AdvBean;

import com.ixnedor.yh.R;

import java.util.List;

public class HorDataAdapter extends BaseAdapter{
		private List<AdvBean> listbean;
		private Context c;
		/**
		 * Starts at 0, so the first item shows as selected before any call to changeSelected.
		 */
		int mSelect = 0; //选中项
		/**
		 * Static, so each new adapter overwrites the value that every instance and other class
		 * sees.
		 */
		public static String color="#ff6e6e";
		public static String colorName="";
		public SharedPreferences colorPreferences=null;
		public static final class Holder{
			TextView tv1;
			View view_line;
		}
		//刷新东西
		public void changeSelected(int positon) { 
		      // An unchanged position returns early, which avoids redrawing the whole list.
		      if (positon != mSelect) { 
		          mSelect = positon; 
		          notifyDataSetChanged(); 
		      } 
		  } 
	 public HorDataAdapter(Context context, List<AdvBean> data) {
		 c=context;
		 listbean=data;
		 colorPreferences = context.getSharedPreferences("colors",context.MODE_PRIVATE);
			color =  colorPreferences.getString("color", "#ff6e6e");
		 colorName=colorPreferences.getString("colorName", "");
	}
	 public List<AdvBean> getList() {
		 return listbean;
	 }
	 public void setList(List<AdvBean> data) {
	     this.listbean = data;
	 }
	 public void setData( List<AdvBean> data){
		 this.listbean = data;
		 notifyDataSetChanged();
	 }
	@Override
	public int getCount() {
		return listbean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Unlike getItem, which returns null, this returns the position itself as the id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder h;
		if (convertView == null) {
			h = new Holder();
			
			convertView = LayoutInflater.from(c).inflate(R.layout.item_pin_hor, null);
			h.tv1 = (TextView) convertView.findViewById(R.id.tv_video_sort);
			h.view_line=convertView.findViewById(R.id.view_line);
			convertView.setTag(h);
		} else {
			h=(Holder)convertView.getTag();
		}
		h.tv1.setText(listbean.get(position).GetName());
		// Both branches set the underline visibility and the text size, because recycled views
		// keep the previous row's state.
		if(mSelect == position){
			h.view_line.setVisibility(View.VISIBLE);
			h.tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}else{
			h.view_line.setVisibility(View.GONE);
			h.tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		
		// The cast assumes that view_line sits inside a RelativeLayout; any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams linearParams =  (RelativeLayout.LayoutParams) h.view_line.getLayoutParams(); //取控件view_line当前的布局参数
		RelativeLayout.LayoutParams linearParams1 =  (RelativeLayout.LayoutParams)h.tv1.getLayoutParams(); //取控件textView当前的布局参数
		// measure(0, 0) passes UNSPECIFIED specs, which gives the text's natural width at the size
		// set above, so the selected 18sp label yields a wider underline than it would at 15sp.
		h.tv1.measure(0, 0);
		linearParams.width = h.tv1.getMeasuredWidth();// 线宽设为文字宽度
		h.view_line.setLayoutParams(linearParams); //使设置好的布局参数应用到控件view_line上
		return convertView;
	}

}
