/*
 * Reports a NestedScrollView to accessibility services as a ScrollView and performs their
 * page-scroll requests. The node gets scroll actions for the directions in which the view can
 * still move, action requests scroll by one page minus vertical padding within the scroll range,
 * and events carry the current scroll position and the range.
 */
package app.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import accessibility.EventRecordHelper;
import accessibility.NodeAction;
import accessibility.NodeInfoWrapper;
import view.DelegateWrapper;

public final class NestedScrollViewAccessibilityDelegate extends DelegateWrapper {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        View.AccessibilityDelegate delegate = this.delegate;
        AccessibilityNodeInfo accessibilityNode = nodeInfo.info;
        // The wrapped delegate fills the node first, then the class name and actions are set on
        // top.
        delegate.onInitializeAccessibilityNodeInfo(view, accessibilityNode);

        NestedScrollView scrollView = (NestedScrollView) view;

        accessibilityNode.setClassName(ScrollView.class.getName());
        if (scrollView.isEnabled()) {
            int scrollRange = scrollView.getScrollRange();

            // The node is scrollable only when enabled and the content is taller than the
            // viewport.
            if (scrollRange > 0) {
                accessibilityNode.setScrollable(true);

                // Backward and up are offered only when not at the top; forward and down only when
                // not at the bottom, so a view in the middle gets all four.
                if (scrollView.getScrollY() > 0) {
                    accessibilityNode.addAction((AccessibilityNodeInfo.AccessibilityAction) NodeAction.SCROLL_BACKWARD.action);
                    accessibilityNode.addAction((AccessibilityNodeInfo.AccessibilityAction) NodeAction.SCROLL_UP.action);
                }

                if (scrollView.getScrollY() < scrollRange) {
                    accessibilityNode.addAction((AccessibilityNodeInfo.AccessibilityAction) NodeAction.SCROLL_FORWARD.action);
                    accessibilityNode.addAction((AccessibilityNodeInfo.AccessibilityAction) NodeAction.SCROLL_DOWN.action);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle args) {
        // Actions that the superclass handles are not processed again here.
        if(super.performAccessibilityAction(view, action, args)) {
            return true;
        }

        NestedScrollView scrollView = (NestedScrollView) view;

        if(!scrollView.isEnabled()) {
            return false;
        }

        int height = scrollView.getHeight();
        Rect rect = new Rect();
        // When the view is untransformed and partly visible, a page is the visible height, not the
        // full height.
        if(scrollView.getMatrix().isIdentity() && scrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
            case android.R.id.accessibilityActionScrollDown: {
                int page = height - scrollView.getPaddingBottom() - scrollView.getPaddingTop();
                // Height 800 with padding 16 and 16 gives a page of 768; scrollY 1000 and range
                // 1500 give min(1768, 1500) = 1500.
                int target = Math.min(scrollView.getScrollY() + page, scrollView.getScrollRange());
                // Returns false when already at the end so the service knows nothing moved.
                if (target != scrollView.getScrollY()) {
                    // deltaX is the distance back to horizontal position 0, and deltaY the
                    // distance to the target.
                    int deltaX = 0 - scrollView.getScrollX();
                    int deltaY = target - scrollView.getScrollY();
                    scrollView.u(deltaX, true, deltaY);
                    return true;
                }
                return false;
            }
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
            case android.R.id.accessibilityActionScrollUp: {
                int page = height - scrollView.getPaddingBottom() - scrollView.getPaddingTop();
                int target = scrollView.getScrollY() - page;
                // scrollY 300 and page 768 give -468, which is clamped to 0.
                if (target < 0) {
                    target = 0;
                }
                if (target != scrollView.getScrollY()) {
                    int deltaX = 0 - scrollView.getScrollX();
                    int deltaY = target - scrollView.getScrollY();
                    scrollView.u(deltaX, true, deltaY);
                    return true;
                }
                return false;
            }
        }

        // Any other action is left unhandled.
        return false;
    }

    @Override
    public final void onPopulateAccessibilityEvent(View viewInvokedOn, AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(viewInvokedOn, event);
        NestedScrollView scrollView = (NestedScrollView) viewInvokedOn;
        event.setClassName(ScrollView.class.getName());
        event.setScrollable(scrollView.getScrollRange() > 0);
        event.setScrollX(scrollView.getScrollX());
        event.setScrollY(scrollView.getScrollY());
        // The maximum horizontal scroll is reported as the current horizontal position, and the
        // maximum vertical scroll as the scroll range.
        EventRecordHelper.setMaxScrollX(event, scrollView.getScrollX());
        EventRecordHelper.setMaxScrollY(event, scrollView.getScrollRange());
    }
}
