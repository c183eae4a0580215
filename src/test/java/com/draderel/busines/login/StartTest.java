/*
 * Checks which screen follows the launcher: on a first start WelcomeAct leads to the guide, and
 * once the first-start flag is cleared, to the login screen; Host.server runs before and
 * Host.close after each test.
 */
package com.draderel.busines.login;

import android.app.Activity;

import com.draderel.Host;
import com.draderel.commonmodule.utils.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void close() throws Exception {
        Host.close();
    }

    @Before
    public void backend() throws Exception {
        Host.server();
    }

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        assertTrue(Host.launcher() instanceof WelcomeAct);
        assertEquals(GuideAct.class, Host.next(5000).getClass());
    }

    @Test
    public void laterStartShowsTheLogin() throws Exception {
        // Marking the first start as done is what routes the launch past the guide.
        CacheUtils.setBoolean(Host.app(), WelcomeAct.KEY_FIRST_START, false);
        Host.launcher();
        Activity shown = Host.next(5000);
        assertEquals(LoginAct.class, shown.getClass());
    }
}
