/*
 * Hosts ClassifyFragment through CircleTestBase and drives the rows that TestServer's classes C1,
 * C3 and C9 produce. It checks each item type's layout and the screens that taps open: image
 * pager, web page, full-screen video and promotion. It also checks that share and save download
 * files and raise the server's counters. Counts and saved files are compared as differences from
 * values read first, so what earlier tests left behind does not matter. The 4000dp-high screen
 * lays out every row. The one 700dp test needs rows to scroll off screen. The two static scenarios
 * are reused by CircleSearchTest on other list screens.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.model.CircleData;
import com.oblenia.best.view.WebViewOtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZUtils;

import static android.os.Environment.DIRECTORY_MOVIES;
import static android.os.Environment.DIRECTORY_PICTURES;
import static com.oblenia.best.TestServer.awaitToast;
import static com.oblenia.best.TestServer.qty;
import static com.oblenia.best.TestServer.saved;
import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ClassifyFragment's feed rows (NewDataCircleAdapter) and what their buttons do */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CircleFeedTest extends CircleTestBase {
    /**
     * Host of the latest feed. Each feed() call replaces it, so after a second feed() the
     * shadowOf(a) checks look at the new host.
     */
    private FragmentActivity a;

    /** C1: A1 one picture, A2 four, A3 web card, A4, A5 video; C3: shop rows */
    private View feed(String classId) {
        // C1 must show five rows, and any other class passed here two. C9 has three rows, so its
        // tests call host() directly instead.
        a = host(ClassifyFragment.getInstance(null, classId, true, 0));
        awaitRows(a.findViewById(R.id.rl_second), "C1".equals(classId) ? 5 : 2);
        return a.findViewById(R.id.rl_second);
    }

    @Test
    public void eachItemTypeShowsItsRow() {
        View f = feed("C1");
        // Indexes follow C1's order. Row 3 (A4) is not checked here.
        View single = row(f, 0), grid = row(f, 1), web = row(f, 2), video = row(f, 4);
        assertEquals(View.VISIBLE, visibility(single, R.id.ll_image));
        GridView gv = grid.findViewById(R.id.gv_images);
        assertEquals(4, gv.getAdapter().getCount());
        assertEquals(2, gv.getNumColumns()); // four pictures make a 2 x 2 grid
        assertEquals(View.VISIBLE, visibility(web, R.id.ll_web));
        // A web card hides the ordinary title and shows its text in tv_title_web instead.
        assertEquals(View.GONE, visibility(web, R.id.tv_title));
        assertEquals("换季衣橱整理指南", text(web, R.id.tv_title_web));
        assertEquals(View.VISIBLE, visibility(video, R.id.ll_video));
        assertEquals(View.VISIBLE, visibility(video, R.id.ll_button_b));

        // The earnings line appears only for a row with profit, so the cup shows it and the phones
        // hide it.
        View shop = feed("C3"), cup = row(shop, 0), phones = row(shop, 1);
        assertEquals(View.VISIBLE, visibility(cup, R.id.rl_promotion));
        assertEquals(View.GONE, visibility(cup, R.id.ll_button));
        assertEquals("¥59.00", text(cup, R.id.sale_price));
        assertEquals("¥8.50", text(cup, R.id.tv_earn));
        assertEquals(View.VISIBLE, visibility(cup, R.id.ll_earn));
        assertEquals(View.GONE, visibility(phones, R.id.ll_earn)); // no profit, no earnings line
    }

    @Test
    public void tappingAPictureOpensThePagerAtIt() {
        View f = feed("C1");
        ((GridView) row(f, 1).findViewById(R.id.gv_images)).getChildAt(2).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, ((List<?>) i.getSerializableExtra("image_urls")).size());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get();
        // The ViewPager is the first child of the content view, which shows the image pager sets
        // it as its whole layout.
        ViewPager vp = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, vp.getCurrentItem());

        // A single picture sends a one-URL list with index 0.
        row(f, 0).findViewById(R.id.iv_image).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(1, ((List<?>) i.getSerializableExtra("image_urls")).size());
        assertEquals(0, i.getIntExtra("image_index", -1));
    }

    @Test
    public void sharingWithoutWeChatIsRefusedAndSavingDownloadsAndCounts() {
        View f = feed("C1");
        row(f, 0).findViewById(R.id.tv_zf).performClick(); // one picture: the share sheet
        // The refusal toast shows that WeChat is not found in the test environment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx).performClick();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.no_wx_app)));
        // Clears the toasts so the next check can only pass on the link share's own refusal.
        ShadowToast.reset();
        row(f, 2).findViewById(R.id.tv_zf_c).performClick(); // a link
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_circle).performClick();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.no_wx_app)));

        // All three baselines are read before any click, because each later check counts up from
        // them.
        int pictures = saved(DIRECTORY_PICTURES).length, down = qty("A2", "DownQty"), videos = qty("A5", "DownQty");
        row(f, 1).findViewById(R.id.tv_bc).performClick(); // save the four pictures
        awaitToast("原图下载完成");
        assertEquals(pictures + 4, saved(DIRECTORY_PICTURES).length);
        // The counter label follows the server's count. It is compared as a string, e.g. 7 becomes
        // "7".
        TestServer.await(() -> text(row(f, 1), R.id.tv_bc_num).equals("" + (down + 1)));
        assertEquals(down + 1, qty("A2", "DownQty"));

        int movies = saved(DIRECTORY_MOVIES).length;
        row(f, 4).findViewById(R.id.tv_bc_b).performClick(); // save the video
        awaitToast("视频下载完成");
        assertEquals(movies + 1, saved(DIRECTORY_MOVIES).length);
        TestServer.await(() -> text(row(f, 4), R.id.tv_bc_b_num).equals("" + (videos + 1)));
        assertEquals(videos + 1, qty("A5", "DownQty"));

        row(f, 4).findViewById(R.id.tv_zf_b).performClick(); // share the video: once it is saved, the way to WeChat shows
        // Sharing a video first shows a waiting dialog. The await passes only when a different
        // dialog has replaced it and is showing.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != wait && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(wait.isShowing());
        // Sharing downloads the video again, so its count is two above the baseline: once from the
        // save, once from the share.
        TestServer.await(() -> qty("A5", "DownQty") == videos + 2);
    }

    @Test
    public void forwardingSeveralPicturesDownloadsThemThroughMainService() {
        View f = feed("C1");
        int pictures = saved(DIRECTORY_PICTURES).length, forwards = qty("A2", "ForwardQty");
        // Forwarding several pictures saves all four before WeChat is found missing. The forward
        // counter stays the same because nothing reached WeChat.
        row(f, 1).findViewById(R.id.tv_zf).performClick();
        awaitToast(a.getString(R.string.no_wx_app));
        assertEquals(pictures + 4, saved(DIRECTORY_PICTURES).length);
        assertEquals(forwards, qty("A2", "ForwardQty")); // not shared, not counted
    }

    @Test
    public void theCardTheVideoAndTheShopShareOpenTheirScreens() {
        View f = feed("C1");
        row(f, 2).findViewById(R.id.ll_web).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewOtherActivity.class.getName(), i.getComponent().getClassName());
        // The card's URL goes to WebViewOtherActivity unchanged, under the INTENT_URL extra.
        assertEquals(TestServer.base() + "page/article.html", i.getStringExtra("INTENT_URL"));

        row(f, 4).findViewById(R.id.ll_video).performClick(); // the full-screen player takes the video
        JZVideoPlayer player = a.findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        assertEquals(TestServer.base() + "video/pork.mp4", JZUtils.getCurrentFromDataSource(player.dataSourceObjects, 0));
        // Leaves full screen before the shop feed replaces the host.
        JZVideoPlayer.backPress();

        View shop = feed("C3");
        row(shop, 0).findViewById(R.id.tv_share).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(MyPromotionActivity.class.getName(), i.getComponent().getClassName());
        // The shop row's share carries the goods id G1 to MyPromotionActivity.
        assertEquals("G1", i.getStringExtra(MyPromotionActivity.GOOD_ID));
    }

    @Test
    public void rowsWithoutPicturesShowAndOpenNothingOfAnotherItem() {
        a = host(ClassifyFragment.getInstance(null, "C9", true, 0));
        rowsWithoutPictures(a, a.findViewById(R.id.rl_second));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void aCountComingBackForARowScrolledAwayStaysWithIt() {
        // On a 700dp screen only a few rows fit, so the shared scenario can scroll A2 away.
        countOfARowScrolledAway(feed("C1"));
    }

    /** C9: N1 with a picture, N2 a text and N3 a link without; N1's row is bound to the others, as a list recycles it */
    static void rowsWithoutPictures(Activity a, View f) {
        awaitRows(f, 3);
        ListView lv = f.findViewById(R.id.lvBaseList);
        Adapter ad = lv.getAdapter();
        View r = row(f, 0);
        // r is now bound to the link N3. Save has nothing to download, and the web tap that
        // follows must pass an empty picture.
        ad.getView(2, r, lv).findViewById(R.id.tv_save).performClick(); // a link has nothing to save
        r.findViewById(R.id.ll_web).performClick(); // and opens without a picture
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewOtherActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("", i.getStringExtra("INTENT_IMAGE"));
        // Binding N1 and then N2 into r leaves it as a text row. N1's picture must be hidden and
        // its click must start nothing.
        ad.getView(0, r, lv);
        ad.getView(1, r, lv);
        assertEquals(View.GONE, visibility(r, R.id.ll_image)); // N1's picture neither shows
        r.findViewById(R.id.iv_image).performClick(); // nor opens
        assertNull(shadowOf(a).getNextStartedActivity());

        for (int p = 1; p < 3; p++) ((CircleData) ad.getItem(p)).setImages(null); // answers without an Images array
        // Forward and save on a text row, then forward and open on a link row, all with null
        // Images. Only the web open may start a screen.
        for (int id : new int[]{R.id.tv_zf, R.id.tv_bc, R.id.tv_save}) ad.getView(1, r, lv).findViewById(id).performClick();
        for (int id : new int[]{R.id.tv_zf_c, R.id.ll_web}) ad.getView(2, r, lv).findViewById(id).performClick();
        assertEquals(WebViewOtherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // No dialog appeared anywhere in this scenario, so none of those clicks began a download
        // or a share.
        assertNull(ShadowDialog.getLatestDialog()); // nothing was downloaded or shared
    }

    /** list f of C1 on a screen of a few rows: A2 is scrolled away, then its pictures are saved (with the row it had) */
    static void countOfARowScrolledAway(View f) {
        ListView lv = f.findViewById(R.id.lvBaseList);
        CircleData a2 = (CircleData) lv.getAdapter().getItem(1);
        int down = a2.getDownQty();
        lv.setSelection(4);
        TestServer.settle();
        int first = lv.getFirstVisiblePosition();
        // The check below proves nothing unless A2 really left the screen and some rows stay
        // visible.
        assertTrue(first > 1 && lv.getChildCount() > 1);
        // A2 has no row on screen, so a new row is built for it. Its save is answered while the
        // visible rows belong to other items.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_bc).performClick();
        TestServer.await(() -> a2.getDownQty() == down + 1);
        for (int i = 0; i < lv.getChildCount(); i++) { // the rows on screen keep their own counts
            CircleData d = (CircleData) lv.getAdapter().getItem(first + i);
            // Only type "A" rows show the button bar, so only they have a count to compare.
            assertEquals("A".equals(d.getType()) ? View.VISIBLE : View.GONE, visibility(lv.getChildAt(i), R.id.ll_button_a));
            if ("A".equals(d.getType())) assertEquals("" + d.getDownQty(), text(lv.getChildAt(i), R.id.tv_bc_num));
        }
        lv.setSelection(0);
        TestServer.settle();
        // After scrolling back to the top, child 1 is A2 again and has to show the raised count.
        assertEquals("" + (down + 1), text(lv.getChildAt(1), R.id.tv_bc_num)); // and A2 shows its own when back
    }
}
