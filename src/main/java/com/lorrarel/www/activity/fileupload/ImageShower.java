package com.lorrarel.www.activity.fileupload;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.BaseActivity;
import com.lorrarel.www.util.fileupload.Bimp;

/**
 * 查看大图
 * Pages through Bimp.tempReadBitmap, which the caller rebuilds just before starting this screen;
 * getThumbnailPath() of each entry holds the full-size picture URL. Opens at the int extra
 * "poistion" (spelled so by every caller); a tap on the picture closes the screen.
 */
public class ImageShower extends BaseActivity {

	private ViewPager viewPager;
	private int poistion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		// Without the extra, the pager opens at the first picture.
		poistion = getIntent().getIntExtra("poistion", 0);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ImagePagerAdapter());
		// Set after setAdapter so the pager has pages to move to.
		viewPager.setCurrentItem(poistion);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Read from the shared list on every call, not copied when the screen opens.
			return Bimp.tempReadBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key that instantiateItem returns is the ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImageShower.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Loads the full-size picture; Glide.with ties the request to this activity.
			Glide.with(ImageShower.this).load(Bimp.tempReadBitmap.get(position).getThumbnailPath()).into(iv);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
