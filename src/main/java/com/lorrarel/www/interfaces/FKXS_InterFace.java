/*
 * Holds payment-type numbers, arrays that group them, and two lookups that map a type to
 * code-label entries. Many names repeat fields of ConstantInferFace, so a class implementing both
 * must qualify them, because Java treats an unqualified name inherited from two interfaces as
 * ambiguous.
 */
package com.lorrarel.www.interfaces;

import java.util.Map;

/**
 * 付款接口
 */

public interface FKXS_InterFace {
	public final int XIANKUAN = 1;
	public final int CHENGDUI = 2;
	public final int CRASH = 3;
	public final int BANKCHENGDUI = 4;
	public final int SHANGYEHUIPIAO = 5;
	public final int XINGYONGZHENG = 6;

	public final int BANKHUIKUAN = 2;
	public final int DANBAO = 0;
	public final int QIYEDANBAO = 8;
	public final int BANGDANBAO = 7;
	public final int RONGZI = 4;
	
	public final int PINGANRONGZI = 10;
	public final int ZIDINGYI = 9;
	
	public final int ONLINE_PAY=1;
	
	public final int OTHER = 3;
	
	public final int[] XIANKUAN_ARR={XIANKUAN,CHENGDUI,CRASH};
	public final int[] CHENGDUI_ARR={BANKCHENGDUI,SHANGYEHUIPIAO};
	public final int[] OTHER_ARR={XINGYONGZHENG,DANBAO,ZIDINGYI};
	public final int[] RONGZI_ARR={PINGANRONGZI};
	public final int[] DANBAO_ARR={BANGDANBAO,QIYEDANBAO};
	
	Map<String, String> getFKSXType(String type);
	
	Map<Integer,String> getFKXSType(int type);
}
