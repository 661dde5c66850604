package y1;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import w0.q_2;

/**
 * <p>
 * Binding of {@code activity_main}: the root DrawerLayout, the app_bar_main binding, the drawer
 * ({@code c}) and the navigation view ({@code d}).
 * </p>
 */
public final class g_2 {
    public final DrawerLayout c;
    public final NavigationView d;

    public g_2(DrawerLayout rootView, q_2 appBarMain, DrawerLayout drawerLayout, NavigationView navView) {
        this.c = drawerLayout;
        this.d = navView;
    }
}
