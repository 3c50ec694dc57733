/*
 * Holds fixed lookup tables as public static fields: code-to-label maps, label-to-code reverse
 * maps, and ordered label lists, filled by static blocks when the class is first initialized.
 * Callers turn a code into its text through a *_map field or getCityName, and turn a chosen label
 * back into a code through a *2 map or payment_map. HashMap iteration order is unspecified, so the
 * parallel lists are what carry an order. The tables, the SharedPreferences key names and the font
 * sizes are mutable and unsynchronized, so a change made by one caller is seen by every other.
 */
package com.lorrarel.www.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存放 相对不变的 字段内容
 * 
 */
public class Constant {
	 /**
	  * The number of records per list request; as a compile-time constant it is inlined into
	  * callers, so changing it needs them recompiled.
	  */
	 public static final int Records=30;//列表请求服务气的条数   
	 /**
	  * Private, so getCityName is its only reader.
	  */
	 private static Map<String, String> map = new HashMap<String, String>();
	 /**
	  * Keyed by code string, not by label: get("4") yields 海外, while an unknown code such as "5"
	  * yields null.
	  */
	 public static Map<String, String> area_map = new HashMap<String, String>(); //区域列表
	 public static Map<String, String> province_map = new HashMap<String, String>();//省份列表
	 /**
	  * Inverse of province_map, label to code, so a name picked from province_list can be turned
	  * back into its code: 江苏 gives "3", and province_map.get("3") gives 江苏 again.
	  */
	 public static Map<String, String> province_map2 = new HashMap<String, String>();//省份列表
	 /**
	  * Unlike the HashMaps, this keeps insertion order, so index 0 is 上海 and index 3 is 江苏.
	  */
	 public static List<String> province_list = new ArrayList<String>();
	 public static Map<String, String> qiyeleixing_map = new HashMap<String, String>();
	 /**
	  * Reverse of qiyeleixing_map, label to code; the code "0" entry of qiyeleixing_map has no
	  * reverse entry here, so its label maps to null.
	  */
	 public static Map<String, String> qiyeleixing_map2 = new HashMap<String, String>();
	 public static List<String> qiyeleixing_list = new ArrayList<String>();
	 /**
	  * Runs label to code, unlike province_map and similar tables: 商业汇票 maps to "5".
	  */
	 public static Map<String, String> payment_map = new HashMap<String, String>();
	 public static Map<String, String> baojiafangshi_map = new HashMap<String, String>();
	 public static Map<String, String> status_map = new HashMap<String, String>();
	 	public static Map<String, String> pingming_map = new HashMap<String, String>();
	 	public static Map<String, String> fabuleixing_map = new HashMap<String, String>();
		public static Map<String, String> shouquanjiaoyi_map = new HashMap<String, String>();
		/**
		 * Holds only code "4", while shouquanjiaoyi_map holds codes 1 to 3, so a caller that needs
		 * all four codes must consult both maps.
		 */
		public static Map<String, String> shouquanjiaoyi_map2 = new HashMap<String, String>();
		public static Map<String, String> tihuofangshi_map = new HashMap<String, String>();
		public static Map<String, String> baojia_map = new HashMap<String, String>();
		public static Map<String, String> yijia_map = new HashMap<String, String>();
		public static Map<String, String> jingjiamoshi_map = new HashMap<String, String>();//报价时对竞价模式的判断，选择竞价会员 规则
		public static Map<String, String> jingjiamoshi_map2 = new HashMap<String, String>();//竞价模式对应的 汉字
		public static 	Map<String, String> yongtu_map = new HashMap<String, String>();//用途
		public static Map<String, String> tks_map = new HashMap<String, String>();
	    public static Map<String, String> cancel_type_map=new HashMap<String, String>();//订单取消类型
		public static List<String> pingming_list = new ArrayList<String>();//品名
		public static List<String> xiankuan_list = new ArrayList<String>();
		public static List<String> chengdui_list = new ArrayList<String>();
		public static List<String> other_list = new ArrayList<String>();
		public static List<String> other_list2 = new ArrayList<String>();
		public static Map<String, String> huiyuanleixing = new HashMap<String, String>();
		
		
	public static  final int TIMECOUNT = 60;//获取验证码 时间
		 public static final long DELAYMILLIS = 1000;
		 /**
		  * A String, not an int, so any comparison against it needs equals on the text "1".
		  */
		 public static final String SUCCESS = "1";//请求服务器成功
		 /**
		  * Boxed Long rather than long, so it is not a compile-time constant: callers read the
		  * field at run time and unbox it for arithmetic.
		  */
		 public static final Long VALIDTIME=1200000L;//服务器登陆的有效时长
		 
		 
		 //用户登陆信息 临时保存     SharedPreferences
	 public static String SHARE_LOGIN_USERNAME = "STEELHOME_LOGIN_USERNAME";
	 /**
	  * These key names are public and not final, so any code can reassign them at run time, and
	  * every later read or write through them then uses the new key.
	  */
	 public static String SHARE_LOGIN_PASSWORD = "STEELHOME_LOGIN_PASSWORD";
	 public static String SHARE_LOGIN_MOBILE = "STEELHOME_LOGIN_MOBILE";
	 public static String SHARE_AUTO_LOGIN = "SHARE_AUTO_LOGIN";
	 public static String SHARE_FIRST_TIME = "STEELHOME_FIRST_TIME";
	 public static String SHARE_CONFIG_VERSION = "STEELHOME_CONFIG_VERSION";
	 public static String SHARE_APPLICATION_VERTION = "STEELHOME_APPLICATION_VERSION";
	 
