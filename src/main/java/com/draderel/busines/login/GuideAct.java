/*
 * Shows a three-page image guide with a row of dot indicators, and leads to the login screen from
 * the last page. findViews builds one dot per entry of imgRes inside the indicator row. init
 * inflates one page per image and attaches the adapter and page listener. onPageSelected then
 * recolors the dots to follow the pager. Both loops run to imgRes.length, so pages, dots and
 * indicator children always have the same count.
 */
package com.draderel.busines.login;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.adapter.GuideAdapter;
import com.draderel.commonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序第一次启动时的引导界面
 */
public class GuideAct extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private List<RelativeLayout> mPagerDatas;
	private ImageView imageView;
	private int[] imgRes = {R.drawable.guide_1,R.drawable.guide_2,R.drawable.guide_3};
	private ImageView[] imageViews = new ImageView[imgRes.length];
	private TextView konwText;
	private LinearLayout pointLine;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void findViews() {
		mPager = (ViewPager) findViewById(R.id.guide_pager);
		pointLine = (LinearLayout) findViewById(R.id.guid_line_point);
		// 页面指示圆点，第一个为选中状态
		for (int i = 0; i < imgRes.length; i++) {
			View view = new View(context);
			// Each dot is 8dp square, and every dot after the first gets an 8dp left margin, so
			// three dots span 8 + 16 + 16 = 40dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(context, 8),Utils.dp2px(context, 8));
			if (i!=0) {
				params.leftMargin = Utils.dp2px(context, 8);
				view.setBackgroundResource(R.drawable.welcome_indicator_unfocused);
			}else {
				view.setBackgroundResource(R.drawable.welcome_indicator_focused);
			}
			pointLine.addView(view, params);
			
		}
	}
	@Override
	protected void initGetData() {
	}

	@Override
	protected void init() {
		// Uses mPager and context, so findViews must already have run.
		mPagerDatas = new ArrayList<RelativeLayout>();
		for (int i = 0; i < imgRes.length; i++) {
			RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.guide_viewpager, null);
			rl.setBackgroundResource(imgRes[i]);
			// Only the last page, index 2 of 3, reveals the guide_know view and wires it to the
			// login screen.
			if (i==imgRes.length-1) {
				konwText = (TextView) rl.findViewById(R.id.guide_know);
				konwText.setVisibility(View.VISIBLE);
				konwText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switchToActivity(GuideAct.this, LoginAct.class);
						// Finishing takes the guide off the back stack, so Back from the login
						// screen does not return here.
						finish();							
					}
				});
			}
			mPagerDatas.add(rl);
		}
		mPager.setAdapter(new GuideAdapter(mPagerDatas,context));
		mPager.setOnPageChangeListener(this);
	
	}

	@Override
	protected void widgetListener() {

	}

	@Override
	public void onClick(View v) {

		 
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		
	}

	@Override
	public void onPageSelected(int position) {
		
		setImageBackground(position);  
	}

	@Override
	public void addTopbar() {
		baseActLine.setVisibility(View.GONE);
	}
	/**
	 * Assumes pointLine holds exactly imgRes.length dot views in page order. For example,
	 * selecting page 1 focuses the second dot and unfocuses the other two.
	 */
	private void setImageBackground(int selectedItem) {  
        for (int i = 0; i < imgRes.length; i++) {  
        	 View view = pointLine.getChildAt(i);
              if (i == selectedItem) {  
                  view.setBackgroundResource(R.drawable.welcome_indicator_focused);  
              } else {  
                  view.setBackgroundResource(R.drawable.welcome_indicator_unfocused);  
              }  
        }  
  
    }  


}
