package com.dalnolia.simplecashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalnolia.simplecashier.ui.mainActivity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsCashierScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, start);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Item", tabs.getTabAt(0).getText());
        assertEquals("Cart", tabs.getTabAt(1).getText());
        assertEquals("Total: 0.00", ((TextView) activity.findViewById(R.id.total_txt)).getText().toString());
        assertFalse(activity.findViewById(R.id.checkout_button).isEnabled());
        assertTrue(activity.findViewById(R.id.empty_items_message_view_fragment).isShown());
    }
}
