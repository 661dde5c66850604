package k;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class d_2 extends a_2 implements androidx.appcompat.view.menu.e_2.a_2 {
    public WeakReference<View> l;
    public boolean m;
    public androidx.appcompat.view.menu.e_2 n;
    public Context i;
    public ActionBarContextView j;
    public a_2.a_3 k;

    public d_2(Context context, ActionBarContextView actionBarContextView, a_2.a_3 callback, boolean flag) {
        this.i = context;
        this.j = actionBarContextView;
        this.k = callback;
        androidx.appcompat.view.menu.e_2 menu = new androidx.appcompat.view.menu.e_2(actionBarContextView.getContext());
        menu.l = 1;
        this.n = menu;
        menu.e = this;
    }

    @Override
    public void b(androidx.appcompat.view.menu.e_2 menu) {
        // The callback is asked to refresh the menu first. The context view's presenter may be
        // absent, so it is null-checked.
        i();
        androidx.appcompat.widget.c_2 presenter = this.j.j;
        if (presenter != null) {
            presenter.g();
        }
    }

    @Override
    public boolean j() {
        return j.y;
    }

    @Override
    public void l(int i) {
        // The int is a string resource id, resolved through the context passed to the constructor.
        j.setSubtitle(this.i.getString(i));
    }

    @Override
    public void n(int i) {
        j.setTitle(this.i.getString(i));
    }

    @Override
    public void p(boolean titleOptional) {
        this.h = titleOptional;
        j.setTitleOptional(titleOptional);
    }

    @Override
    public boolean a(androidx.appcompat.view.menu.e_2 menu, MenuItem menuItem) {
        return this.k.a(this, menuItem);
    }

    @Override
    public void c() {
        // Finishing happens at most once; later calls return without sending the event or
        // notifying the callback again.
        if (this.m) {
            return;
        }
        this.m = true;
        // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, and it is sent before the callback
        // hears of the finish.
        this.j.sendAccessibilityEvent(32);
        this.k.d(this);
    }

    @Override
    public View d() {
        // The custom view is held weakly, so this returns null when none was set or the view has
        // been collected.
        WeakReference<View> weakReference = this.l;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public Menu e() {
        return this.n;
    }

    @Override
    public MenuInflater f() {
        return new g_2(this.j.getContext());
    }

    @Override
    public CharSequence g() {
        return this.j.getSubtitle();
    }

    @Override
    public CharSequence h() {
        return this.j.getTitle();
    }

    @Override
    public void i() {
        this.k.c(this, this.n);
    }

    @Override
    public void k(View view) {
        this.j.setCustomView(view);
        // A null view clears the stored reference rather than wrapping null.
        this.l = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void m(CharSequence charSequence) {
        this.j.setSubtitle(charSequence);
    }

    @Override
    public void o(CharSequence charSequence) {
        this.j.setTitle(charSequence);
    }
}
