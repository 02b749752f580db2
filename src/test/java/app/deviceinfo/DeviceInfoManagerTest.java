/*
 * Checks under Robolectric how DeviceInfoManager writes a DeviceInfo to three InfoProviders and
 * reads them back in order. Before each test, the manager's static instance field is cleared by
 * reflection, so getInstance builds a new singleton for the current application. The first test
 * covers updateInfo and how it keeps ids. The second test writes different records straight to
 * each provider and watches which one getInfo returns.
 */
package app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoManagerTest {
    private Context context;

    @Before
    public void newManager() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Reaches the private static field by name, so renaming it breaks every test here.
        Field instance = DeviceInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // each test starts from a fresh singleton on its own application
    }

    private static DeviceInfo info(String deviceId) {
        DeviceInfo info = new DeviceInfo();
        info.deviceId = deviceId;
        return info;
    }

    @Test
    public void updateInfoSavesOneRecordInAllThreePlacesAndKeepsItsIds() {
        DeviceInfoManager manager = DeviceInfoManager.getInstance(context);
        manager.updateInfo("861234567890123");
        DeviceInfo first = manager.getInfo();
        assertEquals("861234567890123", first.deviceId);
        // updateInfo must fill both ids for a new record; the loop then finds the same secondaryId
        // in each of the three providers.
        assertNotNull(first.primaryId);
        assertNotNull(first.secondaryId);
        for (InfoProvider p : new InfoProvider[]{new PrimaryInfoProvider(context), new SecondaryInfoProvider(context),
                new TertiaryInfoProvider(context)}) {
            assertEquals(first.secondaryId, p.load().secondaryId);
        }
        // A second update changes deviceId but must keep both ids made by the first.
        manager.updateInfo("869999999999999");
        assertEquals("869999999999999", manager.getInfo().deviceId);
        assertEquals(first.primaryId, manager.getInfo().primaryId);
        assertEquals(first.secondaryId, manager.getInfo().secondaryId);
    }

    @Test
    public void providersAreReadInOrderAndAnInvalidIdIsSkipped() {
        DeviceInfoManager manager = DeviceInfoManager.getInstance(context);
        // getInfo passes over the primary record written here, so the secondary record is the one
        // returned.
        new PrimaryInfoProvider(context).save(info("000000000000000"));
        new SecondaryInfoProvider(context).save(info("secondary"));
        new TertiaryInfoProvider(context).save(info("tertiary"));
        assertEquals("secondary", manager.getInfo().deviceId);
        new PrimaryInfoProvider(context).save(info("primary"));
        assertEquals("primary", manager.getInfo().deviceId);
        // A blank id in the first provider and a null id in the second are both passed over,
        // leaving the third.
        new PrimaryInfoProvider(context).save(info(" "));
        new SecondaryInfoProvider(context).save(info(null));
        assertEquals("tertiary", manager.getInfo().deviceId);
        // With the third passed over as well, getInfo still returns a record, but its deviceId is
        // null.
        new TertiaryInfoProvider(context).save(info("0"));
        assertNull(manager.getInfo().deviceId);
    }
}
