/*
 * Exercises MyPromotionActivity against the test server. It covers template choice; the single,
 * several, four-grid, line and video tabs; picking pictures; downloads; the poster dialog; and
 * sharing. Each test opens the screen through open(), which waits until tv_line shows the expected
 * template text, and taps tabs through click(), which settles after each tap. Server counters are
 * read through qty() before an action, so each check is the old value plus one, and saved files
 * are counted per public directory with saved().
 */
package com.oblenia.best.activity_fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.laojiang.imagepickers.ImagePickerActivity;
import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.view.CustomImageViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static android.os.Environment.DIRECTORY_MOVIES;
import static android.os.Environment.DIRECTORY_PICTURES;
import static com.oblenia.best.TestServer.awaitToast;
import static com.oblenia.best.TestServer.qty;
import static com.oblenia.best.TestServer.saved;
import static com.oblenia.best.TestServer.settle;
import static com.oblenia.best.TestServer.shareSheet;
import static com.oblenia.best.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPromotionActivityTest {
    /**
     * Text of template S1; it shows as tv_line and, on the line tab, as tv_link.
     */
    static final String S1_TEXT = "保温杯 500ml，全天保温，限时 59 元";

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.bindMainService();
    }

    /** opens the screen as a shop row (type given) or a page (type "") does; waits for the selected template's text */
    static MyPromotionActivity open(String goodsId, String type, String dataId, String lineText) {
        Intent i = MyPromotionActivity.createIntent(RuntimeEnvironment.getApplication(), goodsId, type, dataId);
        MyPromotionActivity a = Robolectric.buildActivity(MyPromotionActivity.class, i).setup().get();
        // Once the text shows, the template answer has arrived and been bound, and every later
        // check depends on that.
        awaitLine(a, lineText);
        return a;
    }

    static void awaitLine(MyPromotionActivity a, String lineText) {
        TestServer.await(() -> lineText.equals(text(a, R.id.tv_line)));
        settle();
    }

    static void click(MyPromotionActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static boolean shown(MyPromotionActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Opened from a page with data id T12, the screen selects the second of three templates and
     * shows its text. Choosing the first template loads S1 with its url and four pictures. Going
     * to several and then to the third template, which has one picture, falls back to single and
     * hides ll_more. A null type behaves like an empty one.
     */
    @Test
    public void fromPageSelectsAskedTemplateAndAnotherLoadsItsContent() {
        MyPromotionActivity a = open("G1", "", "T12", "看看保温杯的真实效果");
        assertEquals(3, a.rvTemplateList.getAdapter().getItemCount());
        assertEquals("视频推广", text(a, R.id.tv_tem));
        // The selected row is the one with a background, so a null background means row 0 is not
        // selected.
        assertNull(a.rvTemplateList.getChildAt(0).getBackground());
        assertNotNull(a.rvTemplateList.getChildAt(1).getBackground());
        // the page gives no type: the first template's ("A") tabs, with only "single" selected
        assertTrue(a.llSingleItem.isSelected());
        assertFalse(a.llLineItem.isSelected());

        a.rvTemplateList.getChildAt(0).performClick();
        awaitLine(a, S1_TEXT);
        assertEquals("图文推广", text(a, R.id.tv_tem));
        // The short url ends in the goods page for G1, so the goods id is carried into the link.
        assertTrue(text(a, R.id.tv_url).endsWith("page/goods.html?GoodsID=G1"));
        assertEquals(S1_TEXT, text(a, R.id.tv_link));
        assertTrue(shown(a, R.id.ll_more)); // four pictures
        assertEquals(4, a.adapter.getCount());

        // on "several", a one-picture template falls back to "single"
        click(a, R.id.ll_more);
        a.rvTemplateList.getChildAt(2).performClick();
        awaitLine(a, "保温杯详情");
        assertFalse(shown(a, R.id.ll_more));
        assertTrue(a.llSingleItem.isSelected());
        assertFalse(a.llMoreItem.isSelected());
        assertTrue(a.imageView.getVisibility() == View.VISIBLE);

        // a screen started with no type at all is laid out as one with an empty type
        MyPromotionActivity n = open("G1", null, "T12", "看看保温杯的真实效果");
        assertTrue(n.llSingleItem.isSelected());
    }

    /**
     * An answer whose Images array is empty must leave both picture adapters empty, apart from the
     * add cell, and must clear smartImageUrl. This holds both when it is the first template answer
     * and when it follows S1's four pictures; it is fed with request code 2, the code the template
     * answers use here.
     */
    @Test
    public void templateWithoutPicturesShowsNone() {
        // One template entry with State 0, a line text, a short url and no images.
        String none = "[{\"State\":\"0\",\"Data\":{\"LineText\":\"无图模板\",\"ShortURL\":\"u\",\"Images\":[]}}]";
        MyPromotionActivity a;
        synchronized (TestServer.server()) { // the stand-in answers nothing meanwhile: this is the first template answer
            a = Robolectric.buildActivity(MyPromotionActivity.class,
                    MyPromotionActivity.createIntent(RuntimeEnvironment.getApplication(), "G1", "A", "S1")).setup().get();
            a.onHttpResponse(2, none, null);
        }
        assertEquals("无图模板", text(a, R.id.tv_line));
        assertEquals(0, a.adapter.getCount());
        // Once the lock is released, the server's own S1 answer replaces the one fed by hand.
        awaitLine(a, S1_TEXT);
        a.onHttpResponse(2, none, null); // after a template with pictures, none of them stays
        assertEquals(0, a.adapter.getCount());
        assertEquals(1, a.addImagesAdapter.getCount()); // only the "add" cell
        assertNull(a.smartImageUrl);
    }

    /**
     * Error answers for both request codes, and a goods entry with no templates, must be taken
     * without finishing the screen.
     */
    @Test
    public void anErrorAnswerOrGoodsWithoutTemplatesKeepTheScreen() {
        MyPromotionActivity a;
        synchronized (TestServer.server()) { // the stand-in answers nothing meanwhile
            a = Robolectric.buildActivity(MyPromotionActivity.class,
                    MyPromotionActivity.createIntent(RuntimeEnvironment.getApplication(), "G9", "", "")).setup().get();
            a.onHttpResponse(1, "[{\"State\":\"1\",\"ErrMsg\":\"商品不存在\"}]", null); // the stand-in's answer for an unknown goods
            a.onHttpResponse(1, "[{\"State\":\"0\",\"Data\":{\"GoodsID\":\"G9\",\"Templates\":[]}}]", null);
            a.onHttpResponse(2, "[{\"State\":\"1\",\"ErrMsg\":\"模板不存在\"}]", null);
        }
        settle();
        assertFalse(a.isFinishing());
    }

    /**
     * Several shows the grid and ll_change and hides the single image, four shows the add grid,
     * line swaps rl_pic for rl_link, and single brings the image back. A B-type entry opens on the
     * video tab, hides the picture tabs and takes its video url from the answer.
     */
    @Test
    public void tabsSwitchThePreview() {
        MyPromotionActivity a = open("G1", "A", "S1", S1_TEXT);
        click(a, R.id.ll_more);
        assertTrue(shown(a, R.id.grid_view) && shown(a, R.id.ll_change));
        assertFalse(a.imageView.getVisibility() == View.VISIBLE || shown(a, R.id.add_grid_view));
        click(a, R.id.ll_four);
        assertTrue(shown(a, R.id.add_grid_view));
        assertFalse(shown(a, R.id.grid_view) || shown(a, R.id.ll_change));
        assertEquals(4, a.addImagesAdapter.getCount()); // four pictures, no "add" cell
        click(a, R.id.ll_line);
        assertTrue(shown(a, R.id.rl_link));
        assertFalse(shown(a, R.id.rl_pic));
        click(a, R.id.ll_single);
        assertTrue(shown(a, R.id.rl_pic) && a.imageView.getVisibility() == View.VISIBLE);
        assertFalse(shown(a, R.id.rl_link) || shown(a, R.id.add_grid_view));

        MyPromotionActivity v = open("G2", "B", "S2", "降噪蓝牙耳机上新");
        assertTrue(v.llVideoItem.isSelected());
        assertTrue(shown(v, R.id.iv_image_play) && shown(v, R.id.ll_video));
        assertFalse(shown(v, R.id.ll_single) || shown(v, R.id.ll_four));
        assertTrue(v.videoUrls.endsWith("video/earphone.mp4"));
    }

    /**
     * Change starts CustomMapStorageActivity with all four pictures selected. Unticking the second
     * and confirming leaves pictures 0, 2 and 3 in the grid, and the next change passes those
     * positions back, so the choice is kept.
     */
    @Test
    public void changeOpensChoiceAndPicksComeBackAsGrid() {
        MyPromotionActivity a = open("G1", "", "T12", "看看保温杯的真实效果");
        a.rvTemplateList.getChildAt(0).performClick();
        awaitLine(a, S1_TEXT);
        click(a, R.id.ll_more);
        click(a, R.id.ll_change);
        // getNextStartedActivity returns the intent and removes it, so the later call sees only
        // the second change.
        Intent i = shadowOf(a).getNextStartedActivity();
        CustomMapStorageActivity c = Robolectric.buildActivity(CustomMapStorageActivity.class, i).setup().get();
        settle();
        TextView select = c.findViewById(R.id.tv_select);
        // The counter reads selected over total, 4 of 4 at first.
        assertEquals("选中(4/4)", select.getText().toString());
        GridView grid = c.findViewById(R.id.grid_view);
        grid.getChildAt(1).findViewById(R.id.rl).performClick();
        settle();
        assertEquals("选中(3/4)", select.getText().toString());
        assertFalse(grid.getChildAt(1).findViewById(R.id.im).isSelected());
        select.performClick();
        assertTrue(c.isFinishing());
        assertEquals(Arrays.asList(a.imageUrls.get(0), a.imageUrls.get(2), a.imageUrls.get(3)), a.adapter.getList());

        click(a, R.id.ll_change);
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList(0, 2, 3), again.getIntegerArrayListExtra(CustomMapStorageActivity.EXTRA_SELECTED_POSITIONS));
    }

    @Test
    public void addCellTakesAPictureFromThePicker() throws Exception {
        File dir = Files.createTempDirectory("picks").toFile();
        File pic = new File(dir, "mine.png");
        // The bytes are never decoded; only the file's path and its copy are checked.
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        MyPromotionActivity a = open("G1", "", "T13", "保温杯详情");
        click(a, R.id.ll_four);
        // The four tab of a one-picture template holds that picture and the add cell, and sending
        // is refused until there are four.
        assertEquals(2, a.addImagesAdapter.getCount()); // one picture and the "add" cell
        click(a, R.id.tv_send);
        assertEquals("请凑满四张图片生成四宫格图片", ShadowToast.getTextOfLatestToast());

        // Position 1 is the add cell; clicking it opens the image picker for a result.
        a.addGridView.performItemClick(a.addGridView.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started with best.picker.dir set to the temp directory, so the only file
        // it lists is mine.png.
        ImagePickerActivity picker = TestServer.startWith("best.picker.dir", dir.getPath(), ImagePickerActivity.class, started.intent);
        findGrid(picker.getWindow().getDecorView()).performItemClick(null, 0, 0);
        // Hands the picker's result to the activity under the request it was started with.
        TestServer.deliverResult(a, started.intent, picker);
        settle();
        assertEquals(Arrays.asList(a.imageUrls.get(0), pic.getPath()), a.addImagesAdapter.getPicList());
        // 3 cells: the template picture, the picked file and the add cell.
        assertEquals(3, a.addImagesAdapter.getCount());
        click(a, R.id.ll_download); // the grid's own picture is copied beside the downloaded one
        awaitToast("原图下载完成");
        // 2 files: the template picture, downloaded, and the picked file, copied.
        assertEquals(2, saved(DIRECTORY_PICTURES).length);
    }

    /**
     * Depth-first search for the first GridView under v; returns null when there is none.
     */
    static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /**
     * Picture and video downloads each save one file and raise the entry's DownQty by one, and the
     * line tab refuses to download. The four tab of the five-picture template T23 saves four
     * pictures. With a signed-in user, the download is still counted.
     */
    @Test
    public void downloadSavesPicturesOrVideoAndLogsD1() {
        int down = qty("S1", "DownQty");
        MyPromotionActivity a = open("G1", "A", "S1", S1_TEXT);
        click(a, R.id.ll_download);
        awaitToast("原图下载完成");
        TestServer.await(() -> qty("S1", "DownQty") == down + 1);
        assertEquals(1, saved(DIRECTORY_PICTURES).length);

        int videoDown = qty("S2", "DownQty");
        MyPromotionActivity v = open("G2", "B", "S2", "降噪蓝牙耳机上新");
        click(v, R.id.ll_download);
        awaitToast("视频下载完成");
        TestServer.await(() -> qty("S2", "DownQty") == videoDown + 1);
        assertEquals(1, saved(DIRECTORY_MOVIES).length);

        click(v, R.id.ll_line);
        click(v, R.id.ll_download);
        assertEquals("链接类型的无法下载", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset(); // the four-picture grid of a five-picture template saves its four
        MyPromotionActivity five = open("G2", "A", "T23", "蓝牙耳机五色可选");
        click(five, R.id.ll_four);
        click(five, R.id.ll_download);
        awaitToast("原图下载完成");
        // 1 file from S1 plus the 4 of the grid; the template's fifth picture is not saved.
        assertEquals(1 + 4, saved(DIRECTORY_PICTURES).length);

        JPApplication app = (JPApplication) RuntimeEnvironment.getApplication(); // a signed-in user's log is signed
        app.setUid("13800000000");
        app.setPwd("123456");
        app.setTs("1700000000");
        int signedDown = qty("S1", "DownQty");
        ShadowToast.reset();
        click(a, R.id.ll_download);
        awaitToast("原图下载完成");
        TestServer.await(() -> qty("S1", "DownQty") == signedDown + 1);
    }

    /**
     * Poster shows a CustomImageViewDialog after a GET_GOODS_POSTER request for G1. From the four
     * tab, the request carries the grid as an uploaded fourPic.jpg, and the add adapter is left in
     * its change mode.
     */
    @Test
    public void posterShowsDialogAlsoFromTheFourPictureGrid() {
        MyPromotionActivity a = open("G1", "A", "S1", S1_TEXT);
        click(a, R.id.ll_code);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CustomImageViewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("G1", TestServer.server().lastParams("GET_GOODS_POSTER").get("GoodsID"));
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();

        click(a, R.id.ll_four);
        click(a, R.id.ll_code);
        // The first dialog is kept for comparison, so the wait cannot pass on it again.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof CustomImageViewDialog);
        assertEquals("fourPic.jpg", TestServer.server().lastParams("GET_GOODS_POSTER").get("file:file"));
        assertTrue(a.addImagesAdapter.isShowChange());
    }

    /**
     * Send copies the line text and the url, joined by a newline, to the clipboard, downloads the
     * single picture and then opens the share sheet. Its tv_wx choice shows the no_wx_app toast
     * here, and the forward is still counted. On the line tab, the sheet opens at once and a
     * second forward is counted.
     */
    @Test
    public void sendCopiesTextAndSharesThroughTheSheet() {
        int fwd = qty("S1", "ForwardQty");
        MyPromotionActivity a = open("G1", "A", "S1", S1_TEXT);
        click(a, R.id.tv_send);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(S1_TEXT + "\n" + text(a, R.id.tv_url), cm.getText().toString());
        // the single picture is downloaded first, then the share sheet opens
        TestServer.await(() -> shareSheet() != null);
        shareSheet().findViewById(R.id.tv_wx).performClick();
        assertEquals(a.getString(R.string.no_wx_app), ShadowToast.getTextOfLatestToast());
        TestServer.await(() -> qty("S1", "ForwardQty") == fwd + 1);

        click(a, R.id.ll_line);
        click(a, R.id.tv_send); // a link opens the sheet at once
        // No wait is needed here, unlike the picture case, because no download comes before the
        // sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_circle).performClick();
        TestServer.await(() -> qty("S1", "ForwardQty") == fwd + 2);
    }
}
