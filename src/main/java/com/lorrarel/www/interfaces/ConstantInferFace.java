/*
 * Shared compile-time constants for the app: integer codes, payment-type numbers, order status
 * values, server action names, display labels, fragment tags and bundle keys. Every field in an
 * interface is implicitly public static final, so a redundant final or static changes nothing.
 * Primitive and String literals are inlined into callers at compile time, so changing a value
 * means recompiling every class that uses it. Many values repeat across groups, so a value alone
 * does not say which group it came from.
 */
package com.lorrarel.www.interfaces;

public interface ConstantInferFace {
	/**
	 * RES_CODE through WULIUGONGSI_CODE run from 0 to 10 with no gaps or repeats.
	 */
	int RES_CODE=0;
	int HOME_CODE=1;
	int ShOPCAR_CODE=2;
	int ORDER_HTML_CODE=3;
	int ACCOUNT_CODE=4;
	int SOURCE_HTML_CODE=5;
	int UPDATE_CODE=6;
	int CCWL_CODE=7;
	int GETCODE_CODE=8;
	int JIAOHUODI_CODE=9;
	int WULIUGONGSI_CODE=10;
	
	/**
	 * These values overlap other groups here; SUCCESS and XIANKUAN are both 1, for example, so
	 * compare a value only against fields of its own group.
	 */
	int SUCCESS=1;
	int CHENGDUI=2;
	int CRASH=3;
	int BANKCHENGDUI=4;
	int SHANGYEHUIPIAO=5;
	int DANBAO=0;
	int BANKDANBAO=7;
	
	//定义付款信息编号
	
		public static final String PAYTYPE_YFK_PAY="1101";
		/**
		 * Both families share one pattern: YFK codes end in 01 and WK codes end in 02, and the
		 * prefixes 11, 12 and 13 mark the matching step in each.
		 */
		public static final String PAYTYPE_YFK_JS="1201";
		public static final String PAYTYPE_YFK_JS_TUIKUAN="1301";
		
		public static final String PAYTYPE_WK_PAY="1102";
		public static final String PAYTYPE_WK_JS="1202";
		public static final String PAYTYPE_WK_JS_TUIKUAN="1302";
		

		/**
		 * The tags are 1, 2, 7 and 8 and share nothing with the PAYTYPE codes above.
		 */
		public static final String GET_YFK_PAYMENT_TAG="2";
		public static final String PAY_YFK_PAYMENT_TAG="1";
		public static final String PAY_WK_PAYMENT_TAG="7";
		public static final String GET_WK_PAYMENT_TAG="8";
	
	String DINGXIANGIZYUAN="11";
	String ISNULL="-1";
	final int XIANKUAN=1;
	
//	付款方式集合
	
	final int ONLINE_PAY=1;
	final int XKHH=1;
	final int XHHK=2;
	
	final int ZITI=1;
	final int QIYUN=1;
	final int SHOUHUO=2;
	final int HUOYUN=2;
	final int SHUIYUN=3;
	
	final String JIANGUAN_SWT="1";
	final String JIANGUAN_JIANHANG="2";
	final String JIANGUAN_ZHONGJING="3";
	final String JIANGUAN_ZHONGXIN="4";
	final String JIANGUAN_HUAXIA="5";
	
	final int ZIDINGYI=9;
	
	//订单状态
	
	//0未提交，10审批通过，20执行中，22合同别人未确认，23合同里自己未确认，27, 合同乙方确认，28 合同双方确认，30违约，40完成    32卖方拒绝   90审核拒绝   99终止
	final String OPRNAME_NOSUBMIT="0";		
	/**
	 * The OPRNAME values are strings and the STATUSNAME values below are ints, so they cannot be
	 * compared directly.
	 */
	final String OPRNAME_SUBMIT="1";
	final String OPRNAME_SHOULI="10";
	final String OPRNAME_ZHIXING="20";
	final String OPRNAME_PAYFAIL="30";
	final String OPRNAME_PAYSUCEESS="40";
	
