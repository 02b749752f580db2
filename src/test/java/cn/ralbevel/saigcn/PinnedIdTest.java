package cn.ralbevel.saigcn;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;

/** The numeric resource ids that the code uses resolve to the resources that public.xml pins them to. */
public class PinnedIdTest extends AppTestCase {
    @Test
    public void numericIdsResolveToTheirPinnedResources() {
        Resources res = context().getResources();
        assertEquals("layout/activity_main", res.getResourceTypeName(2131427405) + "/" + res.getResourceEntryName(2131427405));
        assertEquals("id/main_tab_bar", res.getResourceTypeName(2131231426) + "/" + res.getResourceEntryName(2131231426));
        assertEquals("anim/activity_slide_up", res.getResourceTypeName(2130772007) + "/" + res.getResourceEntryName(2130772007));
        assertEquals(R.string.operate_success, 2131755126);
    }
}
