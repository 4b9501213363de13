/*
 * Checks that PostImagesActivity shows the picture paths it is started with and how it sends a
 * post. It downloads two small PNGs from TestServer into a temp folder and starts the screen
 * through PostImagesActivity.startPostActivity. A send with no credentials in JPApplication is
 * refused and the screen stays open. Once credentials are set, the send finishes the screen. The
 * "MY" circle list must then return the new post with its title, status and both pictures.
 */
package com.oblenia.best.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.oblenia.best.R;
import com.oblenia.best.TestServer;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.model.CircleData;
import com.oblenia.best.model.CircleResult;
import com.oblenia.best.util.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import zuo.biao.library.util.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostImagesActivityTest {

    @Before
    public void setUp() {
        // Both picture() and the activity's requests go to TestServer.base(), so the server has to
        // be running before any test body.
        TestServer.start();
    }

    /**
     * Fetches a 64 by 48 PNG from the server's image route and writes it to dir/name.png,
     * overwriting a file of that name. The try block closes the stream even if the write fails.
     */
    static String picture(File dir, String name) throws Exception {
        File f = new File(dir, name + ".png");
        try (InputStream in = new URL(TestServer.base() + "img/4caf50/" + name + ".png?w=64&h=48").openStream()) {
            Files.write(f.toPath(), in.readAllBytes());
        }
        return f.getPath();
    }

    @Test
    public void picturesReachTheScreenAndSendingMakesAPostOfMine() throws Exception {
        File dir = Files.createTempDirectory("post").toFile();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture(dir, "One"));
        paths.add(picture(dir, "Two"));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        PostImagesActivity.startPostActivity(main, paths);
        // The Intent recorded on the host's shadow carries the paths, and building the activity
        // from it is what delivers them.
        PostImagesActivity a = Robolectric.buildActivity(PostImagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(2, ((GridView) a.findViewById(R.id.grid_view)).getAdapter().getCount());
        ((EditText) a.findViewById(R.id.et_content)).setText("今天的新品");

        // nobody logged in: the server refuses the signature, the screen stays
        a.findViewById(R.id.tv_send).performClick();
        // The refusal only shows as a toast. The assert after it proves the screen was not closed.
        TestServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // The second send differs from the first only by these three values on the application
        // object.
        JPApplication app = (JPApplication) RuntimeEnvironment.getApplication();
        app.setUid("13800000000");
        app.setPwd("123456");
        app.setTs("1700000000");
        a.findViewById(R.id.tv_send).performClick();
        // A successful send closes the screen, so the toast is read only after isFinishing turns
        // true.
        TestServer.await(a::isFinishing);
        assertEquals(a.getString(R.string.post_success), ShadowToast.getTextOfLatestToast());

        // A one-element array lets the callback store the answer, since a lambda can only capture
        // effectively final locals.
        final String[] json = new String[1];
        HttpRequest.getCircleList(1, "MY", "", 1, app.getUid(), "", app.getTs(), (code, result, e) -> json[0] = result);
        TestServer.await(() -> json[0] != null);
        // Takes the first item of the first result as the newest post. The "MY" list puts newer
        // posts before older ones.
        CircleData post = Json.parseArray(json[0], CircleResult.class).get(0).getData().get(0);
        assertEquals("今天的新品", post.getTitle());
        assertEquals("审核中", post.getStatusInfo());
        assertEquals(2, post.getImages().size());
    }
}
