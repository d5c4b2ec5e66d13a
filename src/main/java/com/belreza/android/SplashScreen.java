/*
 * Shows a splash image with a loading-text image over the activity's content and tints the GL
 * surface, then hides them on request. init stores the activity in shared static state and must
 * run before removeSplashScreen, which reads app; onResume only refreshes that reference. The
 * image views live in static fields so removal reaches the same instances init added.
 */
package com.belreza.android;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.yoloo.fangkuai.R;

import org.cocos2dx.javascript.AppActivity;

public class SplashScreen {

    private static final int splashDuration = 5000;
    public static AppActivity app;
    private static ImageView imageView;
    private static ImageView textImageView;

    public static ImageView createLoadingTextImage() {
        textImageView = new ImageView(app);
        textImageView.setImageResource(R.drawable.loading_text);
        textImageView.setScaleType(ImageView.ScaleType.FIT_END);

        if (textImageView.getParent() != null) {
            ((ViewGroup) textImageView.getParent()).removeView(textImageView);
        }
        return textImageView;
    }

    public static ImageView createSplashScreen() {
        imageView = new ImageView(app);
        imageView.setImageResource(R.drawable.launch_screen);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Scales from 10% to full size on both axes, pivoting at half the view's own width and
        // height, so the image grows out of its centre.
        ScaleAnimation anim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        imageView.startAnimation(anim);

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        return imageView;
    }

    public static void init(AppActivity appActivity) {
        app = appActivity;
        // Both views fill the parent; the text image is added second, so it is drawn above the
        // splash image.
        app.addContentView(createSplashScreen(), new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        app.addContentView(createLoadingTextImage(), new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The GL surface keeps the splash colour while the images show, until removeSplashScreen
        // makes it transparent.
        app.getGLSurfaceView().setBackgroundColor(ContextCompat.getColor(app, R.color.SPLASH_BG));
    }

    public static void onResume(AppActivity appActivity) {
        app = appActivity;
    }

    public static void removeSplashScreen() {
        // View changes are posted to the UI thread, so this method can be called from any thread.
        app.runOnUiThread(new Runnable() {
            public void run() {
                // Null checks skip a view that was never created.
                if (imageView != null) {
                    imageView.clearAnimation();
                    imageView.setVisibility(View.GONE);
                    imageView.invalidate();
                }

                if (textImageView != null) {
                    textImageView.clearAnimation();
                    textImageView.setVisibility(View.GONE);
                    textImageView.invalidate();
                }

                app.getGLSurfaceView().setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }
}
