/*
 * Reads and writes one accessibility property of a View. At or above the SDK level in
 * mAccessibilityEventSendSdk it uses the framework's own accessors; below that level it uses a
 * view tag. The code casts this to StandardViewTagProperty, whose kind chooses the property: 1 is
 * pane title, 2 is state description, and other kinds are booleans. On the tag path, setValue
 * skips unchanged values, installs an accessibility delegate wrapper and stores the tag. If
 * accessibility is on, it then sends an event so that services learn of the change.
 */
package view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.epson.printerlabel.R;

public abstract class ViewTagProperty {

    /** The key used for backwards-compatible storage. */
    public final int mTagKey;

    /** The expected type for the value stored at {@link #mTagKey}. */
    public final Class mValueType;

    /** The content change type reported in accessibility events for changes to this value. */
    public final int mEventType;

    /** The minimum SDK version at which this property should be used. */
    public final int mAccessibilityEventSendSdk;

    /**
     * key and valueType are used only on the tag path; eventType becomes the content change type
     * of the events that setValue sends.
     */
    public ViewTagProperty(int key, Class valueType, int eventType, int accessibilityEventSendSdk) {
        mTagKey = key;
        mValueType = valueType;
        mEventType = eventType;
        mAccessibilityEventSendSdk = accessibilityEventSendSdk;
    }

    /**
     * Treats null as false, so null and FALSE compare equal while null and TRUE do not.
     */
    public static boolean booleansEqual(Boolean a, Boolean b) {
        final boolean nonNullA = a != null && a;
        final boolean nonNullB = b != null && b;
        return nonNullA == nonNullB;
    }

    /** Returns the value of this property for {@code view}. */
    public final Object getValue(View view) {
        // At or above the threshold the framework holds the value, so it is read back through the
        // version-specific accessor for this kind; kind 0 and kinds above 2 go through
        // getBooleanValue.
        if (Build.VERSION.SDK_INT >= mAccessibilityEventSendSdk) {
            final StandardViewTagProperty property = (StandardViewTagProperty) this;
            switch (property.kind) {
                case 1:
                    return ViewApi28.getAccessibilityPaneTitle(view);
                case 2:
                    return ViewApi30.getStateDescription(view);
                default:
                    return property.getBooleanValue(view);
            }
        } else {
            final Object value = view.getTag(mTagKey);
            // A tag of the wrong type reads as null, for example a String stored under a property
            // whose value type is Boolean.
            return (mValueType.isInstance(value)) ? value : null;
        }
    }