	 /**
	  * Not final, so these sizes can be changed at run time and every reader of the field sees the
	  * change.
	  */
	 public static int TITEL_BAR_FONT_SIZE=14;
	 public static int TITEL_BAR_FONT_SIZE2=16;
	    static {
	        // Static blocks run once, in source order, when the class is first initialized. The
	        // fields above must stay declared before the blocks that fill them, since reading a
	        // static field by simple name before its declaration does not compile.
	        map.put("448610", "国产矿河北66% ");
	        map.put("458610", "国产矿辽宁66%");
	        map.put("228610", "国产矿安徽65%");
	        map.put("208610", "国产矿山东64%");
	        map.put("1886121", "青岛港62%纽曼粉");
	        map.put("188611", "青岛港61%PB粉   ");
	        map.put("188614", "青岛港57.5%火箭粉");
	        map.put("188619", "青岛港65%巴西粉 ");
	        map.put("188630", "青岛港62%PB块");
	    }
	/**
	 * 根据code获取城市的名字
	 */
	public static String getCityName(String codeID) {
		// Plain HashMap lookup, so an unknown or null code returns null rather than throwing:
		// "188611" gives its label, while "1" gives null.
		return map.get(codeID);
	}
	static{
		 /**
		     * 区域map集合 
		     */
		    area_map.put("0", "中国大陆");
		    area_map.put("1", "中国香港");
		    area_map.put("2", "中国澳门");
		    area_map.put("3", "中国台湾");
		    area_map.put("4", "海外");
	}
	 /**
     * 省份数据
     */static {
        // Codes are not contiguous: 18 is never put, and 31 to 33 sit among the low codes, so a
        // code cannot serve as an index into province_list.
        province_map.put("0", "上海");
        province_map.put("1", "北京");
        province_map.put("2", "天津");
        province_map.put("3", "江苏");
        province_map.put("4", "浙江");
        province_map.put("5", "重庆");
        province_map.put("31", "吉林");
        province_map.put("32", "海南");
        province_map.put("33", "安徽");
        province_map.put("9", "福建");
        province_map.put("10", "广东");
        province_map.put("11", "湖北");
        province_map.put("12", "湖南");
        province_map.put("13", "江西");
        province_map.put("14", "山东");
        province_map.put("15", "河南");
        province_map.put("16", "山西");
        province_map.put("17", "陕西");
        province_map.put("19", "甘肃");
        province_map.put("20", "内蒙");
        province_map.put("21", "青海");
        province_map.put("22", "西藏");
        province_map.put("23", "四川");
        province_map.put("24", "新疆");
        province_map.put("25", "云南");
        province_map.put("26", "贵州");
        province_map.put("27", "广西");
        province_map.put("28", "河北");
        province_map.put("29", "黑龙江");
        province_map.put("30", "辽宁");
        province_map.put("6", "香港");
        province_map.put("7", "澳门");
        province_map.put("8", "台湾");
        
        // Every province label above gets its code back here, so
        // province_map2.get(province_map.get(c)) returns c for each code c that was put.
        province_map2.put("上海","0");
        province_map2.put("北京","1");
        province_map2.put("天津","2");
        province_map2.put("江苏","3");
        province_map2.put("浙江","4");
		  province_map2.put("重庆","5");
		  province_map2.put("吉林","31");
		  province_map2.put("海南","32");
		  province_map2.put("安徽","33");
		  province_map2.put("福建","9");
		  province_map2.put("广东","10");
		  province_map2.put("湖北","11");
		  province_map2.put("湖南","12");
		  province_map2.put("江西","13");
		  province_map2.put("山东","14");
		  province_map2.put("河南","15");
		  province_map2.put("山西","16");
		  province_map2.put("陕西","17");
		  province_map2.put("甘肃","19");
		  province_map2.put("内蒙","20");
		  province_map2.put("青海","21");
		  province_map2.put("西藏","22");
		  province_map2.put("四川","23");
		  province_map2.put("新疆","24");
		  province_map2.put("云南","25");
		  province_map2.put("贵州","26");
		  province_map2.put("广西","27");
		  province_map2.put("河北","28");
		  province_map2.put("黑龙江","29");
		  province_map2.put("辽宁","30");
		  province_map2.put("香港","6");
		  province_map2.put("澳门","7");
		  province_map2.put("台湾","8");
		  
		  // Same order as the puts above, so a list position converts to a code through
		  // province_map2: position 6 is 吉林, which maps to "31".
		  province_list.add("上海");
		  province_list.add("北京");
		  province_list.add("天津");
		  province_list.add("江苏");
		  province_list.add("浙江");
		  province_list.add("重庆");
		  province_list.add("吉林");
		  province_list.add("海南");
		  province_list.add("安徽");
		  province_list.add("福建");
		  province_list.add("广东");
		  province_list.add("湖北");
		  province_list.add("湖南");
		  province_list.add("江西");
		  province_list.add("山东");
		  province_list.add("河南");
		  province_list.add("山西");
		  province_list.add("陕西");
		  province_list.add("甘肃");
		  province_list.add("内蒙");
		  province_list.add("青海");
		  province_list.add("西藏");
		  province_list.add("四川");
		  province_list.add("新疆");
		  province_list.add("云南");
		  province_list.add("贵州");
		  province_list.add("广西");
		  province_list.add("河北");
		  province_list.add("黑龙江");
		  province_list.add("辽宁");
		  province_list.add("香港");
		  province_list.add("澳门");
		  province_list.add("台湾");
     }
     /**
     * 企业类型map集合
     */
    static {
    	// Codes 15 to 18 are never put, and code "0" holds a prompt label rather than a type.
    	qiyeleixing_map.put("0", "请选择企业类型");
    	   qiyeleixing_map.put("2", "钢材市场");
           qiyeleixing_map.put("3", "钢铁企业");
           qiyeleixing_map.put("1", "流通企业");
           qiyeleixing_map.put("4", "最终用户");
           qiyeleixing_map.put("5", "研究机构");
           qiyeleixing_map.put("6", "证券行业");
           qiyeleixing_map.put("7", "相关行业");
           qiyeleixing_map.put("8", "原料企业");
           qiyeleixing_map.put("9", "政府机构");
           qiyeleixing_map.put("10", "海外企业");
           qiyeleixing_map.put("11", "化工企业");
           qiyeleixing_map.put("12", "驻华机构");
           qiyeleixing_map.put("13", "期货公司");
           qiyeleixing_map.put("14", "煤焦企业");
           qiyeleixing_map.put("19", "个人用户");
           qiyeleixing_map.put("20", "水泥企业");
           qiyeleixing_map.put("21", "金融投资");
           qiyeleixing_map.put("22", "电子商务");
           qiyeleixing_map.put("23", "运输企业");
           qiyeleixing_map.put("24", "工程用户");
           qiyeleixing_map.put("25", "基金公司");
           qiyeleixing_map.put("26", "银行");
           qiyeleixing_map.put("27", "合作酒店");
           qiyeleixing_map.put("28", "物流企业");
           qiyeleixing_map.put("29", "院校");
         // List order differs from code order: position 0 is 流通企业 with code "1" and position 1 is
         // 钢铁企业 with code "3", so positions must be translated through qiyeleixing_map2, not used
         // as codes.
         qiyeleixing_list.add("流通企业");
         qiyeleixing_list.add("钢铁企业");
         qiyeleixing_list.add("最终用户");
         qiyeleixing_list.add("相关行业");
         qiyeleixing_list.add("政府机构");
         qiyeleixing_list.add("研究机构");
         qiyeleixing_list.add("驻华机构");
         qiyeleixing_list.add("海外企业");
         qiyeleixing_list.add("煤焦企业");
         qiyeleixing_list.add("个人用户");
         qiyeleixing_list.add("钢材市场");
         qiyeleixing_list.add("原料企业");
         qiyeleixing_list.add("证券行业");
         qiyeleixing_list.add("期货公司");
         qiyeleixing_list.add("化工企业");
         qiyeleixing_list.add("水泥企业");
         qiyeleixing_list.add("金融投资");
         qiyeleixing_list.add("电子商务");
         qiyeleixing_list.add("运输企业");
         qiyeleixing_list.add("工程用户");
         qiyeleixing_list.add("基金公司");
         qiyeleixing_list.add("银行");
         qiyeleixing_list.add("合作酒店");
         qiyeleixing_list.add("物流企业");
         
         qiyeleixing_map2.put("流通企业","1");
         qiyeleixing_map2.put("钢铁企业","3");
         qiyeleixing_map2.put("最终用户","4");
         qiyeleixing_map2.put("相关行业","7");
         qiyeleixing_map2.put("政府机构","9");
         qiyeleixing_map2.put("研究机构","5");
         qiyeleixing_map2.put("驻华机构","12");
         qiyeleixing_map2.put("海外企业","10");
         qiyeleixing_map2.put("煤焦企业","14");
         qiyeleixing_map2.put("个人用户","19");
         qiyeleixing_map2.put("钢材市场","2");
         qiyeleixing_map2.put("原料企业","8");
         qiyeleixing_map2.put("证券行业","6");
         qiyeleixing_map2.put("期货公司","13");
         qiyeleixing_map2.put("化工企业","11");
         qiyeleixing_map2.put("水泥企业","20");
         qiyeleixing_map2.put("金融投资","21");
         qiyeleixing_map2.put("电子商务","22");
         qiyeleixing_map2.put("运输企业","23");
         qiyeleixing_map2.put("工程用户","24");
         qiyeleixing_map2.put("基金公司","25");
         qiyeleixing_map2.put("银行","26");
         qiyeleixing_map2.put("合作酒店","27");
         qiyeleixing_map2.put("物流企业","28");
         qiyeleixing_map2.put("院校","29");
          
    }
    /**
     * 付款方式,这是支付方式
     * 
     * 1 在线支付
     * 2 银行汇款
     * 3 现金
     * 4 银行承兑
     * 5 商业汇票
     * 6 信用证
     * 0 担保
     * 9 自定义
     * 10 铁建银信
     */
    static {
        // Keys are labels and values are codes; codes 7 and 8 are never assigned here.
        payment_map.put("在线支付", "1");
        payment_map.put("银行汇款", "2");
        payment_map.put("现金", "3");
        payment_map.put("银行承兑", "4");
        payment_map.put("商业汇票", "5");
        payment_map.put("铁建银信", "10");
        payment_map.put("信用证", "6");
        payment_map.put("担保", "0");
        payment_map.put("自定义", "9");
    }
    /**
     * 线上支付
     */
    static {
        // The payment labels are split into groups, each holding keys of payment_map, so a chosen
        // label converts to a code: 现金 gives "3".
        xiankuan_list.add("在线支付");
         xiankuan_list.add("银行汇款");
         xiankuan_list.add("现金");
       }
    /**
     * 承兑
     */
    static{
    	// These two labels map to codes "4" and "5" in payment_map.
    	chengdui_list.add("银行承兑");
        chengdui_list.add("商业汇票");
    }
    //第一种
    static{
        other_list.add("信用证");
        other_list.add("担保");
        other_list.add("自定义");
        other_list.add("铁建银信");
    }
    //第二种
    static{
       // Matches other_list except that 自定义, code "9", is left out.
       other_list2.add("信用证");
       other_list2.add("担保");
       other_list2.add("铁建银信");
    }
    
