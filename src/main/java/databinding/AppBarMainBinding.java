/*
 * Keeps none of its constructor arguments, so an instance has no fields and exposes no views.
 */
package databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * <p>
 * Binding of activity_main's {@code app_bar_main} CoordinatorLayout with the bindings of its
 * {@code hometest} and {@code usagetest} children.
 * </p>
 */
public final class AppBarMainBinding {
    public AppBarMainBinding(CoordinatorLayout rootView, HomeTestBinding homeTest, UsageTestBinding usageTest) {
    }
}
