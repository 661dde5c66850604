/*
 * Hides the shared static status panel once an animation ends: it sets the panel to GONE so it
 * takes no layout space, and clears its animation. The fragment passed to the constructor is
 * ignored.
 */
package hometasks;

import android.view.View;
import android.view.animation.Animation;

import com.valtavo.myvpn.ui.home.HomeFragment;

// Animation listener that hides the status panel when the animation ends
public class HideAnimationListener implements Animation.AnimationListener {
    public HideAnimationListener(HomeFragment fragment) {
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        HomeFragment.statusPanel.setVisibility(View.GONE);
        HomeFragment.statusPanel.clearAnimation();
    }
}