    /**
     * 报价方式：1 锁定价格，2 竞价，3 协议价
     * 
     * 设置 -1代表 全部
     *    
     */
    static{
    	baojiafangshi_map.put("-1", "全部");
    	baojiafangshi_map.put("1", "锁定价格 ");
    	baojiafangshi_map.put("2", "竞价");
    	baojiafangshi_map.put("3", "协议价");
    }
    
    /**
     * 状态：1 未上架 2已上架  3已下架 
     * 
     * 设置 -1代表 全部
     *    
     */
    static{
    	status_map.put("-1", "全部 ");
    	status_map.put("1", "未上架 ");
    	status_map.put("2", "已上架 ");
    	status_map.put("3", "已下架  ");
    }
    
    /**
     * 品名：0 钢材，1 煤炭，2 焦炭，3 水泥，4 金属，5 铁矿石，6 钢铁原料，7 铁合金，8 有色，9 化工
     * 
     *    
     */
    static {
    	// Codes run 0 to 9 with no gap.
    	pingming_map.put("0", "钢材");
    	pingming_map.put("1", "煤炭");
    	pingming_map.put("2", "焦炭");
    	pingming_map.put("3", "水泥");
    	pingming_map.put("4", "金属");
    	pingming_map.put("5", "铁矿石 ");
    	pingming_map.put("6", "钢铁原料 ");
    	pingming_map.put("7", "铁合金");
    	pingming_map.put("8", "有色 ");
    	pingming_map.put("9", "化工 ");
    	 
    	// Listed in code order 0 to 9, so list position i lines up with pingming_map code i:
    	// position 2 and code "2" are both 焦炭.
    	pingming_list.add("钢材");
    	pingming_list.add("煤炭");
    	pingming_list.add("焦炭");
    	pingming_list.add("水泥");
    	pingming_list.add("金属");
    	pingming_list.add("矿石 ");
    	pingming_list.add("钢铁原料 ");
    	pingming_list.add("铁合金");
    	pingming_list.add("有色 ");
    	pingming_list.add("化工 ");
    }
    
