/*
 * A long press on the poster in CustomImageViewDialog opens a second dialog whose list offers
 * download and forward. Choosing an item posts a CodeSelectEvent with the item's position and the
 * poster URL on the default EventBus, and closes both dialogs. The test subscribes itself only
 * around the item click.
 */
package com.oblenia.best.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.event.CodeSelectEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The poster dialog: a long press on the poster offers download and forward. */
@RunWith(RobolectricTestRunner.class)
public class CustomImageViewDialogTest {

    /**
     * Filled only by onChoice; it stays null if no event is posted.
     */
    private CodeSelectEvent chosen;

    @Subscribe
    public void onChoice(CodeSelectEvent event) {
        chosen = event;
    }

    @Test
    public void longPressOffersDownloadAndForward() {
        TestServer.start();
        String poster = TestServer.base() + "img/e91e63/Poster.png";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomImageViewDialog dialog = new CustomImageViewDialog(host).setImageUrl(poster);
        dialog.show();
        dialog.findViewById(R.id.im).performLongClick();

        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = menu.findViewById(R.id.list_view);
        // The shadow list has to lay out its items before getChildAt can return rows.
        shadowOf(list).populateItems();
        assertEquals("下载", TestServer.text(list.getChildAt(0), R.id.tv));
        assertEquals("转发", TestServer.text(list.getChildAt(1), R.id.tv));

        EventBus.getDefault().register(this);
        try {
            // With the default posting thread mode, the event is delivered during this call, so
            // chosen is set before unregistering.
            shadowOf(list).performItemClick(1);
        } finally {
            // Unregistering in finally keeps this test object from receiving events after the
            // test, even if the click throws.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, chosen.position);
        assertEquals(poster, chosen.imageUrl);
        assertFalse(menu.isShowing());
        assertFalse(dialog.isShowing());
    }
}
