/*
 * Shows a list of editable resource rows held in a JSONArray of JSONObjects and writes edits
 * straight back into those objects. The layout set by setLayout picks both the row layout and the
 * holder class that binds its fields. getView sets whether a row can be edited, attaches touch,
 * search-key, focus and click listeners, settles focus, then fills in the values. Touching a field
 * stores its row in index; gaining focus records the field and attaches the one shared watcher,
 * and each text change builds a one-key JSON object from the field's "position,name,value" tag and
 * copies it into row index. The Yongtu field instead opens a shared popup, whose chosen ID goes
 * into the tag and is saved through saveValue, while search-key presses on the name, material and
 * specification fields go to ContactInterface. setList and setLayout must be called before the
 * list shows any rows.
 */
package com.lorrarel.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.FaBuGangCaiDetailHolderView;
import com.lorrarel.www.holderview.FaBuHolder_View;
import com.lorrarel.www.holderview.FaBuJiaoTanCaiDetailHolderView;
import com.lorrarel.www.holderview.FaBuJinShuDetailHolderView;
import com.lorrarel.www.holderview.FaBuKuangShiDetailHolderView;
import com.lorrarel.www.holderview.FaBuMeiTanDetailHolderView;
import com.lorrarel.www.holderview.FaBuShuiLiDetailHolderView;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is itself the focus, click and popup-item listener, so this one instance handles the
 * fields of every row.
 */
