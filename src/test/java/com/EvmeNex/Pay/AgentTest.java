package com.EvmeNex.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    static ActivityController<Agent> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Agent.class, intent).setup();
    }

    @Test
    public void startResumesWithTheAdContainersInThePlayer() {
        Agent agent = launch().get();
        assertTrue(SysService.isopen);
        FrameLayout player = (FrameLayout) agent.findViewById(android.R.id.content);
        UnityPlayer unityPlayer = (UnityPlayer) player.getChildAt(0);
        assertSame(agent, UnityPlayer.currentActivity);
        assertEquals(2, unityPlayer.getChildCount());
        // the banner's bottom container, then the native-ad container over the player
        assertTrue(unityPlayer.getChildAt(0) instanceof FrameLayout);
        assertTrue(unityPlayer.getChildAt(1) instanceof LinearLayout);
    }
}
