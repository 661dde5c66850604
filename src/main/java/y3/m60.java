package y3;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * <p>
 * Binding of activity_main's {@code usagetest} ConstraintLayout.
 * </p>
 */
public final class m60 {
    public m60(ConstraintLayout rootView) {
    }

    /**
     * Binds the usagetest view, which must be a ConstraintLayout.
     */
    public static m60 e(View view) {
        return new m60((ConstraintLayout) view);
    }
}
