/*
 * Checks that the manifest and the merged resources load, including the filepaths XML that the
 * reporter library's R class also points to.
 */
package com.gartera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.gartera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void manifestAndResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.gartera", app.getPackageName());
        assertEquals("Gartera TV", app.getString(R.string.app_name));
        // The library's id and the app's are the same id, since the resources are merged into one
        // table.
        assertEquals(R.xml.filepaths, com.zalnotix.reporter.R.xml.filepaths);
        assertNotNull(app.getResources().getXml(com.zalnotix.reporter.R.xml.filepaths));
    }
}
