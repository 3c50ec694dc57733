/*
 * Shows one product's price history. onCreate reads the product keys from the launching intent and
 * asks the server for chart data. onTaskComplete, keyed by request token, parses the
 * semicolon-separated prices and dates, fills the price and spec views through drawChart, then
 * requests the supplier list and binds it to a ListView. The price list and date array are shared
 * fields reset by getData and read by drawChart and createChart, so both charts draw whatever the
 * last chart reply held. doContactAdmin phones the admin and showLargeChart opens a full-screen
 * rotated chart.
 */
package com.lorrarel.www.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artfulbits.aiCharts.Base.ChartArea;
import com.artfulbits.aiCharts.Base.ChartAxis;
import com.artfulbits.aiCharts.Base.ChartSeries;
import com.artfulbits.aiCharts.Types.ChartTypes;
import com.lorrarel.www.R;
import com.lorrarel.www.adapter.LinkerInfoAdpater;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.CustomChartView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情页
 *
 */
public class ProductDetailActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject> {

	private static final String TAG = "ProductDetailActivity";
	
	/**
	 * Each request is tagged with a token so onTaskComplete can tell the chart-data reply from the
	 * supplier-list reply.
	 */
	private static final String TOKEN_CHARTDATA = "ChartData";
	private static final String TOKEN_LINKER = "getLinker";
	/**
	 * Request code handed to NeedLogin by doContactAdmin.
	 */
	private static final int REQCODE_LOGIN = 1;
	
	// 规格
	private String specification;
	// 材质
	private String material;
	// 城市
	private String City;
	private TextView currentPrice;
	private TextView changeRate;
	
