/*
 * Starts the app under Robolectric and checks the stacking in the content frame by child index,
 * where a later child draws over an earlier one, so game < splash < text means the splash covers
 * the game view and the loading text covers the splash. The test then runs the script's removal
 * call on the GL thread and checks that both images are hidden and the game view's background is
 * transparent.
 */
package org.cocos2dx.javascript;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.belreza.android.SplashScreen;
import com.yoloo.fangkuai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppTestSupport.await;
import static support.AppTestSupport.startApp;

/** The app starts with the splash over the game view; the script's call removes it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void splashCoversGameViewUntilScriptRemovesIt() {
        AppActivity app = startApp();
        ViewGroup content = app.findViewById(android.R.id.content);
        GLSurfaceView gl = app.getGLSurfaceView();
        int splash = childShowing(content, R.drawable.launch_screen);
        int text = childShowing(content, R.drawable.loading_text);
        // The game view is located through the GL view's parent, and that parent's index in
        // content is the one compared.
        int game = content.indexOfChild((View) gl.getParent());
        assertTrue("splash over the game view, loading text over the splash", game < splash && splash < text);
        assertEquals(ContextCompat.getColor(app, R.color.SPLASH_BG), ((ColorDrawable) gl.getBackground()).getColor());

        // The script calls it from the GL thread.
        app.runOnGLThread(SplashScreen::removeSplashScreen);
        // await idles the main looper every 10 ms, for up to 15 s, until the loading text is GONE;
        // the splash and the background are checked only after that.
        await("splash removed", () -> content.getChildAt(text).getVisibility() == View.GONE);
        assertEquals(View.GONE, content.getChildAt(splash).getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) gl.getBackground()).getColor());
    }

    /** Index of the shown ImageView in content drawing drawableId. */
    private static int childShowing(ViewGroup content, int drawableId) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only a VISIBLE ImageView counts, and the first match in child order wins;
            // Robolectric's shadow gives the resource id the drawable was loaded from.
            if (child instanceof ImageView && child.getVisibility() == View.VISIBLE
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawableId) {
                return i;
            }
        }
        throw new AssertionError("no image shown for drawable " + drawableId);
    }
}
