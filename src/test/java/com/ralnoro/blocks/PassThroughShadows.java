package com.ralnoro.blocks;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows: Robolectric's own TabActivity/TabHost fakes give no TabWidget, with these the framework's code runs. */
public final class PassThroughShadows {
    /**
     * No methods are declared, so every call on these classes reaches the framework's own code.
     */
    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
