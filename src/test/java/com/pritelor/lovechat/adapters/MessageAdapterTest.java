/*
 * Binds a list of Messages through MessageAdapter into a measured RecyclerView, as seen by the
 * user "me". It then inspects each row: which side it sits on, which of the text, image and
 * caption views show, the time text, the date header, and the full-screen intent a media tap
 * starts. ChatActivity only supplies the context for the adapter and records the started intents.
 */
package com.pritelor.lovechat.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelor.lovechat.R;
import com.pritelor.lovechat.activities.ChatActivity;
import com.pritelor.lovechat.activities.FullScreenViewActivity;
import com.pritelor.lovechat.entities.Messages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    private ChatActivity activity;

    /**
     * clear() drops the current time first, so only the fields set here remain and the minute is
     * always :05. The time is in the default zone, so it formats as, for example, 09:05 AM.
     */
    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, day, hour, 5);
        return calendar.getTimeInMillis();
    }

    /** Lays out every row of the conversation as the current user "me" sees it. */
    private RecyclerView rows(Messages... messages) {
        activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<Messages> conversation = Arrays.asList(messages);
        list.setAdapter(new MessageAdapter(activity, conversation, "me"));
        // A 5000 px tall box fits every row, so each message is bound and becomes a child of the
        // list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        // Fails early if some row was not laid out.
        assertEquals(messages.length, list.getChildCount());
        return list;
    }

    private static TextView view(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private static int side(RecyclerView list, int row) {
        // Keeps only the horizontal part of the row's gravity: END for the current user's own
        // messages, START for everyone else's.
        return ((LinearLayout) list.getChildAt(row)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    @Test
    public void rowsShowEachSideAndTypeAndOpenMediaFullScreen() {
        RecyclerView list = rows(
                new Messages("Hello", "text", at(3, 9), "me", null),
                new Messages("http://chat-backend.example/p.jpg", "image", at(3, 10), "ann", "Beach"),
                new Messages("http://chat-backend.example/v.mp4", "video", at(3, 11), "ann", ""));

        assertEquals(Gravity.END, side(list, 0));
        assertEquals(Gravity.START, side(list, 1));
        assertEquals(Gravity.START, side(list, 2));
        assertEquals("Hello", view(list, 0, R.id.message_text_layout).getText().toString());
        // A text row hides the media view. The image row hides the text and shows its caption. The
        // video row, whose caption is empty, hides the caption view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.message_image_layout).getVisibility());
        assertEquals("09:05 AM", view(list, 0, R.id.time_text_layout).getText().toString());
        assertEquals(View.GONE, view(list, 1, R.id.message_text_layout).getVisibility());
        assertEquals("Beach", view(list, 1, R.id.image_text_layout).getText().toString());
        assertEquals(View.GONE, view(list, 2, R.id.image_text_layout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.message_image_layout).getVisibility());

        // Both media rows must open the full-screen viewer with that message's URL and type.
        for (int row = 1; row <= 2; row++) {
            list.getChildAt(row).findViewById(R.id.message_image_layout).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(FullScreenViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(row == 1 ? "http://chat-backend.example/p.jpg" : "http://chat-backend.example/v.mp4", intent.getStringExtra("image"));
            assertEquals(row == 1 ? "image" : "video", intent.getStringExtra("type"));
        }
    }

    @Test
    public void dateHeaderShowsEachNewDayOnce() {
        // Two messages on one day, then one each on two later days, then one with no time, then
        // another on the last day.
        RecyclerView list = rows(
                new Messages("a", "text", at(3, 9), "ann", null),
                new Messages("b", "text", at(3, 18), "ann", null),
                new Messages("c", "text", at(28, 9), "ann", null),
                new Messages("d", "text", at(29, 9), "ann", null),
                new Messages("e", "text", null, "ann", null),
                new Messages("f", "text", at(29, 10), "ann", null));

        // A header shows when a message's day differs from the previous one's. A null time shows
        // no header, and the message after it gets a header again even on the same day.
        String[] headers = {"03 Mar 2026", null, "28 Mar 2026", "29 Mar 2026", null, "29 Mar 2026"};
        for (int row = 0; row < headers.length; row++) {
            TextView date = view(list, row, R.id.date);
            assertEquals("row " + row, headers[row] == null ? View.GONE : View.VISIBLE, date.getVisibility());
            if (headers[row] != null) {
                assertEquals(headers[row], date.getText().toString());
            }
        }
    }
}
