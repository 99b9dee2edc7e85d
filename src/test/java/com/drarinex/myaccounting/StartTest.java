package com.drarinex.myaccounting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarinex.myaccounting.signin.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallRoutesToSignIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Thread.sleep(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignIn.class.getName(), next.getComponent().getClassName());
    }
}
