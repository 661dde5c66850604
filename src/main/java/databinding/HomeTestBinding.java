/*
 * Stores nothing from its root view, so an instance carries no state and exposes no views.
 */
package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * <p>
 * Binding of activity_main's {@code hometest} ConstraintLayout, which holds the nav host.
 * </p>
 */
public final class HomeTestBinding {
    public HomeTestBinding(ConstraintLayout rootView) {
    }
}
