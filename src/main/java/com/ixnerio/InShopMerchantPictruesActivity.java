/*
 * Pages through a shop's photos in a ViewPager, starting at the page given by the position extra
 * and captioning each page with its category name. initData reads the serialized photo list and
 * the start index from the intent. onCreate then posts a code-3 message to its own Handler, which
 * builds one ImageView per photo and stores it on that Shopimg. The Handler then installs a
 * PagerAdapter that adds and removes those stored views.
 */
package com.ixnerio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.Shopimg;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

/**
 * 展示图片的类
 */
public class InShopMerchantPictruesActivity extends Activity {

	private Context context;
	private MyApp m;
	private ImageLoader loader;
	private TextView type;
	private ViewPager viewPager;
	private List<Shopimg> shopimgs;
	/**
	 * Index into shopimgs of the first page shown, taken from the position extra.
	 */
	private int currntPositon=0;
	private android.view.ViewGroup.LayoutParams params;
	private MyAdapter adapter;
	private Handler h;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopimg);
		initData();
		initView();
		// The message sent below is handled after onCreate returns, once the layout and the intent
		// data are in place.
		h=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 3:
					for (int i = 0; i < shopimgs.size(); i++) {
						Shopimg shopimg=shopimgs.get(i);
						ImageView iview=new ImageView(context);
						iview.setLayoutParams(params);
						iview.setScaleType(ImageView.ScaleType.FIT_CENTER);
						loader.displayImage(m.getWebConfig()+shopimg.getImg(), iview);
						// Each view is kept on its Shopimg so the adapter adds and removes the
						// same view for that page.
						shopimg.setImageView(iview);
					
					}
					viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int arg0) {
							
						}
						
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							// arg0 is the index of the leftmost visible page, so the caption
							// follows the page being dragged from or settled on.
							type.setText(shopimgs.get(arg0).getName());
							
						}
						
						@Override
						public void onPageScrollStateChanged(int arg0) {
							
						}
					});
					viewPager.setAdapter(new MyAdapter());
					// Set after the adapter so the pager can jump to the cover's index. The
					// caption is set directly because scrolling may not fire here.
					viewPager.setCurrentItem(currntPositon);
					type.setText(shopimgs.get(currntPositon).getName());
					break;
				default:
					break;
				}
			}
		};
		Message msg=new Message();
		msg.arg1=3;
		h.sendMessage(msg);
	}
	private void initView() {
		type=(TextView) findViewById(R.id.type);
		viewPager=(ViewPager)findViewById(R.id.viewPager);	
	}
	private void initData() {
		context=this;
		m= (MyApp) context.getApplicationContext();
		loader=m.getInstance();
		shopimgs=new ArrayList<Shopimg>();
		params=new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		//滚动事件点击位置
		currntPositon= Integer.valueOf(getIntent().getStringExtra("position")) ;
		//获取商家模块的所有图片的数组
		shopimgs=(List<Shopimg>)getIntent().getExtras().getSerializable("shopimgs");
		Log.e("currentpositon--", shopimgs+"");
		Log.e("shopimags----------", shopimgs.toString());
		
	}
	/**
	 * Pages are the pre-built ImageViews, and each view is also its page's key, which is why
	 * isViewFromObject is an identity check.
	 */
	public class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return shopimgs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored view so instantiateItem can add it again when the page returns.
			container.removeView(shopimgs.get(position).getImageView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(shopimgs.get(position).getImageView());
			return shopimgs.get(position).getImageView();
		}
		
		
	}

}
