package y0;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * <p>
 * Binding of activity_main's {@code hometest} ConstraintLayout, which holds the nav host.
 * </p>
 */
public final class i_2 {
    public i_2(ConstraintLayout rootView) {
    }
}
