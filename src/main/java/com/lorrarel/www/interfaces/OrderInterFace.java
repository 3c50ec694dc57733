/*
 * Declares the order operations an implementer carries out, such as adding or deleting shipping
 * info, cancelling, confirming, paying and listing orders. Alongside them are string codes grouped
 * by prefix, which the implementation passes as the String parameters.
 */
package com.lorrarel.www.interfaces;

public interface OrderInterFace {
	
	/**
	 * 0未提交， 10审批通过，20执行中, 22合同别人未确认，23合同里自己未确认  
	 * , 27 合同乙方确认  28 合同双方确认，30违约，40完成   32卖方拒绝   90审核拒绝   99终止
	 * 
	 * 未确认  :"0","10" ,"20","22","23","27","28"
	 * 未完成："0","10","20","22","23","27","28","30","40"
	 * 一个月："40"
	 * 取消："32","90","99"
	 * 全部："0","10","20","22","23","27","28","32","40","90","99"
	 */
	final static String ORDER_TYPE_ONE_MONTH="3";
	final static String ORDER_TYPE_NO_CONFIRM="1";
	final static String ORDER_TYPE_NO_FINISH="2";
	/**
	 * The filter codes do not follow the order of the list above: cancel is "0", one month is "3"
	 * and all is "4", so pick codes by name, not by position.
	 */
	final static String ORDER_TYPE_CANCEL="0";
	final static String ORDER_TYPE_ALL="4";
	final static String ORDER_TYPE_YUANQI="5";
	
	final static String MONEYTYPE_YUFUKUANG="1";
	final static String MONEYTYPE_WEIKUAN="2";
	
	final static String YUNQIANTYPE_WEISHENPI="1";
	final static String YUNQIANTYPE_WEIQUANSHU="2";
	
	final static String SFHTYPE_FAHUA="1";
	final static String SFHTYPE_SHOUHUA="2";
	
	void orderAddFaHuoInfo();
	void orderDelFaHuoInfo();
	void cancelOrder();
	void orderGetHTData();
	void orderConfirm();
	void orderYanShouConfirm();
	void orderJieSuanConfirm();
	
	void getOrderList(String orderType);
	
	void orderPayInMent(String paymentTag);
	
	void orderPayOutMent(String paymentTag);
	
	void orderSFHConfirm(String type);
}
