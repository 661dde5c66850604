/*
 * Runs a contextual action mode that draws through an ActionBarContextView and leaves decisions to
 * an ActionMode.Callback. Title, subtitle and custom view go straight to the context view, and
 * their getters read back from it. The menu is a MenuBuilder owned here, whose selections and mode
 * changes return through MenuBuilder.Callback. Prepare, click and destroy events are forwarded to
 * the callback; onCreateActionMode is never called from this class.
 */
package k;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class StandaloneActionMode extends ActionMode implements androidx.appcompat.view.menu.MenuBuilder.Callback {
    public WeakReference<View> l;
    public boolean m;
    public androidx.appcompat.view.menu.MenuBuilder n;
    public Context i;
    public ActionBarContextView j;
    public ActionMode.Callback k;

    public StandaloneActionMode(Context context, ActionBarContextView actionBarContextView, ActionMode.Callback callback, boolean flag) {
        this.i = context;
        this.j = actionBarContextView;
        this.k = callback;
        // The menu is built on the context view's context rather than the given one, and new items
        // start as SHOW_AS_ACTION_IF_ROOM unless an item sets its own.
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(actionBarContextView.getContext());
        menu.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.n = menu;
        // Registering this object routes item selections to onMenuItemSelected and mode changes to
        // onMenuModeChange.
        menu.setCallback(this);
    }

    @Override
    public void onMenuModeChange(androidx.appcompat.view.menu.MenuBuilder menu) {
        // The callback is asked to refresh the menu first. The context view's presenter may be
        // absent, so it is null-checked.
        invalidate();
        this.j.showOverflowMenu();
    }

    @Override
    public boolean isTitleOptional() {
        return j.isTitleOptional();
    }

    @Override
    public void setSubtitle(int i) {
        // The int is a string resource id, resolved through the context passed to the constructor.
        j.setSubtitle(this.i.getString(i));
    }

    @Override
    public void setTitle(int i) {
        j.setTitle(this.i.getString(i));
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        super.setTitleOptionalHint(titleOptional);
        // isTitleOptional reads the flag from the context view, so it is pushed there as well as
        // to the base class.
        j.setTitleOptional(titleOptional);
    }

    @Override
    public boolean onMenuItemSelected(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem menuItem) {
        // The callback's return value is the menu's answer to whether the item was handled.
        return this.k.onActionItemClicked(this, menuItem);
    }

    @Override
    public void finish() {
        // Finishing happens at most once; later calls return without sending the event or
        // notifying the callback again.
        if (this.m) {
            return;
        }
        this.m = true;
        // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, and it is sent before the callback
        // hears of the finish.
        this.j.sendAccessibilityEvent(32);
        this.k.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        // The custom view is held weakly, so this returns null when none was set or the view has
        // been collected.
        WeakReference<View> weakReference = this.l;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public Menu getMenu() {
        return this.n;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is made on each call, on the context view's context.
        return new SupportMenuInflater(this.j.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.j.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.j.getTitle();
    }

    @Override
    public void invalidate() {
        // Re-runs only onPrepareActionMode on the existing menu; the menu is never rebuilt here.
        this.k.onPrepareActionMode(this, this.n);
    }

    @Override
    public void setCustomView(View view) {
        // The context view takes the view itself; this class keeps only a weak reference for
        // getCustomView.
        this.j.setCustomView(view);
        // A null view clears the stored reference rather than wrapping null.
        this.l = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
        this.j.setSubtitle(charSequence);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.j.setTitle(charSequence);
    }
}
