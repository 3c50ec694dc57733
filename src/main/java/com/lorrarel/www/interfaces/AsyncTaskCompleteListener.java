package com.lorrarel.www.interfaces;

/**
 * @Desc 异步任务完成后的操作
 * 
 */
public interface AsyncTaskCompleteListener<T> {

	/**
	 * 回调方法
	 * @param result 需要的结果
	 * @param errReason 错误原因		
	 */
	public void onTaskComplete(T result, String errReason);

}
