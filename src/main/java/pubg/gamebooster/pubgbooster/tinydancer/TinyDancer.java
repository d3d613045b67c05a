/*
 * Draws a small frame-rate label in a window over other apps. show inflates the stage layout, adds
 * it through the WindowManager and starts a FrameCounter on the Choreographer; hide undoes both.
 * The view and counter are static, so every instance shares one overlay and hide needs no
 * instance. Touches go through a GestureDetector that turns a drag into a window move and a double
 * tap into hide.
 */
package pubg.gamebooster.pubgbooster.tinydancer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import jp.wasabeef.takt.R;

/**
 * Frames-per-second overlay over other apps. It counts Choreographer frames and shows their rate
 * about once a second; it can be dragged anywhere, and a double tap hides it.
 */
public class TinyDancer {

    /**
     * Set by show and cleared by hide, and both use it as the is-showing test.
     */
    private static View stage;
    private static FrameCounter frameCounter;

    public static TinyDancer create() {
        return new TinyDancer();
    }

    /**
     * Adds the overlay; a second call while it is up adds no second one.
     */
    public void show(Context context) {
        if (stage != null) {
            return;
        }
        // The application context is used for the window manager, the inflation and the gestures,
        // so the overlay keeps no reference to the caller's activity.
        final Context appContext = context.getApplicationContext();
        final WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // Adding either window type needs the draw-over-other-apps permission that
        // GbUtils.enableOverlayPermissions sends the user to. FLAG_NOT_FOCUSABLE leaves key input
        // to the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With top-start gravity, params.x and params.y are offsets from the top-left corner,
        // which the drag arithmetic relies on.
        params.gravity = Gravity.TOP | Gravity.START;
        stage = LayoutInflater.from(appContext).inflate(R.layout.stage, null);

        final GestureDetector gestureDetector = new GestureDetector(appContext, new GestureDetector.SimpleOnGestureListener() {
            int startX, startY;

            // onDown must return true or the detector delivers no scroll or double tap. It also
            // records the window position at the start of the touch.
            @Override
            public boolean onDown(MotionEvent e) {
                startX = params.x;
                startY = params.y;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                // Raw screen coordinates are used because the view moves with the finger, so
                // view-relative ones would shift under it. For example, a start at (0,0) and a
                // finger moving from (100,200) to (160,230) put the window at (60,30).
                params.x = startX + (int) (move.getRawX() - down.getRawX());
                params.y = startY + (int) (move.getRawY() - down.getRawY());
                windowManager.updateViewLayout(stage, params);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                hide(appContext);
                return true;
            }
        });
        stage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        windowManager.addView(stage, params);

        // A new counter on each show starts its counts from zero.
        frameCounter = new FrameCounter((TextView) stage.findViewById(R.id.takt_fps));
        // A frame callback runs once per post, so FrameCounter reposts itself to keep counting.
        Choreographer.getInstance().postFrameCallback(frameCounter);
    }

    /**
     * Removes the overlay and stops counting.
     */
    public static void hide(Context context) {
        if (stage == null) {
            return;
        }
        // Removing the pending callback ends the repost chain before the view is removed.
        Choreographer.getInstance().removeFrameCallback(frameCounter);
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(stage);
        stage = null;
    }

    private static class FrameCounter implements Choreographer.FrameCallback {
        private final TextView fps;
        private long startNanos;
        private int frames;

        FrameCounter(TextView fps) {
            this.fps = fps;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // Zero means no frame has been seen yet. The first frame only sets the start time, so
            // the count covers whole frame intervals.
            if (startNanos == 0) {
                startNanos = frameTimeNanos;
            } else {
                frames++;
                long elapsed = frameTimeNanos - startNanos;
                if (elapsed >= 1_000_000_000L) {
                    // The rate is frames divided by elapsed seconds, rounded: 61 frames in
                    // 1,016,000,000 ns gives 60.04, shown as "60". The text changes only once at
                    // least a second has passed.
                    fps.setText(String.valueOf(Math.round(frames * 1e9 / elapsed)));
                    startNanos = frameTimeNanos;
                    frames = 0;
                }
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
