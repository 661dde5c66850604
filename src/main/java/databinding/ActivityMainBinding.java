/*
 * Gives typed access to the main screen's drawer and navigation view, the only two of the
 * constructor's arguments it keeps.
 */
package databinding;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * <p>
 * Binding of {@code activity_main}: the root DrawerLayout, the app_bar_main binding, the drawer
 * ({@code drawerLayout}) and the navigation view ({@code navView}).
 * </p>
 */
public final class ActivityMainBinding {
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    /**
     * rootView and appBarMain are dropped, so neither can be reached through this object.
     */
    public ActivityMainBinding(DrawerLayout rootView, AppBarMainBinding appBarMain, DrawerLayout drawerLayout, NavigationView navView) {
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }
}