public class FaBuResAdapter extends ParentAdpater implements
		View.OnFocusChangeListener, View.OnClickListener,
		ICustomCallBack.onListViewItemClickListener{
	/**
	 * These are layout resource IDs. getView uses the value given to setLayout both to inflate
	 * each row and to choose which holder class binds that row's fields.
	 */
	public static final int GANGCAI = R.layout.fabu_gangcai_res_item_layout;
	public static final int JIAOTAN = R.layout.fabu_jiaotan_res_item_layout;
	public static final int JINSHU = R.layout.fabu_jinshu_res_item_layout;
	public static final int MEITAN = R.layout.fabu_meitan_res_item_layout;
	public static final int SHUILI = R.layout.fabu_shuili_res_item_layout;
	public static final int KUANGSHI = R.layout.fabu_kuangshi_res_item_layout;

	/**
	 * This is the most recently bound holder. getView reassigns it on every call, so it only has
	 * meaning during that call.
	 */
	FaBuHolder_View holder = null;
	private static FaBuResAdapter adapter = null;
	/**
	 * Holds the row position of the field the user last touched, set on ACTION_UP in initTouch,
	 * and is -1 until the first touch. The text watcher writes into this row, and initClearFouchs
	 * uses it to decide which row may get focus back.
	 */
	private int index = -1;
	private JSONArray list;
	private int layoutID;
	private String type = null;
	private String key = null;
	/**
	 * Sets the default editability for existing rows; rows whose SaleDetailID is "-1" are editable
	 * regardless.
	 */
	private boolean canEdit = true;
	private Context cxt;
	/**
	 * One popup and one single-choice adapter serve every row; popListener reloads the adapter
	 * each time a Yongtu field is clicked.
	 */
	protected SpinerPopWindow mSpinerPopWindow;
	protected SpinerPopBaseAdpater popadapter;
	private static final String TAG = "FaBuResAdapter";
	/**
	 * These flags are passed as the first argument of ContactInterface.callBack, so the receiver
	 * can tell which field's search key was pressed.
	 */
	private static final String PINMING = "1";
	private static final String CAIZHI = "2";
	private static final String GUIGE = "3";

	/**
	 * Builds the shared popup once and registers this adapter as its item listener, so
	 * onListViewItemClick receives the user's choice.
	 */
	public FaBuResAdapter(Context cxt) {
		super(cxt);
		this.cxt = cxt;
		mSpinerPopWindow = new SpinerPopWindow(cxt);
		mSpinerPopWindow.setOnListViewListListener(this);
		popadapter = new SpinerPopSingleAdpater(cxt);
		popadapter.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
		cu = CommonUtils.newInstance(cxt);
	}

	@Override
	public int getCount() {
		// setList must have been called first, because list is null until then.
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// Stays null when list.get throws JSONException, for example for a position outside the
		// array.
		Object object = null;
		try {
			object = list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// Each element must be a JSONObject; any other element makes this cast throw.
			final JSONObject map = (JSONObject) list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(cxt).inflate(layoutID, null);
				// layoutID must be one of the six layout constants, because only these branches
				// assign a holder for a newly inflated row.
				if (layoutID == GANGCAI) {

					holder = new FaBuGangCaiDetailHolderView(wu);
				} else if (layoutID == JIAOTAN) {
					holder = FaBuJiaoTanCaiDetailHolderView
							.getInstance(wu);

				} else if (layoutID == JINSHU) {

					holder = FaBuJinShuDetailHolderView.getInstance(wu);
				} else if (layoutID == MEITAN) {
					holder = FaBuMeiTanDetailHolderView.getInstance(wu);
				} else if (layoutID == SHUILI) {

					holder = FaBuShuiLiDetailHolderView.getInstance(wu);
				} else if (layoutID == KUANGSHI) {
					holder = FaBuKuangShiDetailHolderView
							.getInstance(wu);
				}
				// Binds the holder to the newly inflated views before the holder is stored as the
				// view's tag for reuse.
				holder.initWeight(convertView);
				convertView.setTag(holder);
				// 初始化所有不可编辑
				holder.setEnable(false);
			} else {
				holder = (FaBuHolder_View) convertView.getTag();
				// A recycled row is bound again: the shared holders point at the last inflated row.
				holder.initWeight(convertView);
			}
			holder.setTag(position + "");
			// SaleDetailID为-1表示是新增加项时保持可编辑状态
			if (map.getString("SaleDetailID").equals("-1")) {
				holder.setEnable(true);
				holder.setBackGroud(R.drawable.corners_bg_gray_white);
			} else {
				holder.setEnable(canEdit);
				if (!canEdit) {
					holder.setBackGroud(R.drawable.corners_bg_white_white);
				} else {
					holder.setBackGroud(R.drawable.corners_bg_gray_white);
				}
			}
			// The order matters. initFoucus must register this adapter before initClearFouchs
			// runs, because its requestFocus calls reach onFocusChange, which puts the watcher
			// back on the field. setValue runs last, after focus is settled and onFocusChange has
			// taken the watcher off every field that lost focus.
			initTouch(holder, position);
			initEditor(holder);
			initFoucus(holder);
			initClearFouchs(holder, position);
			holder.setValue(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;

	}

	public JSONArray getList() {
		return list;
	}

	/**
	 * Also allocates text with one slot per row. Call this before the adapter is attached, because
	 * getCount reads list.
	 */
	public void setList(JSONArray list) {
		this.list = list;
		text = new String[list.length()];
	}

	/**
	 * Takes effect for rows inflated afterwards; recycled rows keep the holder created for the
	 * layout they were inflated with.
	 */
	public void setLayout(int layoutID) {
		this.layoutID = layoutID;
	}

	private String[] text;

	/**
	 * Wires the keyboard search action of the name, material and specification fields to callBack,
	 * which must be set through setCallBack first or the call fails on a null reference. Each
	 * listener returns true only for IME_ACTION_SEARCH, so other actions keep their default
	 * handling.
	 */
	private void initEditor(final FaBuHolder_View holder) {
		// Captured so the material and specification listeners can pass this row's name field as
		// the anchor argument.
		final TextView resourceName = holder.getResourceName();
		if (holder.getResourceName() != null) {
			holder.getResourceName().setOnEditorActionListener(
					new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								// For the name field, the pressed view is also passed as the
								// anchor.
								callBack.callBack(PINMING, v, v);
								Log.e(TAG, "点击了品名搜索按钮！");
								return true;
							}
							return false;
						}
					});
		}
		if (holder.getMaterial() != null) {
			holder.getMaterial().setOnEditorActionListener(
					new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							String keyword = resourceName.getText().toString();
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								callBack.callBack(CAIZHI, v, resourceName);
								Log.e(TAG, "点击了材质搜索按钮！"+resourceName.getText().toString());
								return true;
							}
							return false;
						}
					});
		}
		if (holder.getSpecification() != null) {
			holder.getSpecification().setOnEditorActionListener(
					new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								callBack.callBack(GUIGE, v, resourceName);
								Log.e(TAG, "点击了规格搜索按钮！");
								return true;
							}
							return false;
						}
					});
		}

	}

	/**
	 * Every present text field gets this adapter as its focus listener, so onFocusChange can move
	 * the shared watcher between fields. Yongtu gets a click listener instead, because its value
	 * comes from the popup. onFocusChange casts to EditText, so only EditText fields may be
	 * registered here.
	 */
	private void initFoucus(final FaBuHolder_View holder) {
		if (holder.getResourceName() != null) {
			holder.getResourceName().setOnFocusChangeListener(this);
		}
		if (holder.getMaterial() != null) {
			holder.getMaterial().setOnFocusChangeListener(this);
		}
		if (holder.getSpecification() != null) {
			holder.getSpecification().setOnFocusChangeListener(this);
		}
		if (holder.getFactory() != null) {
			holder.getFactory().setOnFocusChangeListener(this);
		}
		if (holder.getPrice() != null) {
			holder.getPrice().setOnFocusChangeListener(this);
		}
		if (holder.getNumber() != null) {
			holder.getNumber().setOnFocusChangeListener(this);
		}
		if (holder.getVd() != null) {
			holder.getVd().setOnFocusChangeListener(this);
		}
		if (holder.getAd() != null) {
			holder.getAd().setOnFocusChangeListener(this);
		}
		if (holder.getStd() != null) {
			holder.getStd().setOnFocusChangeListener(this);
		}
		if (holder.getCSR() != null) {
			holder.getCSR().setOnFocusChangeListener(this);
		}
		if (holder.getstrength() != null) {
			holder.getstrength().setOnFocusChangeListener(this);
		}
		if (holder.getXincengWeight() != null) {
			holder.getXincengWeight().setOnFocusChangeListener(this);
		}
		if (holder.getYongtu() != null) {
			holder.getYongtu().setOnClickListener(this);
		}
		if (holder.getFe() != null) {
			holder.getFe().setOnFocusChangeListener(this);
		}
		if (holder.getS() != null) {
			holder.getS().setOnFocusChangeListener(this);
		}
		if (holder.getShipName() != null) {
			holder.getShipName().setOnFocusChangeListener(this);
		}
		if (holder.getSiO2() != null) {
			holder.getSiO2().setOnFocusChangeListener(this);
		}
		if (holder.getH2O() != null) {
			holder.getH2O().setOnFocusChangeListener(this);
		}
		if (holder.getP() != null) {
			holder.getP().setOnFocusChangeListener(this);
		}
		if (holder.getAL2O3() != null) {
			holder.getAL2O3().setOnFocusChangeListener(this);
		}
		if (holder.getRemark() != null){
			holder.getRemark().setOnFocusChangeListener(this);
		}

	}

	/**
	 * Records the row of whichever field is touched. Each listener returns false, so the touch
	 * still reaches the EditText and focuses it as usual. Because position is captured at each
	 * bind, a recycled view reports the row it currently shows.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initTouch(final FaBuHolder_View holder, final int position) {
		if (holder.getResourceName() != null) {
			holder.getResourceName().setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								index = position;
							}
							return false;
						}
					});
		}
		if (holder.getMaterial() != null) {
			holder.getMaterial().setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								index = position;
							}
							return false;
						}
					});
		}
		if (holder.getSpecification() != null) {
			holder.getSpecification().setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								index = position;
							}
							return false;
						}
					});
		}
		if (holder.getFactory() != null) {
			holder.getFactory().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getPrice() != null) {
			holder.getPrice().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getNumber() != null) {
			holder.getNumber().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getVd() != null) {
			holder.getVd().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getAd() != null) {
			holder.getAd().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getStd() != null) {
			holder.getStd().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getCSR() != null) {
			holder.getCSR().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getstrength() != null) {
			holder.getstrength().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getXincengWeight() != null) {
			holder.getXincengWeight().setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								index = position;
							}
							return false;
						}
					});
		}
		if (holder.getFe() != null) {
			holder.getFe().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getSiO2() != null) {
			holder.getSiO2().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getAL2O3() != null) {
			holder.getAL2O3().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getP() != null) {
			holder.getP().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getS() != null) {
			holder.getS().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getH2O() != null) {
			holder.getH2O().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getShipName() != null) {
			holder.getShipName().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}
		if (holder.getRemark() != null) {
			holder.getRemark().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
		}

	}

	/**
	 * Clears focus from every field of the rebound row, so focus does not stay on a recycled view
	 * that now shows another row. It then gives focus back to the one field that last had it, but
	 * only when this row is the one last touched. The match compares view identity, so focus
	 * returns only when the same EditText is bound to the same position again.
	 */
	private void initClearFouchs(final FaBuHolder_View holder,
			final int position) {
		// Read once, before any clearFocus or requestFocus below, because those calls fire
		// onFocusChange and a requestFocus reassigns hasFoucusTv. clearFocus also takes the
		// watcher off a focused field, and requestFocus puts it back.
		final TextView focused = hasFoucusTv;
		if (holder.getResourceName() != null) {
			holder.getResourceName().clearFocus();
			// Example: index is 2 and row 2's price field last had focus. Binding row 2 restores
			// focus to that price field, while binding row 5 leaves all of its fields cleared.
			if (index != -1)
				if (index == position && holder.getResourceName() == focused) {
					holder.getResourceName().requestFocus();
				}
		}
		if (holder.getMaterial() != null) {
			holder.getMaterial().clearFocus();
			if (index != -1)
				if (index == position && holder.getMaterial() == focused)
					holder.getMaterial().requestFocus();
		}
		if (holder.getSpecification() != null) {
			holder.getSpecification().clearFocus();
			if (index != -1)
				if (index == position && holder.getSpecification() == focused)
					holder.getSpecification().requestFocus();
		}
		if (holder.getFactory() != null) {
			holder.getFactory().clearFocus();
			if (index != -1)
				if (index == position && holder.getFactory() == focused)
					holder.getFactory().requestFocus();
		}
		if (holder.getPrice() != null) {
			holder.getPrice().clearFocus();
			if (index != -1)
				if (index == position && holder.getPrice() == focused)
					holder.getPrice().requestFocus();
		}
		if (holder.getNumber() != null) {
			holder.getNumber().clearFocus();
			if (index != -1)
				if (index == position && holder.getNumber() == focused)
					holder.getNumber().requestFocus();
		}
		if (holder.getVd() != null) {
			holder.getVd().clearFocus();
			if (index != -1)
				if (index == position && holder.getVd() == focused)
					holder.getVd().requestFocus();
		}
		if (holder.getAd() != null) {
			holder.getAd().clearFocus();
			if (index != -1)
				if (index == position && holder.getAd() == focused)
					holder.getAd().requestFocus();
		}
		if (holder.getStd() != null) {
			holder.getStd().clearFocus();
			if (index != -1)
				if (index == position && holder.getStd() == focused)
					holder.getStd().requestFocus();
		}
		if (holder.getCSR() != null) {
			holder.getCSR().clearFocus();
			if (index != -1)
				if (index == position && holder.getCSR() == focused)
					holder.getCSR().requestFocus();
		}
		if (holder.getstrength() != null) {
			holder.getstrength().clearFocus();
			if (index != -1)
				if (index == position && holder.getstrength() == focused)
					holder.getstrength().requestFocus();
		}
		if (holder.getFe() != null) {
			holder.getFe().clearFocus();
			if (index != -1)
				if (index == position && holder.getFe() == focused)
					holder.getFe().requestFocus();
		}
		if (holder.getXincengWeight() != null) {
			holder.getXincengWeight().clearFocus();
			if (index != -1)
				if (index == position && holder.getXincengWeight() == focused)
					holder.getXincengWeight().requestFocus();
		}
		if (holder.getSiO2() != null) {
			holder.getSiO2().clearFocus();
			if (index != -1)
				if (index == position && holder.getSiO2() == focused)
					holder.getSiO2().requestFocus();
		}
		if (holder.getAL2O3() != null) {
			holder.getAL2O3().clearFocus();
			if (index != -1)
				if (index == position && holder.getAL2O3() == focused)
					holder.getAL2O3().requestFocus();
		}
		if (holder.getP() != null) {
			holder.getP().clearFocus();
			if (index != -1)
				if (index == position && holder.getP() == focused)
					holder.getP().requestFocus();
		}
		if (holder.getS() != null) {
			holder.getS().clearFocus();
			if (index != -1)
				if (index == position && holder.getS() == focused)
					holder.getS().requestFocus();
		}
		if (holder.getH2O() != null) {
			holder.getH2O().clearFocus();
			if (index != -1)
				if (index == position && holder.getH2O() == focused)
					holder.getH2O().requestFocus();
		}
		if (holder.getShipName() != null) {
			holder.getShipName().clearFocus();
			if (index != -1)
				if (index == position && holder.getShipName() == focused)
					holder.getShipName().requestFocus();
		}
		if (holder.getRemark() != null) {
			holder.getRemark().clearFocus();
			if (index != -1)
				if (index == position && holder.getRemark() == focused)
					holder.getRemark().requestFocus();
		}

	}

	/**
	 * Merges the fields of a one-key JSON object into the row named by its position string. The
	 * map is expected to hold one entry; with several, only the entry iterated last counts,
	 * because the loop overwrites both variables.
	 */
	private void saveValue(HashMap<JSONObject, String> map) {
		try {
			int position = -1;
			JSONObject json = null;
			JSONObject json_value = null;
			for(Map.Entry<JSONObject, String> entry:map.entrySet()){
				json_value = entry.getKey();
				position = Integer.parseInt(entry.getValue());
			}
			if (position != -1) {
				// Each key of json_value overwrites the same key in the row object, which is
				// edited in place. For example, {"yongtu":"5"} with "3" sets row 3's yongtu to
				// "5".
				json = list.getJSONObject(position);
				Iterator<String> it = json_value.keys();
				while(it.hasNext()){
					String key = it.next();
					json.put(key, json_value.get(key));
				}
			}
			list.put(position, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns one field into a one-key JSON object whose key comes from the middle part of the
	 * field's tag. The tag must read "position,name,value" (at least two parts, three for Yongtu).
	 * Line breaks are removed from the text. Price, Number, Fe, SiO2, AL2O3, P, S and H2O are
	 * stored as typed; the other text fields go through wu.encodeString2Base2. A name that matches
	 * no branch yields an empty object, so nothing is written.
	 */
	private JSONObject createJson(TextView et_target, String flag)
			throws UnsupportedEncodingException, JSONException {
		JSONObject json = new JSONObject();
		// Concatenating with "" turns a null tag into the string "null", which has no second part,
		// so filterTag then throws an index error.
		String tag =  et_target.getTag() + "";
		tag = filterTag(tag, flag);
		if (tag.equals("ResourceName")) {
			json.put("ResourceName", wu.encodeString2Base2((et_target
					.getText().toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("Material")) {
			json.put("Material", wu.encodeString2Base2((et_target
					.getText().toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("Specification")) {
			json.put("Specification", wu.encodeString2Base2((et_target
					.getText().toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("Factory")) {
			json.put("Factory", wu.encodeString2Base2((et_target
					.getText().toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("Price")) {
			// Example: tag "2,Price,0" with text "12\n5" gives {"Price":"125"}.
			json.put("Price", (et_target
					.getText().toString()).replaceAll("\r|\n", ""));
		} else if (tag.equals("Number")) {
			json.put("Number", (et_target
					.getText().toString()).replaceAll("\r|\n", ""));
		} else if (tag.equals("Vd")) {
			json.put("Vd", wu.encodeString2Base2((et_target.getText()
					.toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("Ad")) {
			json.put("Ad", wu.encodeString2Base2((et_target.getText()
					.toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("Std")) {
			json.put("Std", wu.encodeString2Base2((et_target.getText()
					.toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("CSR")) {
			json.put("CSR", wu.encodeString2Base2((et_target.getText()
					.toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("strength")) {
			json.put("strength", wu.encodeString2Base2((et_target
					.getText().toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("xincengWeight")) {
			json.put("xincengWeight", wu.encodeString2Base2((et_target
					.getText().toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("Yongtu")) {
			// Yongtu stores the option ID kept in the third tag part, not the shown text, under
			// the lowercase key "yongtu". onListViewItemClick updates that part before calling
			// here, so tag "3,Yongtu,5" gives {"yongtu":"5"}.
			json.put("yongtu", filterTag(((et_target.getTag().toString())
					.replaceAll("\r|\n", "")), "value"));
		} else if (tag.equals("Fe")) {
			json.put("Fe", (et_target.getText().toString()).replaceAll("\r|\n",
					""));
		} else if (tag.equals("SiO2")) {
			json.put("SiO2", (et_target.getText().toString()).replaceAll(
					"\r|\n", ""));
		} else if (tag.equals("AL2O3")) {
			json.put("AL2O3", (et_target.getText().toString()).replaceAll(
					"\r|\n", ""));
		} else if (tag.equals("P")) {
			json.put("P", (et_target.getText().toString()).replaceAll("\r|\n",
					""));
		} else if (tag.equals("S")) {
			json.put("S", (et_target.getText().toString()).replaceAll("\r|\n",
					""));
		} else if (tag.equals("H2O")) {
			json.put("H2O",
					(et_target.getText().toString()).replaceAll("\r|\n", ""));
		} else if (tag.equals("ShipName")) {
			json.put("ShipName", wu.encodeString2Base2((et_target
					.getText().toString()).replaceAll("\r|\n", "")));
		} else if (tag.equals("ReMark")) {
			json.put("ReMark", wu.encodeString2Base2((et_target
					.getText().toString()).replaceAll("\r|\n", "")));
		}
		return json;
	}

	/**
	 * @param tagStr
	 *            tag字符串
	 * @param flag
	 *            过滤标记，用来指定过滤什么信息
	 * @return 根据标记返回指定的指定信息，如标记为positon则返回位置信息
	 */
	private String filterTag(String tagStr, String flag) {
		// Splits on commas and picks a part by flag: "position" gives part 0, "name" part 1 and
		// "value" part 2. Any other flag returns null, and a tag with too few parts throws
		// ArrayIndexOutOfBoundsException. For example, "4,Yongtu,7" with "value" gives "7".
		String[] strs = tagStr.split(",");
		String tag = null;
		if (flag.equals("position")) {
			tag = strs[0];
		} else if (flag.equals("name")) {
			tag = strs[1];
		} else if (flag.equals("value")) {
			tag = strs[2];
		}
		return tag;
	}

	/**
	 * Casts to EditText, so this listener must only be set on EditText fields.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 获得焦点时添加输入监听，失去焦点时移除
		EditText et = (EditText) v;
		// One watcher instance serves every field. It is created on the first focus change and
		// finds its field through hasFoucusTv, not through its own arguments.
		if (mWatcher == null) {
			mWatcher = new myWatcher();
		}
		if (hasFocus) {
			// afterTextChanged reads this field to know which view changed, and initClearFouchs
			// reads it to restore focus.
			hasFoucusTv = et;
			et.addTextChangedListener(mWatcher);
		} else {
			et.removeTextChangedListener(mWatcher);
		}
	}

	/**
	 * Holds the text field that most recently gained focus, and keeps that value after the field
	 * loses focus.
	 */
	private TextView hasFoucusTv;
	private myWatcher mWatcher;
	private CommonUtils cu;

	/**
	 * Writes each edit of the focused field into the row object at index, so the JSONArray follows
	 * the typed text without a separate save step.
	 */
	class myWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Rebuilt on every change. For example, typing "30" into a field tagged
				// "1,Number,0" while index is 1 gives {"Number":"30"}, and each entry cu.json2Map
				// makes from it is put into row 1.
				JSONObject json = createJson(hasFoucusTv, "name");
				Map<String, String> map = cu.json2Map(json);
				for(Map.Entry<String, String> entry:map.entrySet()){
					// While index is still -1 because no field has been touched, getJSONObject
					// throws JSONException. It is caught below, so that edit is not stored.
					list.getJSONObject(index).put(entry.getKey(), entry.getValue());
				}
				Log.e("FaBuResAdapter", json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only the Yongtu field registers this listener (in initFoucus), so every click opens the
	 * options built from Constant.yongtu_map.
	 */
	@Override
	public void onClick(View v) {
		try {
			Log.e("FaBuResAdapter",v.getTag()+"");
			popListener(v, cu.map2JsonArr(Constant.yongtu_map));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the shared adapter with the given options each time. onListViewItemClick reads the
	 * key "value" back as the text to show in the field.
	 */
	private void popListener(final View v, JSONArray value) {
		popadapter.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
		popadapter.setList(value);
		popadapter.setKey("value");
		mSpinerPopWindow.setAdatper(popadapter);
		popadapter.notifyDataSetChanged();
		initSpinerPopWindow((TextView) v);
	}

	/**
	 * Sizes the popup to the width of the clicked view's parent, which must be a ViewGroup, and
	 * shows it as a drop-down anchored at v with zero offsets.
	 */
	private void initSpinerPopWindow(TextView v) {
		mSpinerPopWindow.setTargetView(v);
		mSpinerPopWindow.setWidth(((ViewGroup) v.getParent()).getWidth());
		mSpinerPopWindow.showAsDropDown(v, 0, 0);
	}

	/**
	 * Receives the option picked in the shared popup. view is cast to TextView and its tag is
	 * parsed as "position,name,ID". data needs the adapter's key ("value") and an "ID" entry, or
	 * getString throws and the choice is not saved.
	 */
	@Override
	public void onListViewItemClick(View view, Object data, int position) {
		JSONObject json = (JSONObject) data;
		try {
			// position,name,ID
			String[] tag = view.getTag().toString().split(",");
			((TextView) view).setText(json.getString(popadapter.getKey()));
			Log.e(TAG, "修改前:"+view.getTag());
			// The tag must be rewritten before createJson, because createJson reads the Yongtu
			// value from the third tag part. Example: tag "3,Yongtu,0" and a pick with ID "5"
			// become "3,Yongtu,5", and saveValue then sets row 3's yongtu to "5".
			view.setTag(tag[0]+","+tag[1]+","+json.getString("ID"));
			Log.e(TAG, "修改后："+view.getTag());
			HashMap<JSONObject, String> map = new HashMap<JSONObject, String>();
			map.put(createJson((TextView) view,"name"), filterTag(view.getTag()+"", "position"));
			saveValue(map);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * getView reads this flag, so the change shows only on rows bound afterwards; rows with
	 * SaleDetailID "-1" stay editable either way.
	 */
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	private ContactInterface callBack;

	public void setCallBack(ContactInterface callBack) {
		this.callBack = callBack;
	}

	/**
	 * Receives search-key presses. flag is "1", "2" or "3" for the name, material or specification
	 * field, view is the field pressed, and anchor is the same row's name field (the field itself
	 * for flag "1").
	 */
	public interface ContactInterface {
		void callBack(String flag, TextView view, TextView anchor);
	}

}
