/*
 * Loads a fragment's data only when it has been created, its view exists and it is visible to the
 * user. onCreate and onViewCreated set the two flags; whichever of onResume or setUserVisibleHint
 * first sees all three conditions clears isInit and calls showData. Each view creation therefore
 * allows one showData call.
 */
package com.evrotia.bookv4.widget;

import android.os.Bundle;
import android.view.View;

import com.evrotia.bookv4.common.BaseTask;

public abstract class BaseFragment extends ProgressFragment {

	private boolean isCreated ; // fragment被创建标记
	private boolean isInit ; // 是否初始化的数据 标记

	/**
	 * 停止异步加载
	 */
	protected void cancelAsyncTask(BaseTask... tasks) {
		// Null entries and tasks already cancelled are skipped, and an empty argument list does
		// nothing.
		for (BaseTask task : tasks) {
			if (null != task && !task.isCancelled()) {
				task.cancel(true);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint() && isInit && isCreated) {
			// 开始加载数据
			isInit = false ;
			System.out.println("应该去加载数据了");
			showData();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isInit = true ;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before onCreate, so isCreated guards against loading
		// before the fragment exists.
		if(isVisibleToUser && isInit && isCreated) {
			// 开始加载数据
			isInit = false ;
			System.out.println("应该去加载数据了");
			showData();
		}
	}
	
	// 子类实现此方法加载数据
	protected abstract void showData();

}
