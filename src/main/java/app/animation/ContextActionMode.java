/*
 * Adapts an ActionBarContextView to the action-mode interface: title, subtitle and custom-view
 * calls pass straight to that view, while menu work goes through a MenuModel that reports back
 * here. Menu changes and invalidate both rerun the callback's prepare step, and finish tells the
 * callback about destruction once.
 */
package app.animation;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import app.ui.MenuCallback;
import app.ui.MenuModel;
import app.widget.OverflowMenuPresenter;

import java.lang.ref.WeakReference;

public final class ContextActionMode extends ActionModeBase implements MenuCallback {
    public final Context context;

    public final ActionBarContextView actionBarView;
    public WeakReference<View> customViewRef;
    public final ActionModeCallback callback;

    public final MenuModel menu;
    /**
     * Set by the first finish call, so later calls return early and onDestroyActionMode runs at
     * most once.
     */
    public boolean finished;

    public ContextActionMode(Context context, ActionBarContextView actionBarView, ActionModeCallback currentCallback) {
        this.context = context;
        this.actionBarView = actionBarView;
        this.callback = currentCallback;

        // The menu is built from the bar view's context; the context passed in is used only to
        // resolve string resources for titles and subtitles.
        this.menu = new MenuModel(actionBarView.getContext());
        this.menu.defaultShowAsAction = 1;
        // Registering this as the menu callback routes item selections to onMenuItemSelected and
        // mode changes to onMenuModeChange.
        menu.callback = this;
    }

    @Override
    public void onMenuModeChange(MenuModel MOptsBuilder) {
        invalidate();

        // The bar view's presenter may be absent, so the overflow menu is shown only when one
        // exists, after the callback has re-prepared the menu.
        OverflowMenuPresenter barDecorateListener = this.actionBarView.d;
        if (barDecorateListener != null) {
            barDecorateListener.showOverflowMenu();
        }
    }

    @Override
    public void finish() {
        if (finished) return;

        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuModel MOptsBuilder, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public MenuModel getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new ActionMenuInflater(actionBarView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return actionBarView.getTitle();
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return this.actionBarView.s;
    }

    @Override
    public void setCustomView(View customView) {
        this.actionBarView.setCustomView(customView);
        // Held weakly so the mode does not keep the view alive; getCustomView returns null once it
        // is collected or after null was set.
        this.customViewRef = customView != null ? new WeakReference<>(customView) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        this.setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.actionBarView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        this.setTitle(this.context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.actionBarView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // The hint is kept in the inherited field as well as pushed to the view, but
        // isTitleOptional reads the view's own flag.
        titleOptionalHint = titleOptional;
        actionBarView.setTitleOptional(titleOptional);
    }

}
