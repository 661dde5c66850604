/*
 * Shows the all-time download and upload totals from G as text and draws a half-circle split into
 * two arcs whose sizes follow those totals. The angles are computed in onCreate into fields that
 * the inner view reads when it draws, which happens after onCreate returns. Opening the screen
 * also shows the interstitial ad when one is loaded.
 */
package com.valtavo.myvpn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtavo.myvpn.ui.home.HomeFragment;

import de.blinkt.openvpn.core.OpenVPNService;

import vpn.hymo.antifilter.R;

public class UsageActivity extends Activity {
    public TextView downloadText;
    public TextView uploadText;
    public ConstraintLayout backPanel;

    /**
     * Degrees out of 180; despite the names, downloadAngle holds the upload share and uploadAngle
     * the download share.
     */
    public int uploadAngle;
    public int downloadAngle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usage_activity);

        downloadText = (TextView)findViewById(R.id.txtusagedownload);
        uploadText = (TextView)findViewById(R.id.txtusageupload);
        backPanel = (ConstraintLayout)findViewById(R.id.cytusageback);

        RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.item);

        layout1.addView(new UsageArcView(this));

        // each share of the total usage as an angle out of 180 degrees
        if(G.getAllTimeUploadUsage() == 0)
            downloadAngle = 0;
        else
            downloadAngle = (int)((G.getAllTimeUploadUsage() * 180) / (G.getAllTimeDownloadUsage() + G.getAllTimeUploadUsage()));

        // Example: download 300 and upload 100 give downloadAngle 100*180/400 = 45 and uploadAngle
        // 300*180/400 = 135; the integer result drops any fraction.
        if(G.getAllTimeDownloadUsage() == 0)
            uploadAngle = 0;
        else
            uploadAngle = (int)((G.getAllTimeDownloadUsage() * 180) / (G.getAllTimeDownloadUsage() + G.getAllTimeUploadUsage()));

        // With no usage at all, 90 splits the half-circle evenly.
        if(downloadAngle == 0 && uploadAngle == 0)
            downloadAngle = 90;

        final String temp = OpenVPNService.humanReadableByteCount(G.getAllTimeDownloadUsage(), false, getResources());
        final String temp2 = OpenVPNService.humanReadableByteCount(G.getAllTimeUploadUsage(), false, getResources());

        downloadText.setText(temp);
        uploadText.setText(temp2);

        backPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A loaded interstitial is shown each time this screen opens.
        if(HomeFragment.interstitialAd != null && HomeFragment.interstitialLoaded) {
            HomeFragment.interstitialAd.show(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class UsageArcView extends View {
        public UsageArcView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            float height = getHeight();
            float width  = getWidth();
            float radius = 0.0F;

            // The radius is half the shorter side minus 10 so the 10-pixel stroke fits; for 400 by
            // 300 it is 150 - 10 = 140.
            if(width > height)
                radius = height / 2;
            else
                radius = width / 2;

            radius -= 10.0F;

            Path circle1 = new Path();
            circle1.addCircle(width, height, radius, Path.Direction.CW);

            Paint paint1 = new Paint();
            paint1.setColor(Color.parseColor("#a1b0b3"));
            paint1.setStrokeWidth(10.0F);
            paint1.setStyle(Paint.Style.FILL);

            RectF rectF1 = new RectF();
            paint1.setStyle(Paint.Style.STROKE);
            // The arc bounds are a square of side 2 * radius centred in the view.
            rectF1.set((width / 2.0F - radius), (height / 2.0F - radius), (width / 2.0F + radius), (height / 2.0F + radius));

            Paint paint3 = new Paint();
            paint3.setColor(Color.parseColor("#23dff8"));
            paint3.setStrokeWidth(10.0F);
            paint3.setStyle(Paint.Style.FILL);

            RectF rectF3 = new RectF();
            paint3.setStyle(Paint.Style.STROKE);
            rectF3.set((width / 2.0F - radius), (height / 2.0F - radius), (width / 2.0F + radius), (height / 2.0F + radius));

            // Angles run clockwise from 3 o'clock, so both arcs cover the lower half. The grey arc
            // sweeps downloadAngle degrees; the cyan one starts 2 degrees later and fills up to
            // 180. With 45 the result is grey 0 to 45, a gap, then cyan 47 to 180.
            canvas.drawArc(rectF1, 0.0F, downloadAngle, false, paint1);
            canvas.drawArc(rectF3, downloadAngle + 2, 180 - downloadAngle - 2, false, paint3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept current so code that shows ads or navigates through G.currentActivity
        // targets this screen.
        G.currentActivity = this;
    }
}
