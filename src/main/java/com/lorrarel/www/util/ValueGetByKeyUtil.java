/*
 * Holds static lookup tables that turn the codes stored on orders and payments into display
 * labels, each filled once by the static initializer when the class is first loaded. Callers read
 * the public maps directly with get, which returns null for any code not listed. The key type
 * differs by table: String for most, Integer for map_StatusName, so a lookup must use the matching
 * type.
 */
package com.lorrarel.www.util;

import com.lorrarel.www.interfaces.ConstantInferFace;

import java.util.ArrayList;
import java.util.HashMap;

public class ValueGetByKeyUtil implements ConstantInferFace {

	public static HashMap<String, String> map_PayFaceName = null;
	public static HashMap<String, String> map_Pay_Type = null;
	public static HashMap<String, String> map_OPRName = null;
	/**
	 * Created at its declaration, which runs before the static block below, so the puts there find
	 * a ready map. Keys are Integer: get("4") returns null while get(4) returns the label.
	 */
	public static HashMap<Integer, String> map_StatusName = new HashMap<Integer, String>();
	public static HashMap<Integer, String> map_Fkxs = null;
	@SuppressWarnings("unused")
	private String ABOUTZGDZWZ = "";

	public static HashMap<String, Object> map_morepage = null;
	public static ArrayList<String> list_MorePageItem = null;
	public static HashMap<String, String> map_MorePageItem = null;

	public static HashMap<String, String> map_yunshufangshi = new HashMap<String, String>();

	static {
		// 支付方式
		map_PayFaceName = new HashMap<String, String>();
		// Keys are the digit strings "1" to "5", not ints.
		map_PayFaceName.put("1", "商务通资金监管");
		map_PayFaceName.put("2", "建行");
		map_PayFaceName.put("3", "中金支付");
		map_PayFaceName.put("4", "中信银行");
		map_PayFaceName.put("5", "华夏银行");

		// 支付类型
		map_Pay_Type = new HashMap<String, String>();
		// Keys are four-digit strings; a code outside these six gives null.
		map_Pay_Type.put("1101", "预付款支付");
		map_Pay_Type.put("1102", "尾款支付");
		map_Pay_Type.put("1201", "预付款结算");
		map_Pay_Type.put("1202", "尾款结算");
		map_Pay_Type.put("1301", "预付款结算退款");
		map_Pay_Type.put("1302", "尾款结算退款");

		// 操作状态
		map_OPRName = new HashMap<String, String>();
		// Keys are the string forms of 0, 1, 10, 20, 30 and 40.
		map_OPRName.put("0", "未提交");
		map_OPRName.put("1", "已提交");
		map_OPRName.put("10", "正在受理");
		map_OPRName.put("20", "正在执行");
		map_OPRName.put("30", "支付失败");
		map_OPRName.put("40", "支付成功");

		// 合同订单状态
		map_StatusName.put(Integer.valueOf(0), "未提交");
		// Status codes are not contiguous: 0, 4 through 17, 21, 22, 98 and 99 are listed, so
		// status 2 or 20, for example, has no label.
		map_StatusName.put(Integer.valueOf(4), "合同确认中");
		map_StatusName.put(Integer.valueOf(5), "合同已生成");

		map_StatusName.put(Integer.valueOf(6), "确认发货单");
		map_StatusName.put(Integer.valueOf(7), "确认收货单");
		map_StatusName.put(Integer.valueOf(8), "已验收");
		map_StatusName.put(Integer.valueOf(9), "结算中");
		map_StatusName.put(Integer.valueOf(10), "交割完成");

		map_StatusName.put(Integer.valueOf(13), "确认验收中");
		map_StatusName.put(Integer.valueOf(14), "支付尾款中");
		map_StatusName.put(Integer.valueOf(15), "确认支付尾款");
		map_StatusName.put(Integer.valueOf(16), "合同签署中");
		map_StatusName.put(Integer.valueOf(17), "合同已签署");

		map_StatusName.put(Integer.valueOf(11), "支付预付款");
		map_StatusName.put(Integer.valueOf(12), "确认收款");
		map_StatusName.put(Integer.valueOf(21), "合同取消中");
		map_StatusName.put(Integer.valueOf(22), "合同已取消");
		map_StatusName.put(Integer.valueOf(98), "争议处理中");
		map_StatusName.put(Integer.valueOf(99), "已完成");

		// 更多页面显示项目
		map_MorePageItem = new HashMap<String, String>();
		// Keys are upper-case identifiers, each mapped to the label shown for that entry.
		map_MorePageItem.put("XIANHUOGUAPAI", "现货挂牌");
		map_MorePageItem.put("MYSHOPCAR", "我的购物车");
		map_MorePageItem.put("MYBIDDING", "我发起的竞价");
		map_MorePageItem.put("MYORDER", "我的订单");
		map_MorePageItem.put("MYCHECKORDER", "我的审批订单");
		map_MorePageItem.put("MYINFO", "我的资料");
		map_MorePageItem.put("WODEZHONGJIN", "我的中信资金");
		map_MorePageItem.put("WANGSHANGXIANHUOZIYUAN", "网上现货资源");
		map_MorePageItem.put("CANGCHUWULIU", "仓储物流");
		map_MorePageItem.put("SAOYISAO", "扫一扫我的订单");
		map_MorePageItem.put("HUOQUYANZHEGNMA", "获取网站交易验证码");
		map_MorePageItem.put("FUWUXIANGMU", "服务项目");
		map_MorePageItem.put("FUWUBAOJIA", "服务报价");
		map_MorePageItem.put("ZUIXINJIAMENG", "最新加盟");
		map_MorePageItem.put("ABOUTPHONE", "关于手机应用");
		map_MorePageItem.put("ACCOUNTINFO", "账户信息");
		map_MorePageItem.put("CONTACTUS", "联系我们");

		// map_yunshufangshi uses the string keys "1" to "3".
		map_yunshufangshi.put("1", "汽运");
		map_yunshufangshi.put("2", "火车");
		map_yunshufangshi.put("3", "水运");

	}

}
