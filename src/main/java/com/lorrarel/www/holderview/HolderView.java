/*
 * Base type for holder objects that bind a JSON or map record to the child views of one list row.
 * In the subclasses shown, initWeight looks up only the views its layout has, and setValue then
 * fills them. Every setter returns a HolderView so calls can be chained. The many view fields are
 * shared declarations, so a subclass may use only the fields its own initWeight assigned.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONObject;

public abstract class HolderView {
	
	/**
	 * Integer codes that name two holder kinds.
	 */
	public static final int SFH_HOLDERVIEW=1;
	public static final int PAYMENT_HOLDERVIEW=2;

	/**
	 * JSON key names, defined here so callers can refer to them through the base type.
	 */
	public static final String KEY_WRAENAME = "WareName";
	public static final String KEY_CITY = "City";
	public static final String KEY_ADDRESS = "Address";
	public static final String KEY_REGISET = "value";
	public static final String KEY_DHNAME = "DHName";
	
	/**
	 * Row views shared by all subclasses. Each subclass assigns only the ones it looks up, so any
	 * other field here stays null for that subclass.
	 */
	protected TextView product,gonghuoshortname,com_name,merchant_name,paydate,city_name,city_price,outtime,strattime,endtime,
	city_oldprice,city_price_change,shijian,caigoushortname,Date,TransportCompanName,
	pinming,caizhi,guige,gangchang,res_shuliang,jiage,jingjiadate,Hotline,Phone,ContactMember,Province,City,Address,jianshu2,shuliang2,jianzhong2,mingxi_jiage2,
	mingxi_shuliang2,jiesuan_shuliang,price,jine,zf_type,status,tv_spinner,tv_linker,tv_wuLiuCompanyName,tv_shuLiang,tv_feeName,order_no,order_date,order_comname,order_count,order_money,newinfotitle,newinfodate,city_date,changjia;
	protected EditText jianshu,jianzhong,mingxi_jiage,mingxi_shuliang,shuliang,jiesuan_jiage,et_jiage,et_Material,et_Remark,et_xincengWeight,et_ResourceName,et_Std,et_Specification,
	et_CSR,et_strength, et_Fe, et_SiO2, et_AL2O3, et_S, et_P, et_Ad, et_H2O, et_Vd,et_ShipName,et_Price,et_Number,shop_price,shop_count,et_Factory;
	/**
	 * Public, unlike the other view fields, so callers can reach this EditText directly.
	 */
	public EditText huohao;
	protected RadioButton rg;
	protected CheckBox check_button, isDefault;
	protected Button phone_btn;
	protected TextView FrightCharges,KaiPingFee,ZongJianFee,OperateInfo,baojiafangshi,jiaogechengshi,jiaogetime,jiaogecity,
	WarehouseCapacity,WarehouseName,WarehouseArea, StartCity, ReachCity,  Man, Region;
	protected TextView tv_Yongtu;
	protected TextView ziyuanid;
	
	/**
	 * Default hooks that ignore their argument and return this, so subclasses without a use for
	 * them need not override them.
	 */
	public HolderView setKey(String key){
		
		return this;
	}
	
	public HolderView setValueWithoutEncode(JSONObject json){
		return this;
	}
	/**
	 * In the subclasses shown, initWeight binds the views, setValue or setValueByMap fills them,
	 * and the remaining calls restyle the views already bound.
	 */
	public abstract HolderView setValue(JSONObject map);
	public abstract HolderView setValueByMap(Map<String,Object> map);
	public abstract HolderView setBackGroud(int drawableID);
	public abstract HolderView setEnable(boolean b);
	public abstract HolderView setFontColor(int colorID);
	public abstract HolderView initWeight(View view);
}
