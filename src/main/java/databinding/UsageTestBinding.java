/*
 * Keeps no reference to the view it is built from; bind() only checks the view's type.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * <p>
 * Binding of activity_main's {@code usagetest} ConstraintLayout.
 * </p>
 */
public final class UsageTestBinding {
    public UsageTestBinding(ConstraintLayout rootView) {
    }

    /**
     * Binds the usagetest view, which must be a ConstraintLayout.
     */
    public static UsageTestBinding bind(View view) {
        // Another type throws ClassCastException; null passes the cast.
        return new UsageTestBinding((ConstraintLayout) view);
    }
}