    /** Sets the value of this property for {@code view} to {@code value}. */
    public final void setValue(View view, Object value) {
        // On this path no tag, delegate or event is handled here, and the method returns right
        // after the framework setter.
        if (Build.VERSION.SDK_INT >= mAccessibilityEventSendSdk) {
            // The framework stores the value itself.
            final int kind = ((StandardViewTagProperty) this).kind;
            switch (kind) {
                case 0:
                    ViewApi28.setScreenReaderFocusable(view, (Boolean) value);
                    break;
                case 1:
                    ViewApi28.setAccessibilityPaneTitle(view, (CharSequence) value);
                    break;
                case 2:
                    ViewApi30.setStateDescription(view, (CharSequence) value);
                    break;
                default:
                    ViewApi28.setAccessibilityHeading(view, (Boolean) value);
                    break;
            }
            return;
        }

        // The old value is read first, so an unchanged write returns before it touches the
        // delegate, the tag or any event.
        final Object currentValue = getValue(view);
        final int kind = ((StandardViewTagProperty) this).kind;

        final boolean isValueEqual;
        // Kinds 1 and 2 hold text and are compared by content through TextUtils.equals, which also
        // counts two nulls as equal; the other kinds are compared as booleans.
        if (kind == 1 || kind == 2) {
            final CharSequence currentTitle = (CharSequence) currentValue;
            final CharSequence newTitle = (CharSequence) value;
            isValueEqual = TextUtils.equals(currentTitle, newTitle);
        } else {
            isValueEqual = booleansEqual((Boolean) currentValue, (Boolean) value);
        }

        if (isValueEqual) {
            return;
        }

        // Make sure the view has a delegate so that the stored value is reported.
        final View.AccessibilityDelegate delegate = DelegateAccess.getAccessibilityDelegate(view);
        // An existing DelegateAdapter's wrapper is reused, any other delegate is wrapped, and a
        // view with no delegate gets a fresh wrapper, so the view ends up with a wrapper in every
        // case.
        final AccessibilityDelegateWrapper wrapper;
        if (delegate == null) {
            wrapper = null;
        } else if (delegate instanceof DelegateAdapter) {
            wrapper = ((DelegateAdapter) delegate).wrapper;
        } else {
            wrapper = new AccessibilityDelegateWrapper(delegate);
        }
        DelegateAccess.setAccessibilityDelegate(view,
                wrapper == null ? new AccessibilityDelegateWrapper() : wrapper);
        // The tag is stored before the accessibility check, so the new value is kept even when no
        // event follows.
        view.setTag(mTagKey, value);

        // If accessibility is off, then generate no events.
        final AccessibilityManager manager =
                (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (!manager.isEnabled()) {
            return;
        }

        // A visible view with a pane title is announced as a pane.
        final boolean isPane =
                (CharSequence) new StandardViewTagProperty(R.id.tag_accessibility_pane_title, 8, 28, 1)
                        .getValue(view) != null
                        && view.isShown() && view.getWindowVisibility() == View.VISIBLE;

        // isPane needs a non-null pane title and a view that is shown in a visible window; a
        // nonzero paneCompat flag also selects the direct-event branch below.
        final int paneCompat = AccessibilityEventHelper.getPaneFlag(view);
        final int eventType = mEventType;

        // With no pane flag and no visible pane, event type 32 sends a window-state event that
        // carries the pane title straight to the manager. Any other type asks the parent, if there
        // is one, to report the child's change.
        if (paneCompat == 0 && !isPane) {
            if (eventType == 32) {
                final AccessibilityEvent event = AccessibilityEvent.obtain();
                view.onInitializeAccessibilityEvent(event);
                event.setEventType(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                AccessibilityEventHelper.setContentChangeType(event, eventType);
                event.setSource(view);
                view.onPopulateAccessibilityEvent(event);
                event.getText().add((CharSequence) new StandardViewTagProperty(
                        R.id.tag_accessibility_pane_title, 8, 28, 1).getValue(view));
                manager.sendAccessibilityEvent(event);
            } else if (view.getParent() != null) {
                final ViewParent parent = view.getParent();
                // A parent that lacks the requested ViewParent method throws AbstractMethodError,
                // which is logged so that the setter still completes.
                try {
                    AccessibilityEventHelper.requestChildEvent(
                            parent,
                            view, view,
                            eventType);
                } catch (AbstractMethodError e) {
                    Log.e("ViewCompat", view.getParent().getClass().getSimpleName()
                            .concat(" does not fully implement ViewParent"), e);
                }
            }
        } else {
            // Otherwise one event is sent from the view itself: window-state when the view is a
            // visible pane, content-changed when only the pane flag is set.
            final AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(isPane ? AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                    : AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            AccessibilityEventHelper.setContentChangeType(event, eventType);
            if (isPane) {
                // Announce the pane's title.
                event.getText().add((CharSequence) new StandardViewTagProperty(
                        R.id.tag_accessibility_pane_title, 8, 28, 1).getValue(view));

                // An importance of auto is raised to yes, so the pane itself is reported.
                if (ImportanceAccess.getImportantForAccessibility(view) ==
                        View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                    ImportanceAccess.setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
                ViewParent myParent = view.getParent();
                // Walks up through View ancestors until it reaches a parent that is not a View.
                // The first ancestor that hides its descendants makes this view unimportant and
                // ends the walk.
                while (myParent instanceof View) {
                    if (ImportanceAccess.getImportantForAccessibility((View) myParent) ==
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS) {
                        // An ancestor hides its descendants from accessibility.
                        ImportanceAccess.setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        break;
                    }
                    myParent = myParent.getParent();
                }
            }
            // The unchecked send skips the enabled check, which already passed above through the
            // manager.
            view.sendAccessibilityEventUnchecked(event);
        }
    }

}
