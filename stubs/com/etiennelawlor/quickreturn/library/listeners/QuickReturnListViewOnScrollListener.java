/*
 * Stand-in for the QuickReturn library's QuickReturnListViewOnScrollListener, whose released build
 * has another API. Only what MySoftwareManageActivity uses: a footer that moves down out of sight,
 * by at most the given height, while the list scrolls on, and comes back while it scrolls back.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {
	private final View mFooter;
	private final int mMaxFooterTranslation;
	private int mPrevScrollY;

	public QuickReturnListViewOnScrollListener(QuickReturnType type, View headerView, int headerTranslation,
			View footerView, int footerTranslation) {
		mFooter = footerView;
		mMaxFooterTranslation = footerTranslation;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		if (first == null) {
			return;
		}
		// The rows share one layout, so the distance scrolled is the rows above plus the hidden part of the first.
		int scrollY = firstVisibleItem * first.getHeight() - first.getTop();
		float translation = mFooter.getTranslationY() + scrollY - mPrevScrollY;
		mFooter.setTranslationY(Math.max(0, Math.min(mMaxFooterTranslation, translation)));
		mPrevScrollY = scrollY;
	}
}
