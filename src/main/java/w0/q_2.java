package w0;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import y0.i_2;

import y3.m60;

/**
 * <p>
 * Binding of activity_main's {@code app_bar_main} CoordinatorLayout with the bindings of its
 * {@code hometest} and {@code usagetest} children.
 * </p>
 */
public final class q_2 {
    public q_2(CoordinatorLayout rootView, i_2 homeTest, m60 usageTest) {
    }
}
