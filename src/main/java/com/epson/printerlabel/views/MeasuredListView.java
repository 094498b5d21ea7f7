/*
 * A ListView that, when its height spec is not exact, measures every adapter row itself and
 * reports the sum plus dividers as its height, so it can grow to fit its content. An AT_MOST spec
 * caps that total. Rows can be kept in a fixed-size cache created by setViewCacheCount, and once
 * cached they are reused on every later measure.
 */
package com.epson.printerlabel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class MeasuredListView extends ListView {
	
	/**
	 * Indexed by adapter position. When set, it must hold at least getCount() slots.
	 */
	public View[] cachedViews;

	public MeasuredListView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int parentHeightSize = 0;
		int parentHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		switch( parentHeightMode ) {
		case View.MeasureSpec.EXACTLY:
			// With an exact spec, the height the superclass measured is kept.
			parentHeightSize = getMeasuredHeight();
			break;
		default:
			parentHeightSize = 0;
			Adapter a = getAdapter();
			if( a != null && ! a.isEmpty() ){
				int count = a.getCount();
				for (int i = 0; i < count; i++) {
					View wrapperView;
					if( cachedViews == null ){
						wrapperView = a.getView(i, null, this);
					}else{
						wrapperView = cachedViews[i];
						if( wrapperView == null ){
							wrapperView = a.getView(i, null, this);
							cachedViews[i] = wrapperView;
						}
					}
					if( wrapperView instanceof ViewGroup ){
						// Row groups get WRAP_CONTENT params before they are measured with this
						// list's own specs.
						wrapperView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
					}
					wrapperView.measure(widthMeasureSpec, heightMeasureSpec);
					parentHeightSize += wrapperView.getMeasuredHeight();
				}
				// Dividers sit between rows: for example, 3 rows of 40 px with a 2 px divider give 124.
				parentHeightSize += getDividerHeight() * (count - 1);
			}
			// Only AT_MOST is clamped. UNSPECIFIED keeps the full sum.
			if( parentHeightMode == View.MeasureSpec.AT_MOST && parentHeightSize > parentHeight ){
				if( parentHeightSize > parentHeight ){
					parentHeightSize = parentHeight;
				}
			}
			break;
		}
		setMeasuredDimension(getMeasuredWidth(), parentHeightSize);
	}
	/**
	 * Replaces the cache with empty slots, so every row is inflated again on the next measure.
	 */
	public void setViewCacheCount( int count ){
		cachedViews = new View[count];
	}

}