    /**
     * 发布类型：1 现货销售,2 现货采购,3 工程物流采购
     * 
     *    
     */
    static{
    	// Only codes 1 to 3 are put; any other code yields null.
    	fabuleixing_map.put("1", "现货销售");
    	fabuleixing_map.put("2", "现货采购");
    	fabuleixing_map.put("3", "工程物流采购");
    }
    
    
    
    /**
     * 授权交易：1 所有交易会员,2 专区交易会员,3 集团交易会员
     * 
     * 4 集团指定交易会员
     *    
     */
    static{
    	shouquanjiaoyi_map.put("1", "所有交易会员可交易"); 
		shouquanjiaoyi_map.put("2", "专区交易会员可交易");
		shouquanjiaoyi_map.put("3", "集团交易会员可交易");
		shouquanjiaoyi_map2.put("4", "集团指定交易会员可交易");
    }
    /**
     * 报价方式：1 锁定价格,2 竞价,3 协议价
     *    
     */
    static{
    	// The same three entries as baojiafangshi_map, minus the "-1" entry, so a lookup with "-1"
    	// yields a label there but null here.
    	baojia_map.put("1", "锁定价格");
    	baojia_map.put("2", "竞价");
    	baojia_map.put("3", "协议价");
    }
    /**
     * 能否议价：1 可议价，2 不可议价
     * 
     *    
     */
    static{
    	yijia_map.put("1", "可议价");
    	yijia_map.put("2", "不可议价");
    }
    /**
     * 提货方式：1 自提，2 代办
     * 
     *    
     */
    static{
    	tihuofangshi_map.put("1", "自提");
    	tihuofangshi_map.put("2", "代办");
    }  
    
