/*
 * Ends the refresh state of the stored PullToRefreshListView whenever run, by calling its
 * onRefreshComplete.
 */
package com.lorrarel.www.model;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyRunnable implements Runnable {  
	   
    private PullToRefreshListView pullToRefresh;  
    public MyRunnable(PullToRefreshListView pullToRefresh) {  
        this.pullToRefresh = pullToRefresh;  
    }  

    public   void run() {  
        pullToRefresh.onRefreshComplete();  
    }  
}