	/**
	 * The status numbers skip 1 to 3 and 18 to 20, and STATUSNAME_SOVLING_ZHENGYI (98) sits just
	 * below STATUSNAME_FINISH (99), so numeric range checks on status need care.
	 */
	int STATUSNAME_NOSUBMIT=0;
	int STATUSNAME_SUREHETONGZHONG=4;
	int STATUSNAME_HETONGMADE=5;
	int STATUSNAME_SURE_FAHANDAN=6;
	int STATUSNAME_SURE_SHOUHUODAN=7;
	int STATUSNAME_CHCEKED=8;
	int STATUSNAME_JIESUANZHONG=9;
	int STATUSNAME_JIAOGEFINISH=10;
	int STATUSNAME_ZHIFUYUFUKUAN=11;
	int STATUSNAME_QUERENSHOUKUAN=12;
	int STATUSNAME_SURE_CHECKED=13;
	int STATUSNAME_PAYWEIKUANZHONG=14;
	int STATUSNAME_SURE_PAYWEIKUAN=15;
	int STATUSNAME_HT_QIANSHUZHONG=16;
	int STATUSNAME_HT_YIQIANSHU=17;
	int STATUSNAME_HT_CANCELING=21;
	int STATUSNAME_HT_CANCELED=22;
	int STATUSNAME_FINISH=99;
	int STATUSNAME_SOVLING_ZHENGYI=98;
	
	/**
	 * TIEJIANYINXIN and PINGANRONGZI share 10, DAIBAN and BANKHUIKUAN share 2, and NEEDYUNSHUSHANG
	 * is negative.
	 */
	final int DAIBAN=2;
	final int OTHER=3;
	final int RONGZI=4;
	final int XINGYONGZHENG=6;
	final int QIYEDANBAO=8;
	final int TIEJIANYINXIN=10;
	final int PINGANRONGZI = 10;
	final int NEEDYUNSHUSHANG=-1;
	final int BANKHUIKUAN = 2;
    //获取合同数据
	final String GETHTDATA_ACTION="ZgdzwzGetHTData";
	//获取详细数据
	final String GETDATA_ACTION="ZgdzwzOrderDetailDatas";
	
	final String CANGCHUWULIU="仓储物流";
	final String GONGCHENGWULIU="3";
	
	//判断商家卖家身份
	final int BUYER=0;
	final int SELLER=1;
	final int FAHUO=1;
	
	//判断买家确认状态
	/**
	 * BUYER_CONFIRM垫资 0未确认1已确认，BUYER_CONFIRM现货 
	0未确认1已确认
	 */
	final int BUYER_CONFIRMBJ=1; 
	/**
	 * For every buyer and seller field here, confirmed is 1 and unconfirmed is 0.
	 */
	final int BUYER_CONFIRMBO=1; 
	final int BUYER_NO_CONFIRMBJ=0;
	final int BUYER_NO_CONFIRMBO=0;
	final int SELLER_CONFIRMSO=1;
	final int SELLER_NO_CONFIRMSO=0;
	final int SELLER_NO_CONFIRMSJ=0;
	
	//服务项目一级
	final String XIANHUOXIAOSHOU="1";
	final String XIANHUOCAIGOU="2";
	
	//订单类型
	final String ORDER_SAVE_TAG="9";  //暂存
	/**
	 * ORDERCONFIRM_TAG is "0" while the save tag is "9"; the fragment tags below reuse "1" and
	 * "2", the same values as XIANHUOXIAOSHOU and XIANHUOCAIGOU.
	 */
	final String ORDERCONFIRM_TAG="0";
	final String ORDERFHCONFIRM_TAG="3"; //添加发货地址接口确认，现货挂牌接受方
	final String ORDERSHCONFIRM_TAG="4";//添加收货地址接口确认，现货挂牌发起	方
	final String ORDERYSCONFIRM_TAG="5"; //验收确认
	final String ORDERJSCONFIRM_TAG="6";//结算确认
	final String XIANHUOXIAOSHOU_FRAGMENT="1";
	final String XIANHUOCAIGOU_FRAGMENT="2";
	final String GONGSIGONGGAO_FRAGMENT="3";
	