    /**
     * 竞价模式：0 可选择任何竞价会员，1 只能选择最低(最高)2家竞价
     *    
     */
    static{
    	// Both maps share the entry for "0", but for "1" they differ in 最低 versus 最高, so the same
    	// code reads differently depending on which map the caller uses.
    	jingjiamoshi_map.put("0", "可选择任何竞价会员");
    	jingjiamoshi_map.put("1", "只能选择最低2家竞价");
    	
    	jingjiamoshi_map2.put("0", "可选择任何竞价会员");
    	jingjiamoshi_map2.put("1", "只能选择最高2家竞价");
    }
    
    /**
     * 用途：1 光缆行业所需的金属制品，2 床垫用金属制品，3 弹簧钢丝，4 电力用钢绞线，5 通讯用钢绞线，6
     * 电缆厂用镀锌产品，0 其它
     *     
     */
    static{
    	// Codes 0 to 6 with no gap, with "0" carrying the 其它 label.
    	yongtu_map.put("0", "其它 ");
    	yongtu_map.put("1", "光缆行业所需的金属制品");
    	yongtu_map.put("2", "床垫用金属制品");
    	yongtu_map.put("3", "弹簧钢丝");
    	yongtu_map.put("4", "电力用钢绞线");
    	yongtu_map.put("5", "通讯用钢绞线");
    	yongtu_map.put("6", "电缆厂用镀锌产品");
    }
    
    
    /**
     ** 铁矿石报价标准map集合 key：代码 value：对应名称
     *    
     */
    static{
    	// The same nine code-label pairs as the private table behind getCityName, but a separate
    	// instance, so edits here leave that table unchanged.
    	tks_map.put("448610", "国产矿河北66% ");
    	tks_map.put("458610", "国产矿辽宁66%");
    	tks_map.put("228610", "国产矿安徽65%");
    	tks_map.put("208610", "国产矿山东64%");
    	tks_map.put("1886121", "青岛港62%纽曼粉");
    	tks_map.put("188611", "青岛港61%PB粉   ");
    	tks_map.put("188614", "青岛港57.5%火箭粉");
    	tks_map.put("188619", "青岛港65%巴西粉 ");
    	tks_map.put("188630", "青岛港62%PB块");
    }
    
   
    
    /**
  	 * 订单取消类型：1=未审核,2=已审核,3=已确认
  	 */
  	static{
  		// Codes 1 to 3 only; any other code yields null.
  		cancel_type_map.put("1", "未审核");
  		cancel_type_map.put("2", "已审核");
  		cancel_type_map.put("3", "已确认");
  	}
  	
    /**
  	 * 会员类型
  	 */
  	static{
  		// Codes 1 to 5 only: get("3") yields 高级.
  		huiyuanleixing.put("1", "注册");
  		huiyuanleixing.put("2", "一般");
  		huiyuanleixing.put("3", "高级");
  		huiyuanleixing.put("4", "指定");
  		huiyuanleixing.put("5", "中铁指定");
  	}
    
  	/**
  	 * Returns the shared map itself, not a copy, so a put or remove by the caller changes what
  	 * every other reader of province_map sees.
  	 */
  	public static Map<String, String> getProvince_map() {
  		return province_map;
  	}
 
}
