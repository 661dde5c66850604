/*
 * Holds fifteen of the home screen's twenty-two views as public final fields, set only in the
 * constructor. Several fields are named by role rather than by the argument that fills them, so
 * the constructor body is the one place to check which view a field really holds.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of fragment_home. HomeFragment looks the views up itself and hands them over in
 * the alphabetical order of their ids; the binding keeps the ones HomeFragment reads back.
 */
public final class FragmentHomeBinding {
    // The banner ad's container
    public final LinearLayout adMobView;
    // Slides in once connected and holds the disconnect button
    public final ConstraintLayout statusPanel;
    /**
     * Filled from the downloadLayout argument, and uploadPanel from uploadLayout.
     */
    public final ConstraintLayout downloadPanel;
    public final ConstraintLayout uploadPanel;
    // Blinks while connecting or disconnecting
    public final ImageView connectingIcon;
    // The connected button, still shown while disconnecting
    public final ImageView downloadIcon;
    public final ImageView menuIcon;
    // The logo shown while connected
    public final ImageView uploadIcon;
    // Starts a connection
    public final LinearLayout connectButton;
    // The notice shown while connecting when the app disconnects on exit
    public final LinearLayout connectingLayout;
    // Stops a connection attempt or asks to disconnect
    public final LinearLayout connectToggleLayout;
    public final TextView statusText;
    public final TextView downloadText;
    public final TextView timeText;
    public final TextView uploadText;

    /**
     * The views without a field here (the root, the main ad placeholder, the two traffic icons,
     * the off button and the notice and disconnect texts) are not read through the binding.
     */
    public FragmentHomeBinding(ConstraintLayout rootView, LinearLayout adMobView,
                               ConstraintLayout disconnectPanel, ConstraintLayout downloadLayout,
                               ConstraintLayout uploadLayout, FrameLayout mainAdPlaceholder,
                               ImageView imageView2, ImageView imageView3, ImageView connectingImage,
                               ImageView offImage, ImageView onImage, ImageView menuImage,
                               ImageView sliderLogo, LinearLayout connectClickLayout,
                               LinearLayout connectNoticeLayout, LinearLayout disconnectLayout,
                               TextView connectText, TextView connectNoticeText,
                               TextView disconnectText, TextView downloadTextView,
                               TextView timeTextView, TextView uploadTextView) {
        // Arguments are positional and seven ImageViews sit in a row, so passing them in the wrong
        // order still compiles and binds the wrong views.
        this.adMobView = adMobView;
        // statusPanel is the disconnectPanel view, and connectToggleLayout below is
        // disconnectLayout.
        this.statusPanel = disconnectPanel;
        this.downloadPanel = downloadLayout;
        this.uploadPanel = uploadLayout;
        this.connectingIcon = connectingImage;
        // downloadIcon holds onImage and uploadIcon holds sliderLogo; neither is imageView2 or
        // imageView3, which are not kept.
        this.downloadIcon = onImage;
        this.menuIcon = menuImage;
        this.uploadIcon = sliderLogo;
        this.connectButton = connectClickLayout;
        this.connectingLayout = connectNoticeLayout;
        this.connectToggleLayout = disconnectLayout;
        // statusText is filled from connectText, not from connectNoticeText or disconnectText,
        // which are not kept.
        this.statusText = connectText;
        this.downloadText = downloadTextView;
        this.timeText = timeTextView;
        this.uploadText = uploadTextView;
    }
}
