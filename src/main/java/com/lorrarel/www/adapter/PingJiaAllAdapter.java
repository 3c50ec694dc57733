/*
 * Binds a JSONArray of evaluation records to rows of pingjia_item_layout in an Android list, and
 * PingJia_Type chooses which rating bars, party name and label each row shows. getView inflates a
 * row once, caches its views in a PingJiaHolderView through initHolder, and then fills them on
 * every bind through initHolderViewValue. That method passes a row's Pics array to initPic, which
 * inflates one thumbnail view per picture and records each PicURL in a per-row list inside the
 * static pingjiaAllList. Tapping a thumbnail hands that row's list to Bimp.tempReadBitmap and
 * opens ImageShower at the tapped index. setData must be called before rows are drawn.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.fileupload.ImageShower;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.DecodeAndEncodeUtil;
import com.lorrarel.www.util.fileupload.Bimp;
import com.lorrarel.www.util.fileupload.ImageItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingJiaAllAdapter extends BaseAdapter {

	/**
	 * Rows to show, set by setData; while it is null, getCount reports 0 and no row is built.
	 */
	private JSONArray datas;
	private LayoutInflater mLayoutInflater;
	private DecodeAndEncodeUtil wu;
	private Context cxt;
	/**
	 * Mode compared with "1" and "2": "2" shows the seller name and the Purches rating, and "1"
	 * shows the buyer name and the four quality ratings; any other value shows the buyer name,
	 * hides neither section and fills no sub-ratings.
	 */
	private String PingJia_Type = "";
	/**
	 * Image list of the row most recently passed to initPic; replaced on each call.
	 */
	private ArrayList<ImageItem> tempList;
    /**
     * One ImageItem list per row, indexed by the row position given to initPic; it is static, so
     * every adapter instance shares it, each constructor call replaces it with an empty list, and
     * the thumbnail click handlers read it to pick the images for ImageShower.
     */
    private static List<ArrayList<ImageItem>> pingjiaAllList;
	public PingJiaAllAdapter(Context cxt,String PingJia_Type) {
		mLayoutInflater = LayoutInflater.from(cxt);
		wu =DecodeAndEncodeUtil.getInstanceWieght();
		this.cxt=cxt;
		this.PingJia_Type=PingJia_Type;
	    pingjiaAllList=new ArrayList<ArrayList<ImageItem>>();
	}

	
	@Override
	public int getCount() {
		int count=0;
		if(datas!=null){
			count= datas.length();
		}
		return count;
	}

	
	@Override
	public Object getItem(int position) {
		JSONObject json=null;
		if(datas!=null){
			try{
				json= datas.getJSONObject(position);
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void setData(JSONArray datas){
		this.datas=datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PingJiaHolderView holderView = null;
		try {
		// The row's JSON is read before any view work, so a JSONException here skips both
		// inflation and binding; the exception is only printed.
		JSONObject json = datas.getJSONObject(position);
		if (convertView == null) {
			convertView  = mLayoutInflater.inflate(R.layout.pingjia_item_layout,null);
			
			holderView = new PingJiaHolderView();
			// Views are looked up and the PingJia_Type sections hidden once per inflated row;
			// recycled rows reuse the holder kept in the view's tag.
			initHolder(convertView,holderView,json);
			convertView.setTag(holderView);
		} else {
			holderView =  (PingJiaHolderView) convertView.getTag();
		}

			// Values are filled on every bind, recycled or not, so each row shows its own record.
			initHolderViewValue(holderView, json,position);
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * 初始化相关图片
	 * @throws JSONException
	 */
	private void initPic(JSONArray pic_arr,PingJiaHolderView holderView,final int poistion)
			throws JSONException {
		// Starts visible and is switched to GONE below only when pic_arr is null.
		holderView.hv_scrollview.setVisibility(View.VISIBLE);
		//先清空
		holderView.ll_picLayout.removeAllViews();
		 tempList =new ArrayList<ImageItem>();
		// Reuses and clears the list already stored at this position; when get throws because no
		// list exists there yet, the new empty list is appended instead. Example: the first binds
		// of positions 0 and 1 both fail the get and append lists at indexes 0 and 1, and a later
		// rebind of position 0 clears and refills the first list.
		try{
			tempList = pingjiaAllList.get(poistion);
			tempList.clear();
		}catch(Exception e){
			pingjiaAllList.add(tempList);
		}

		if (pic_arr == null) {
			holderView.hv_scrollview.setVisibility(View.GONE);
		} else {
                for(int index=0;index<pic_arr.length();index++){
				ImageItem imageItem=new ImageItem();
				JSONObject json = pic_arr.getJSONObject(index);
				LayoutInflater inflater = LayoutInflater.from(cxt);
				View view = inflater.inflate(R.layout.order_pingjia_item,null, false);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
				// Each thumbnail gets wrap-content width, full height and a top margin of 10 dp,
				// converted to pixels by CommonUtils.dip2px.
				lp.setMargins(0, CommonUtils.dip2px(cxt, 10), 0, 0);
				
				// The full-size PicURL goes into the image list for ImageShower, while initPicView
				// loads the smaller ThumbnailURL into the row itself.
				imageItem.setThumbnailPath(json.getString("PicURL"));
				
				tempList.add(imageItem);
				initPicView(view,json,index,poistion);
				// Each view is added at its own index, so the thumbnails keep the order of
				// pic_arr.
				holderView.ll_picLayout.addView(view,index, lp);
			}

			  
		}
	}

	/**
	 * 初始化图片view
	 * @param view
	 * @param json
	 */
	private void initPicView(View view,final JSONObject json,final int index,int poistion)
			throws JSONException {
		ImageView iv = (ImageView) view.findViewById(R.id.img_pingjia);
		final CheckBox cb=(CheckBox)view.findViewById(R.id.cb_check_pic);
		// The check box stays hidden and only carries the row position as its tag, which the click
		// handler reads back.
		cb.setVisibility(View.GONE);
		cb.setTag(poistion);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("编号",cb.getTag()+"");
				Log.e("sss",pingjiaAllList.toString());
				// The tag selects this row's list in pingjiaAllList, and the tapped picture's
				// index within that list is sent as the "poistion" extra.
				Bimp.tempReadBitmap=pingjiaAllList.get(Integer.parseInt(cb.getTag()+""));
				Intent intent=new Intent();
				intent.setClass(cxt, ImageShower.class);
				//将当前的位置传过去
				intent.putExtra("poistion", index);
				cxt.startActivity(intent);
			}
		});
		// Glide loads the thumbnail asynchronously into the ImageView.
		Glide.with(cxt).load(json.getString("ThumbnailURL")).into(iv);
	}
    
	/**初始化holderview值
	 * @param json
	 * @throws JSONException
	 * @throws UnsupportedEncodingException 
	 */
	private void initHolderViewValue(PingJiaHolderView holderView, JSONObject json,int poistion)
			throws JSONException, UnsupportedEncodingException {
		// Optional keys are checked with isNull first, because getString and getLong throw
		// JSONException on a missing key and would abort the rest of the binding.
		if (!json.isNull("Ddid")) {
			holderView.tv_ddid.setText(json.getString("Ddid"));
		}
		
		if (PingJia_Type.equals("2")) {
			if (!json.isNull("SellerShortName")) {
				// Names and the remark are decoded with decode2String, which can throw
				// UnsupportedEncodingException; getView catches it.
				holderView.tv_com.setText(wu.decode2String(json.getString("SellerShortName")));
			}
			holderView.tv_comname.setText("销售方：");
		} else {
			if (!json.isNull("BuyerShortName")) {
				holderView.tv_com.setText(wu.decode2String(json.getString("BuyerShortName")));
			}
			holderView.tv_comname.setText("采购方：");
		}
		// Date has no isNull check, so a record without it throws JSONException, caught in
		// getView, and the ratings, pictures and remark below are then not set.
		holderView.tv_pjtime.setText(json.getString("Date"));

		if (!json.isNull("ManYi")) {
			// Ratings are read as whole numbers and shown as star counts, and a null value resets
			// the bar to 0. Example: ManYi 4 shows four stars.
			holderView.rb_manyidu.setRating(json.getLong("ManYi"));
		} else {
			holderView.rb_manyidu.setRating(0);
		}
		
		if (PingJia_Type.equals("1")) {
			
			if (!json.isNull("Description")) {
				holderView.rb_miaoshu.setRating(json.getLong("Description"));
			} else {
				holderView.rb_miaoshu.setRating(0);
			}
			if (!json.isNull("Service")) {
				holderView.rb_fuwutaidu.setRating(json.getLong("Service"));
			} else {
				holderView.rb_fuwutaidu.setRating(0);
			}
			if (!json.isNull("FaHuoSpeed")) {
				holderView.rb_fahuojishi.setRating(json.getLong("FaHuoSpeed"));
			} else {
				holderView.rb_fahuojishi.setRating(0);
			}
			if (!json.isNull("Quality")) {
				holderView.rb_huowuzhiliang.setRating(json.getLong("Quality"));
			} else {
				holderView.rb_huowuzhiliang.setRating(0);
			}

		} else if (PingJia_Type.equals("2")) {
			if (!json.isNull("Purches")) {
				holderView.rb_zhifuxiaolv.setRating(json.getLong("Purches"));
			} else {
				holderView.rb_zhifuxiaolv.setRating(0);
			}
		}
		
		// A null Pics hides the picture strip; otherwise initPic rebuilds the strip from the
		// array.
		if (json.isNull("Pics")) {
			holderView.hv_scrollview.setVisibility(View.GONE);
		} else {
			holderView.hv_scrollview.setVisibility(View.VISIBLE);
			initPic(json.getJSONArray("Pics"), holderView,poistion);
		}

		if (!json.isNull("Remark")) {
			holderView.et_pjsm.setText(wu.decode2String(json.getString("Remark")));
		}

	}

	/**初始化hodler
	 * @param v
	 * @param holderView
	 * @param json
	 */
	private void initHolder(final View v, PingJiaHolderView holderView,
			JSONObject json) {
		holderView.tv_ddid = (TextView) v.findViewById(R.id.tv_pj_ddid);
		holderView.tv_com = (TextView) v.findViewById(R.id.tv_pj_comname);
		holderView.tv_pjtime = (TextView) v.findViewById(R.id.tv_pj_time);
		holderView.tv_comname = (TextView) v.findViewById(R.id.tv_comname);
		
		holderView.et_pjsm=(EditText)v.findViewById(R.id.et_pjsm);
		holderView.rb_manyidu=(RatingBar)v.findViewById(R.id.rb_manyidu);
		holderView.rb_miaoshu=(RatingBar)v.findViewById(R.id.rb_xiangfudu);
		holderView.rb_fuwutaidu=(RatingBar)v.findViewById(R.id.rb_fuwutaidu);
		holderView.rb_fahuojishi=(RatingBar)v.findViewById(R.id.rb_fahuojishidu);
		holderView.rb_huowuzhiliang=(RatingBar)v.findViewById(R.id.rb_huowuzhiliang);
		holderView.rb_zhifuxiaolv=(RatingBar)v.findViewById(R.id.rb_zhifuxiaolv);
		
		holderView.hv_scrollview=(HorizontalScrollView)v.findViewById(R.id.img_pingjia_layout);
		holderView.ll_picLayout=(LinearLayout) v.findViewById(R.id.img_pingjia_linearlayout);
		
		holderView.ll_zhifuxiaolv=(LinearLayout) v.findViewById(R.id.xiaoshou_layout);
		// The Purches section is made visible first and then hidden for type "1"; for type "2" the
		// quality-ratings section is hidden instead.
		holderView.ll_zhifuxiaolv.setVisibility(View.VISIBLE);
		
		holderView.ll_caigou=(LinearLayout) v.findViewById(R.id.caigou_layout);
		holderView.ll_Comname=(LinearLayout) v.findViewById(R.id.ll_Comname);
		
		if (PingJia_Type.equals("1")) {
			//评价质量
			holderView.ll_zhifuxiaolv.setVisibility(View.GONE);
		} else if (PingJia_Type.equals("2")) {
			//支付效率
			holderView.ll_caigou.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches a row's views so that a recycled row is bound without repeating the findViewById
	 * calls.
	 */
	final class PingJiaHolderView {
		TextView tv_ddid, tv_com, tv_pjtime, tv_comname;
		EditText et_pjsm;
		RatingBar rb_manyidu,rb_miaoshu,rb_fuwutaidu,rb_fahuojishi,rb_huowuzhiliang,rb_zhifuxiaolv;
		HorizontalScrollView hv_scrollview;
		LinearLayout  ll_picLayout,ll_zhifuxiaolv,ll_caigou,ll_Comname;
	}

}