	// 品名
	private String PinMing;
	// 品种
	private String pzName;
	// 产地
	private String factoryArea;
	private TextView currentPriceDate;
	private TextView change;
	private String topicture;
	/**
	 * Prices in server order, with dates matched to them by index; drawChart treats the last entry
	 * of each as the current one.
	 */
	private List<Double> data;
	private String[] date;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_page);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		topicture = bundle.getString("Topicture");
		pzName = bundle.getString("ArticleName");
		try {
			// If decoding throws, the stack trace is printed and factoryArea keeps its previous
			// value, which is null on first creation.
			factoryArea = wu.decode2String(bundle
					.getString("FactoryArea"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		PinMing = bundle.getString("pzName");

		((ImageView) findViewById(R.id.background_logo)).setAlpha(50);
		getData();

	}

	private void getData() {
		// The list must be fresh before each request because onTaskComplete appends to it rather
		// than clearing it.
		data = new ArrayList<Double>();
		date = new String[0];
		getProductChartData(topicture, pzName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(8, 8, 0);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {

		try {
			// Replies that are null or whose Success field is not "1" are dropped with no view
			// change; the token then picks the branch.
			if (result != null && "1".equals(result.getString("Success"))) {
				if (token.equals(TOKEN_CHARTDATA)) {
					specification = result.getString("GgName");
					material = result.getString("CzName");
					City = result.getString("CityName");
					String resultsStr = result.getString("Results");
					String datesStr = result.getString("Results1");
					String[] s = resultsStr.split(";");
					// Prices are appended to the list that getData created. A value that is not a
					// number throws NumberFormatException, which is caught below.
					for (int i = 0; i < s.length; i++) {
						data.add(Double.parseDouble(s[i]));
					}
					date = datesStr.split(";");

					// The supplier request is sent only after the chart data has been parsed and
					// drawn. Any JSONException, NullPointerException or NumberFormatException above
					// skips it.
					drawChart();

					// 获取供应商列表
					getLinker(wu.encodeString2Base(PinMing),
							wu.encodeString2Base(City));
				} else if(token.equals(TOKEN_LINKER)){
					ListView merchantsList = (ListView) findViewById(R.id.merchants_list);

					// Each supplier reply replaces the list's adapter with a new one holding the
					// Results array.
					JSONArray arr = result.getJSONArray("Results");
					LinkerInfoAdpater adapter = new LinkerInfoAdpater(this);
					adapter.setList(arr);
					merchantsList.setAdapter(adapter);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void doContactAdmin(View v) {
		// Dials only when NeedLogin returns false; ACTION_CALL places the call directly, which on
		// Android needs the CALL_PHONE permission.
		if (!NeedLogin(null, REQCODE_LOGIN)) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ permanentSavedObject.getUser().getAdminPhone())));
		}
	}

	private void drawChart() throws UnsupportedEncodingException {
		// 加载产品信息
		// 规格-材质-产地
		TextView specView = (TextView) findViewById(R.id.spec);
		String spec = "";

		// With specification A, material B and factoryArea C this gives "A-B-C"; with material
		// empty it gives "A-C"; with both empty only "-C" remains, since the factory part always
		// adds its own dash.
		if (!"".equals(specification) && !"".equals(material)) {
			spec += String.format("%s-%s", specification, material);
		} else if ("".equals(specification) && !"".equals(material)) {
			spec += String.format("%s", material);
		} else if (!"".equals(specification) && "".equals(material)) {
			spec += String.format("%s", specification);
		}

		if (!"".equals(factoryArea)) {
			spec += String.format("-%s", factoryArea);
		}

		specView.setText(spec);

		// 当前价格
		currentPrice = (TextView) findViewById(R.id.current_price);
		// Whole-number format rounds half-even, so a last price of 3456.5 shows as "3456".
		// drawChart needs at least one price; with a single price the change is zero.
		currentPrice.setText(new DecimalFormat("#").format(data.get(data.size() - 1)));
		// 价格更新日期
		currentPriceDate = (TextView) findViewById(R.id.current_price_date);
		currentPriceDate.setText(date[date.length - 1]);

		double previous = data.size() > 1 ? data.get(data.size() - 2) : data.get(data.size() - 1);
		double changeDouble = data.get(data.size() - 1)
				- previous;
		double rate = (data.get(data.size() - 1) - previous)
				/ previous;

		// 最高价
		double highestPrice = Collections.max(data);
		// 最低价
		double lowestPrice = Collections.min(data);

		// indexOf returns the first position, so when the high or low price repeats, the earliest
		// matching date is shown.
		int maxPosition = data.indexOf(highestPrice);
		int minPosition = data.indexOf(lowestPrice);

		// 显示最高最低价和对应日期
		TextView highestPriceView = (TextView) findViewById(R.id.high_price);
		highestPriceView.setText(new DecimalFormat("#").format(highestPrice));
		TextView lowestPriceView = (TextView) findViewById(R.id.low_price);
		lowestPriceView.setText(new DecimalFormat("#").format(lowestPrice));

		TextView highestPriceDateView = (TextView) findViewById(R.id.high_price_date);
		highestPriceDateView.setText(date[maxPosition]);
		TextView lowestPriceDateView = (TextView) findViewById(R.id.low_price_date);
		lowestPriceDateView.setText(date[minPosition]);

		// 处理+/-号
		String operator = "";
		// Only a change of zero or more gets an explicit "+"; a negative one keeps DecimalFormat's
		// own minus sign. Example: last two prices 200 and 212.5 give a change of 12.5, shown as
		// "+12" after half-even rounding, and a rate of 0.0625, shown as "+6.25%".
		if (changeDouble >= 0) {
			operator = "+";
		}

		// 涨跌
		change = (TextView) findViewById(R.id.change);
		change.setText(new DecimalFormat(operator + "#").format(changeDouble));
		// 涨跌幅
		changeRate = (TextView) findViewById(R.id.change_rate);
		changeRate.setText(new DecimalFormat(operator + "#.##%").format(rate));

		// 判断涨跌，改变颜色
		if (changeDouble > 0) {
			// 为红
			setColor(this.getResources().getColor(R.color.red));
		} else if (changeDouble == 0) {
			// 为白
			setColor(this.getResources().getColor(R.color.white));
		} else {
			// 为绿
			setColor(this.getResources().getColor(R.color.green));
		}

		// 显示gchart
		// 迷你图容器
		FrameLayout layout = (FrameLayout) findViewById(R.id.mini_chart);

		// Adds a newly built chart to the container; every call adds another child rather than
		// replacing an existing one.
		layout.addView(createChart(false));
	}

	/** The price series as a line chart, filling its parent; rotated for the full-screen view. */
	private CustomChartView createChart(boolean rotated) {
		CustomChartView chartView = new CustomChartView(this, rotated);
		ChartArea area = new ChartArea();
		ChartSeries series = new ChartSeries("", ChartTypes.Line);
		series.setBackColor(this.getResources().getColor(R.color.orange));
		// X is the point's index, so points are evenly spaced whatever the dates are.
		for (int i = 0; i < data.size(); i++) {
			series.getPoints().addXY(i, data.get(i));
		}
		// 设置坐标轴
		ChartAxis xAxis = area.getDefaultXAxis();
		// Both axes are hidden with no labels or grid, leaving only the price line.
		xAxis.setLabelLayoutMode(ChartAxis.LabelLayoutMode.Hide);
		xAxis.setGridVisible(false);
		xAxis.setVisible(false);

		ChartAxis yAxis = area.getDefaultYAxis();
		yAxis.setLabelLayoutMode(ChartAxis.LabelLayoutMode.Hide);
		yAxis.setGridVisible(false);
		yAxis.setVisible(false);

		chartView.getChart().getSeries().add(series);
		chartView.getChart().getAreas().add(area);

		chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return chartView;
	}

	// res is an already resolved color value
	private void setColor(int res) {
		// This works only after drawChart has looked up all three views; before that these fields
		// are null.
		currentPrice.setTextColor(res);
		change.setTextColor(res);
		changeRate.setTextColor(res);
	}

	public void showLargeChart(View v) {
		// A separate rotated chart is built from the same data because the mini chart view already
		// has the mini-chart container as its parent.
		Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(createChart(true));
		dialog.show();
	}

	private void getProductChartData(String PriceId, String PzName) {
		// Clearing first means only these four entries are sent; topicture is sent as PriceId.
		params.clear();
		params.put("action", "ShowGraph");
		params.put("PriceId", PriceId);
		params.put("PzName", PzName);
		params.put("IsOutBiz", "1");
		httpRequestHelper.sendHTData2Server(this, TOKEN_CHARTDATA, params,
				"XHBA_URL");
	}
	
	private void getLinker(String PinMing,String City) {
		// params is not cleared here, so the PriceId, PzName and IsOutBiz entries left by
		// getProductChartData are sent along with these, and action is overwritten.
		params.put("action", "AppGetLinkManInfo");
		params.put("PinMing", PinMing);
		params.put("City", City);
		httpRequestHelper.sendHTData2Server(this, TOKEN_LINKER, params,
				"XHBA_URL");
	}
}
