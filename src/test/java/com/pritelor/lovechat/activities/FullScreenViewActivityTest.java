/*
 * Opens the full-screen viewer with a media URL and type. It checks that an image shows in the
 * TouchImageView and a video in the VideoView, each hiding the other. For the image it also checks
 * that it fits, zooms with a pinch, pans with a drag and closes from the up arrow. Touches are
 * built by hand as multi-pointer MotionEvents and delivered through dispatchTouchEvent.
 */
package com.pritelor.lovechat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pritelor.lovechat.R;
import com.pritelor.lovechat.utils.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

    private static FullScreenViewActivity open(String url, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class)
                .putExtra("image", url).putExtra("type", type);
        return Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
    }

    /** Sends a touch of one or more fingers, given as x, y pairs, to the view. */
    private static void touch(View view, int action, float... xy) {
        // Pointer ids follow position in the list, so pointer 0 is always the first x, y pair.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Sleeps first, so consecutive events carry distinct, increasing times.
        SystemClock.sleep(20);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static float[] values(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void imagePinchZoomsAndPansAndUpArrowCloses() {
        FullScreenViewActivity activity = open("http://chat-backend.example/chat/icons/app.png", "image");
        TouchImageView image = activity.findViewById(R.id.imgDisplay);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vv_video).getVisibility());

        // A 100 × 100 bitmap makes the fit scale easy to predict: the view's shorter side divided
        // by 100, for example 4.8 for a 480-wide view.
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        float fit = values(image)[Matrix.MSCALE_X];
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        assertEquals(Math.min(image.getWidth(), image.getHeight()) / 100f, fit, 0.01f);

        touch(image, MotionEvent.ACTION_DOWN, x - 100, y);
        // The second finger goes down at pointer index 1, 200 px from the first and across the
        // centre.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 100, y, x + 100, y);
        // Ten moves spread the fingers by 20 px each way per step, taking them from 200 to 600
        // apart. That is a threefold spread, which the clamp at 4 allows in full.
        for (int step = 1; step <= 10; step++) {
            touch(image, MotionEvent.ACTION_MOVE, x - 100 - 20 * step, y, x + 100 + 20 * step, y);
        }
        // Lifting index 1 first leaves pointer 0 as the finger the drag goes on tracking.
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 300, y, x + 300, y);
        touch(image, MotionEvent.ACTION_UP, x - 300, y);
        float[] zoomed = values(image);
        assertTrue("pinch zooms in: " + zoomed[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X] > 2 * fit);

        // At three times the fit, the picture overhangs both sides of the view, so a 30 px drag
        // from the centre must move the matrix by exactly 30.
        touch(image, MotionEvent.ACTION_DOWN, x, y);
        touch(image, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(image, MotionEvent.ACTION_UP, x + 30, y);
        assertEquals(zoomed[Matrix.MTRANS_X] + 30, values(image)[Matrix.MTRANS_X], 0.01f);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPlaysInTheVideoView() {
        FullScreenViewActivity activity = open("http://chat-backend.example/chat/videos/clip.mp4", "video");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vv_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgDisplay).getVisibility());
    }
}
