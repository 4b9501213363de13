/*
 * Checks how JPApplication adds and removes the uid, pwd and ts query parameters. With no uid,
 * URLs pass through unchanged and null stays null. Once logged in, the parameters are appended
 * after "?" or "&" and never twice. removeUrlParams strips them wherever they sit, and after
 * logout URLs pass through again.
 */
package com.oblenia.best.application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JPApplicationTest {

    @Test
    public void loginParametersAreAddedOnceWhileLoggedInAndTakenOffAgain() {
        JPApplication app = (JPApplication) RuntimeEnvironment.getApplication();
        assertEquals("", app.getUid());
        assertEquals("http://h/p?a=1", app.getUrlParams("http://h/p?a=1"));
        assertNull(app.getUrlParams(null));

        app.setUid("u1");
        app.setPwd("p1");
        app.setTs("100");
        String url = app.getUrlParams("http://h/p");
        assertEquals("http://h/p?uid=u1&pwd=p1&ts=100", url);
        // A URL that already carries the parameters is returned as it is.
        assertEquals(url, app.getUrlParams(url));
        assertEquals("http://h/p?a=1&uid=u1&pwd=p1&ts=100", app.getUrlParams("http://h/p?a=1"));
        // Removing uid from the middle keeps a=1 and turns its separator back into "?".
        assertEquals("http://h/p?a=1", app.removeUrlParams("http://h/p?uid=u1&a=1&pwd=p1&ts=100"));
        assertEquals("http://h/p", app.removeUrlParams(url));

        app.logout();
        assertFalse(app.isLogin());
        assertEquals("http://h/p", app.getUrlParams(url));
    }
}