	final String GETWULIUINFO="ZgdzwzGetWuliuInfo"; //获取发货单---老的接口
	final String GETWULIUINFO2="ZgdzwzGetWuliuInfo2"; //获取发货单--- ;这个用
	final String GETORDERSFHDATA_ACTION="ZgdzwzGetOrderSFhData";   ///只获取放，买方为发货方
	final String PAYINCONFIRM="ZgdzwzOrderPayInConfirm"; //垫资接口
	final String PAYOUTCONFIRM="ZgdzwzOrderPayOutConfirm"; //垫资接口
	final String PAYOUT_ACTION="ZgdzwzOrderPayoutDetailDatas"; //垫资费用详细
	
	/**
	 * Both tags equal OPRNAME_SHOULI, "10".
	 */
	final String SHENPI_TAG="10";
	final String QIANSHU_TAG="10";
	
	final String ORDERCONFIRM2_ACTION="ZgdzwzOrderConfirm2";  //签合同
	final String ORDERYSCONFIRM2_ACTION="ZgdzwzOrderYsConfirm2"; //验收确认
	final String ORDERJSCONFIRM2_ACTION="ZgdzwzOrderJsConfirm2"; //结算确认
	final String ORDERSFHCONFIRM_ACTION="ZgdzwzOrderSFhConfirm";//操作收发货状态
	
	final String ZGDZWZORDERADDFHINFO="ZgdzwzOrderAddFhInfo";//新发货、收货地址接口
	final String ZGDZWZORDERDELFHINFO="ZgdzwzOrderDelFhInfo";
	
	//获取案件提货号
	final String GETCK_ACTION="ZgdzwzGetWare";
	
	/**
	 * These are literal Chinese labels, so any string comparison against them depends on the exact
	 * characters.
	 */
	final String MYCHECKORDER="我的审批订单";
	final String MYBIDDING="我发起的竞价";
	final String XIANHUOGUAPAI="现货挂牌";
	final String WANGSHANGXIANHUOZIYUAN="网上现货资源";
	final String HUOQUYANZHEGNMA="获取网站交易验证码";  //或进行核身获取交易编号
	final String WODEZHONGJIN="我的中信资金";
	final String ACCOUNTINFO="账户信息";
	final String SAOYISAO="扫一扫我的订单";
	final String MYORDER="我的订单";       //现货采购和现货销售 是一个订单
	final String MYSHOPCAR="我的购物车";
	final String MYINFO="我的资料";  //底下是设置信息
	final String FUWUBAOJIA="服务报价";
	final String FUWUXIANGMU="服务项目";   //这个是定制资源
	final String ZUIXINJIAMENG="最新加盟";
	final String CONTACTUS="联系我们";
	final String ABOUTPHONE="关于手机应用";
	
	//首页全部
	final String FRAGMENT_HOME="home";
	final String FRAGMENT_ORDER="dingdan";
	final String FRAGMENT_FAQI="faqi";
	final String FRAGMENT_JIAOYI="jiaoyi";
	final String FRAGMENT_DINGZHIZIYUAN="dingzhiziyuan";
	final String FRAGMENT_GENGDUO="gengduo";
	final String FRAGMENT_SAFE="anquan";
	final String FRAGMENT_XIANSHOUYUCAIGOU="xiaoshouyucaigou";
	
	final String FRAGMENT_JIEHSOU="jieshou";
	
	//首页更多
	final int GENGDUO=11;
	
	
	/**
	 * All three keys are "isEdit", so in one Bundle a value stored under any of them overwrites
	 * the others.
	 */
	final  String KEY_SHOUFAHUOEDIT="isEdit";
	final  String KEY_JIESUANOEDIT="isEdit";
	final  String KEY_BASEINFOEDIT="isEdit";
	
	//跳转常量
	final int PHONE_FLAG=0;
	final int PAD_FLAG=1;
	
	
	final static String BUNDLE_FRAGMENT_KEY="fragment";
	final static String TOP_FRAGMENT_KEY="topfragment";
	
	public final static String GETORDERJSDATA_ACTION="ZgdzwzGetOrderJsData";
}
