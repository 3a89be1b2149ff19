/*
 * Supplies prebuilt UnitPageView pages from a shared Vector to a view pager. instantiateItem
 * attaches the page at a position to the container and returns the page itself as the key, and
 * destroyItem detaches it again. Titles are read from unit_title_array, which is loaded on the
 * first request.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.view.UnitPageView;

import java.util.Vector;

public final class UnitSlidingTabViewAdapter extends PagerAdapter {
	private final String TAG = "UnitSlidingTabViewAdapter";

	private Context context;
	private Vector pages;
	private String[] titles;

	public UnitSlidingTabViewAdapter(Context context, Vector pages) {
		this.context = context;
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(android.view.ViewGroup container, int position) {
		AppLog.log(TAG, "instantiateItem: " + position);

		UnitPageView upv = (UnitPageView) pages.get(position);
		container.addView(upv);
		return upv;
	}

	@Override
	public int getCount() {
		// Fixed at 14 pages, so both pages and unit_title_array need at least 14 entries or get()
		// and the title lookup fail with an index error.
		return 14;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Correct because instantiateItem returns the page view itself as the key.
		return view == obj;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles == null)
			titles = context.getResources().getStringArray(R.array.unit_title_array);

		return titles[position];
	}

	// 페이지 뷰를 컨테이너에서 제거한다.
	@Override
	public void destroyItem(android.view.ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
