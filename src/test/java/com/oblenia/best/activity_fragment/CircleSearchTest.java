/*
 * Covers DataSearchActivity, which turns a key and a mode into an Intent for FragmentActivity.
 * search() builds a new search screen for each call and returns that Intent, or null when it
 * starts nothing. The other tests drive FragmentActivity's lists: search results, the user's own
 * posts and the paged question list. They also run CircleFeedTest's shared scenarios on these
 * screens. The V2 fragments are checked for changing class to one with no items and for coming
 * back after the screen is recreated.
 */
package com.oblenia.best.activity_fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.JPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.oblenia.best.TestServer.settle;
import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DataSearchActivity, FragmentActivity's lists: search results, my posts, the question list */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class CircleSearchTest extends CircleTestBase {

    private Intent search(boolean questions, String key) {
        DataSearchActivity s = Robolectric.buildActivity(DataSearchActivity.class).setup().get();
        // Switching to questions comes before typing the key, so the question mode is in place
        // when the search is sent.
        if (questions) s.findViewById(R.id.tv_data_qa).performClick();
        ((EditText) s.findViewById(R.id.et_search)).setText(key);
        s.findViewById(R.id.tv_search).performClick();
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void anEmptyKeyIsRefusedAndAKeyOpensItemsOrQuestions() {
        // A key of blanks counts as empty: no screen starts, and only the hint toast appears.
        assertNull(search(false, "  "));
        assertTrue(ShadowToast.showedToast(JPApplication.getInstance().getString(R.string.input_search_search)));

        FragmentActivity items = start(search(false, "穿搭"));
        // The result screen's title is the key itself.
        assertEquals("穿搭", text(items, R.id.page_title));
        View list = items.findViewById(R.id.fragment_container);
        awaitRows(list, 2);
        assertEquals("春季穿搭一图看懂", text(row(list, 0), R.id.tv_title));

        // a video's forward: once it is saved, 打开 without WeChat closes the dialog and opens nothing
        FragmentActivity videos = start(search(false, "红烧肉"));
        View video = videos.findViewById(R.id.fragment_container);
        awaitRows(video, 1);
        row(video, 0).findViewById(R.id.tv_zf_b).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != wait && ShadowDialog.getLatestDialog().isShowing());
        // The waiting dialog has been replaced, so the latest dialog is now the one leading to
        // WeChat.
        Dialog toWx = ShadowDialog.getLatestDialog();
        ArrayList<View> open = new ArrayList<>();
        // Finds the button by its visible text in the dialog's window.
        toWx.getWindow().getDecorView().findViewsWithText(open, "打开", View.FIND_VIEWS_WITH_TEXT);
        open.get(0).performClick();
        assertFalse(toWx.isShowing());
        assertNull(shadowOf(videos).getNextStartedActivity());

        FragmentActivity qa = start(search(true, "投稿"));
        View answers = qa.findViewById(R.id.fragment_container);
        awaitRows(answers, 2);
        // In question mode, each row shows its question in tv_q and its answer in tv_a.
        assertEquals("怎样投稿？", text(row(answers, 0), R.id.tv_q));
        assertEquals("一般一个工作日内。", text(row(answers, 1), R.id.tv_a));
    }

    @Test
    public void myPostsListTheUsersOwnPostsWithTheirStatus() {
        // With a uid set, fab2 opens the list with ClassID "MY", the user's own posts.
        JPApplication.getInstance().setUid("13800000000");
        FragmentActivity a = host(ClassifyFragment.getInstance(null, "C2", true, 0));
        a.findViewById(R.id.fab2).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("MY", i.getStringExtra("ClassID"));
        FragmentActivity mine = start(i);
        assertEquals("我的投稿", text(mine, R.id.page_title));
        View list = mine.findViewById(R.id.fragment_container);
        ListView lv = list.findViewById(R.id.lvBaseList);
        // The number of the user's posts depends on earlier tests, so the wait is for any rows at
        // all.
        TestServer.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        settle();
        View post = row(list, lv.getCount() - 1); // the seed's post is the oldest: posts made by other tests come first
        assertEquals("我的第一条投稿", text(post, R.id.tv_title));
        assertEquals(View.VISIBLE, visibility(post, R.id.tv_status));
        assertEquals("已发布", text(post, R.id.tv_status));
        // Own posts also show their status and the forward count.
        assertEquals(View.VISIBLE, visibility(post, R.id.ll_forward_qty));
    }

    @Test
    public void theQuestionListPagesLikeTheFeed() {
        FragmentActivity a = start(new Intent(JPApplication.getInstance(), FragmentActivity.class)
                .putExtra("pageIndex", 1).putExtra("ClassID", "C4"));
        View list = a.findViewById(R.id.fragment_container);
        // The question list has five rows. A pull adds one more, the next pull shows the last-page
        // marker, and a refresh goes back to five and hides it.
        awaitRows(list, 5);
        pull(list, false);
        awaitRows(list, 6);
        pull(list, false);
        TestServer.await(() -> visibility(list, R.id.tv_lastpage) == View.VISIBLE);
        pull(list, true);
        awaitRows(list, 5);
        assertEquals(View.GONE, visibility(list, R.id.tv_lastpage));
    }

    @Test
    public void rowsWithoutPicturesShowAndOpenNothingOfAnotherItem() {
        FragmentActivity items = start(new Intent(JPApplication.getInstance(), FragmentActivity.class).putExtra("ClassID", "C9"));
        // The same scenario on the list screen and on DataCircleListFragment, each in its own
        // host.
        CircleFeedTest.rowsWithoutPictures(items, items.findViewById(R.id.fragment_container));
        FragmentActivity first = host(DataCircleListFragment.createInstance("C9", ""));
        CircleFeedTest.rowsWithoutPictures(first, first.findViewById(R.id.fragment_container));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void aCountComingBackForARowScrolledAwayStaysWithIt() {
        FragmentActivity a = start(new Intent(JPApplication.getInstance(), FragmentActivity.class).putExtra("ClassID", "C1"));
        View list = a.findViewById(R.id.fragment_container);
        // The shared scenario does not wait for rows, so they are awaited here first.
        awaitRows(list, 5);
        CircleFeedTest.countOfARowScrolledAway(list);
    }

    @Test
    public void aClassWithoutItemsEmptiesTheList() {
        DataCircleListFragmentV2 items = DataCircleListFragmentV2.createInstance("C9", "", null, null);
        View list = host(items).findViewById(R.id.fragment_container);
        awaitRows(list, 3);
        // The item list has to drop every row of the old class and show rl_nodata for a class with
        // no items.
        items.setClassID("C8");
        awaitRows(list, 0);
        assertEquals(View.VISIBLE, visibility(list, R.id.rl_nodata));

        DataQAListFragmentV2 qa = DataQAListFragmentV2.createInstance("C4", "", null);
        View answers = host(qa).findViewById(R.id.fragment_container);
        awaitRows(answers, 5);
        // The question list must also empty itself, since C9 has no questions.
        qa.setClassID("C9");
        awaitRows(answers, 0);
        assertEquals(View.VISIBLE, visibility(answers, R.id.rl_nodata));
    }

    @Test
    public void theListsComeBackWhenTheSystemRecreatesTheScreen() {
        Intent i = new Intent(JPApplication.getInstance(), FragmentActivity.class);
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class, new Intent(i).putExtra("pageIndex", 1).putExtra("ClassID", "C4")).setup();
        awaitRows(c.get().findViewById(R.id.fragment_container), 5);
        c.recreate(); // e.g. on a rotation: the fragments are made anew through their no-argument constructors
        awaitRows(c.get().findViewById(R.id.fragment_container), 5);

        // Each V2 fragment goes into a new activity, which is then recreated. No assert follows:
        // the refresh after the restore must only run without throwing.
        for (Fragment f : new Fragment[]{DataCircleListFragmentV2.createInstance("C9", "", null, null), DataQAListFragmentV2.createInstance("C4", "", null)}) {
            c = Robolectric.buildActivity(FragmentActivity.class, new Intent(i).putExtra("pageIndex", 2)).setup();
            c.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitNow();
            c.recreate();
            pull(c.get().findViewById(R.id.fragment_container), true); // the recreated list refreshes
            settle();
        }
    }
}
