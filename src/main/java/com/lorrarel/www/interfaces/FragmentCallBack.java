/*
 * Single callback that passes a Bundle to the implementer.
 */
package com.lorrarel.www.interfaces;

import android.os.Bundle;

public interface FragmentCallBack {
	
	//设置回调
	void xianHuoCallBack(Bundle memoryBundle);
}
