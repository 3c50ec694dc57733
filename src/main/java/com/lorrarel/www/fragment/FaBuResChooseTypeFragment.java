/*
 * Builds two groups of generated radio buttons, one for the kind of publication and one for the
 * product variety, from the Constant maps. Each current choice is recorded in fragment_bundle, and
 * pressing a publish button opens FaBuResDetailsFragment with that bundle. Each group keeps its
 * checked button in rb_leixing or rb_pm so that a new check can clear the old one, which gives
 * single choice across rows that no RadioGroup ties together. The three buttons differ only in the
 * fabutype value they add.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.ToastUtil;

import java.util.Map;

public class FaBuResChooseTypeFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "FaBuResChooseTypeFragment";
	private LinearLayout ll_pinming_type;
	private LinearLayout ll_fabu_type;
	private Button btn_fabu;
	private Button btn_piliangfabu;
	private Button btn_dabaofabu;

	/**
	 * Holds the detail fragment that initData last opened.
	 */
	private Fragment fragment;

	/**
	 * Created once in onCreate and written by both groups' listeners and by initData; it becomes
	 * the detail fragment's arguments, so every key put here reaches that fragment.
	 */
	private Bundle fragment_bundle;

	public static final String KEY_TYPE = "type";
	public static final String KEY_PINZHONG = "pinzhong";

	/**
	 * setRadion uses these to tell the groups apart, but its listener compares against the
	 * literals 1 and 2, so these values have to stay 1 and 2.
	 */
	private static final int TYPE_LX = 1;
	private static final int TYPE_PM = 2;

	private static final String TYPE_1 = "1";
	private static final String TYPE_2 = "2";
	private static final String TYPE_3 = "3";

	/**
	 * The currently checked button of each group; it stays null until setRadion checks that
	 * group's default.
	 */
	private CompoundButton rb_pm = null;
	private CompoundButton rb_leixing = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment_bundle = new Bundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fabuziyuan_choosetype_layout, null);
		init(view);

		return view;
	}

	private void init(View view) {
		initView(view);

		// PhoneType "2" lays out 5 buttons per row and "1" lays out 2; any other value builds no
		// radio buttons at all.
		if (pu.getProperty("PhoneType").equals("2")) {
			setRadion(ll_pinming_type, 5, Constant.pingming_map, TYPE_PM);
			setRadion(ll_fabu_type, 5, Constant.fabuleixing_map, TYPE_LX);
		} else if (pu.getProperty("PhoneType").equals("1")) {
			setRadion(ll_pinming_type, 2, Constant.pingming_map, TYPE_PM);
			setRadion(ll_fabu_type, 2, Constant.fabuleixing_map, TYPE_LX);
		}

		initValue();

	}

	private void initView(View view) {
		ll_pinming_type = (LinearLayout) view.findViewById(R.id.pinming_type);
		ll_fabu_type = (LinearLayout) view.findViewById(R.id.fabu_type);

		btn_fabu = (Button) view.findViewById(R.id.fabu);
		btn_piliangfabu = (Button) view.findViewById(R.id.fabu_piliang);
		btn_dabaofabu = (Button) view.findViewById(R.id.fabu_dabao);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls the base class setBtn with GONE for all three of its arguments.
		setBtn(View.GONE, View.GONE, View.GONE);
	}

	private void initValue() {
		btn_fabu.setOnClickListener(this);
		btn_piliangfabu.setOnClickListener(this);
		btn_dabaofabu.setOnClickListener(this);

	}

	/**
	 * 按map生成单选按钮，每行countLine个
	 */
	private void setRadion(ViewGroup view, int countLine, Map<String, String> pingming_map, final int Type) {
		// count holds the free slots left in the current row. When it reaches 0, the next entry
		// opens a new horizontal row with weightSum countLine, and each button gets width 0 and
		// weight 1, so it takes 1/countLine of the row. Example: 7 entries with countLine 5 give
		// rows of 5 and 2, and each button in the second row still takes a fifth of the width.
		int count = 0;
		LinearLayout childView = null;
		LinearLayout.LayoutParams lpRb = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// Entries are built in the iteration order of the map that cu.sortMapByKey returns; the
		// key becomes the button's tag and the value becomes its text.
		for (Map.Entry<String, String> entry : cu.sortMapByKey(pingming_map).entrySet()) {
			RadioButton rb = (RadioButton) cu.CreateViewByInflater(R.layout.fabu_radiobutton, null);
			if (count == 0) {
				childView = new LinearLayout(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				childView.setPadding(5, 5, 5, 5);
				childView.setWeightSum(countLine * 1f);
				childView.setOrientation(LinearLayout.HORIZONTAL);
				childView.setGravity(Gravity.CENTER_VERTICAL);
				view.addView(childView, lp);
				count = countLine;
			}
			childView.addView(rb, lpRb);
			rb.setText(entry.getValue());
			rb.setTag(entry.getKey());
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecking the previous button re-enters this listener for that button with
					// isChecked false. At that moment the field still points to it, so it writes
					// its own tag, and the outer call then stores the new button and overwrites
					// the key. Example: moving from tag 1 to tag 2 ends with rb_leixing on button
					// 2 and type "2".
					if (Type == 1) {
						if (rb_leixing != buttonView) {
							rb_leixing.setChecked(false);
						}
						rb_leixing = buttonView;
						fragment_bundle.putString(KEY_TYPE, buttonView.getTag().toString());
					} else if (Type == 2) {
						if (rb_pm != buttonView) {
							rb_pm.setChecked(false);
						}
						rb_pm = buttonView;
						fragment_bundle.putString(KEY_PINZHONG, buttonView.getTag().toString());
					}
				}
			});

			// 默认选中
			if (Type == TYPE_LX && rb.getTag().toString().equals(TYPE_1)) {
				rb_leixing = rb;
				rb.setChecked(true);
			} else if (Type == TYPE_PM && rb.getTag().toString().equals("0")) {
				rb_pm = rb;
				rb.setChecked(true);
			}

			// In the type group, tag 3 is shown only for appType 2 or 4. A hidden button still
			// uses a slot, because count is decremented for it too.
			if (Type == TYPE_LX && entry.getKey().equals(TYPE_3)) {
				if (appType.equals("2") || appType.equals("4")) {
					rb.setVisibility(View.VISIBLE);
				} else {
					rb.setVisibility(View.GONE);
				}
			} else if (Type == TYPE_PM && ((appType.equals("2") || appType.equals("4")))) {

				// This return leaves setRadion entirely: in the variety group for appType 2 or 4,
				// the entry with key 4 is added and shown, and no entry after it is built.
				if (entry.getKey().equals("4")) {
					return;
				}
			}
			count--;
		}
	}

	@Override
	public void onClick(View v) {

		// Type "3" together with variety "4" only shows a toast; every other combination goes on
		// to initData.
		if (fragment_bundle.getString(KEY_TYPE).equals("3")
				&& fragment_bundle.getString(KEY_PINZHONG).equals(
						"4")) {
			ToastUtil.showMsg_By_String(getActivity(), "金属没有工程采购!", Toast.LENGTH_SHORT);
		} else {
			initData(v);
		}
	}

	private void initData(View v) {

		// Maps each button to fabutype 1, 2 or 3; an id matching none of them leaves any earlier
		// fabutype in the bundle.
		int id = v.getId();

		// 发布
		if (id == btn_fabu.getId()) {
			fragment_bundle.putString("fabutype", "1");
		} else if (id == btn_piliangfabu.getId()) // 批量
		{
			fragment_bundle.putString("fabutype", "2");
		} else if (id == btn_dabaofabu.getId()) // 打包
		{
			fragment_bundle.putString("fabutype", "3");
		}

		fragment = new FaBuResDetailsFragment();
		// key_flag "submit" and the whole bundle become the arguments of a new
		// FaBuResDetailsFragment, which is placed in main_content.
		fragment_bundle.putString("key_flag", "submit");
		fragment.setArguments(fragment_bundle);
		setDefaultFragment(R.id.main_content, fragment, true);
	}
}
