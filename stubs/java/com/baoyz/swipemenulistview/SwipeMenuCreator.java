// Stand-in for SwipeMenuListView (not served): fills the swipe menu of each list row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	/** Called once for each row view the list creates; add the row's buttons to menu. */
	void create(SwipeMenu menu);
}
