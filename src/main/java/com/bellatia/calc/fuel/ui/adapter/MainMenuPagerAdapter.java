package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

/**
 * The pages are fixed views from the caller's Vector; they are added and removed but never
 * recreated.
 */
public final class MainMenuPagerAdapter extends android.support.v4.view.PagerAdapter {
	private final String TAG = "MainMenuViewAdapter";
	private Vector<View> views;

	public MainMenuPagerAdapter(Vector<View> list) {
		super();
		this.views = list;
	}

	// 해당 위치의 페이지 뷰를 컨테이너에 추가
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		// The view itself serves as the page key, so isViewFromObject can compare by identity.
		return v;
	}

	// 페이지 수
	@Override
	public int getCount() {
		return views.size();
	}

	// 페이지 뷰를 컨테이너에서 제거
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 뷰가 해당 페이지 객체인지 확인
	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}
}
