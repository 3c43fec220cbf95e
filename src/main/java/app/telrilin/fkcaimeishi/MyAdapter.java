/*
 * Feeds a ViewPager from a list of ready-made views, adding the view for a position to the
 * container when the page is created and removing it when the page is destroyed; each view is also
 * its own page key.
 */
package app.telrilin.fkcaimeishi;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public MyAdapter(ArrayList<View> views) {
		this.views = views;
	}

	public void changeData(ArrayList<View> views) {
		this.views = views;
		// Makes the pager ask again for getCount and its pages once the list has been swapped.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
