/*
 * Shows the place-order screen for the shop named in the intent, puts that name in the header and
 * finishes when the header's left image is tapped.
 */
package com.ixnedor.yh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PlaceOrderActivity extends BaseActivity {
	private Intent intent = new Intent();
	private View top;

	private String shopId = "";
	private String shopName = "";
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_place_order);
		// getStringExtra returns null for an absent extra, replacing the empty defaults.
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		initView();
		setHeadView();
	}
	
	private void initView(){
		top = findViewById(R.id.top);
	}
	
	private void setHeadView(){
		setHeaderTitle(top, shopName);
		setHeaderLeftImage(top, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
