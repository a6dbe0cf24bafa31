/*
 * Parses an update response with Gson, writes its data to a Parcel and reads it back through
 * CREATOR, expecting every field to survive the trip. A second test pins isDownloadSet to false
 * for download_set 1 and for an empty object, against the true that download_set 2 gives.
 */
package com.dranevia.helper.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateBeanTest {

    private static final String RESPONSE = "{\"status\":\"200\",\"msg\":\"ok\",\"data\":{"
            + "\"download_url\":\"http://127.0.0.1/a.apk\",\"download_set\":2,\"type\":1,\"md5\":\"abc\","
            + "\"size\":42,\"filePath\":\"/sdcard/a.apk\",\"version\":\"2.4.0\",\"content\":\"notes\",\"version_code\":240}}";

    @Test
    public void updateResponseParsesAndItsDataSurvivesAParcel() {
        AppUpdateBean bean = new Gson().fromJson(RESPONSE, AppUpdateBean.class);
        assertEquals("200", bean.getStatus());

        Parcel parcel = Parcel.obtain();
        bean.getData().writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding to 0 lets createFromParcel start at
        // the first value written.
        parcel.setDataPosition(0);
        AppUpdateBean.AppUpdateData data = AppUpdateBean.AppUpdateData.CREATOR.createFromParcel(parcel);

        assertEquals("http://127.0.0.1/a.apk", data.getDownloadUrl());
        assertEquals("2.4.0", data.getVersion());
        assertEquals(240L, data.getVersionCode());
        assertEquals("notes", data.getContent());
        assertEquals("abc", data.getMd5());
        assertEquals(42, data.getSize());
        assertEquals(1, data.getType());
        assertEquals("/sdcard/a.apk", data.getFilePath());
        // download_set 2 in RESPONSE reads as true.
        assertTrue(data.isDownloadSet());
    }

    @Test
    public void onlyDownloadSetTwoForcesTheDownload() {
        // Both download_set 1 and an object with no value set read as false.
        assertFalse(new Gson().fromJson("{\"download_set\":1}", AppUpdateBean.AppUpdateData.class).isDownloadSet());
        assertFalse(new AppUpdateBean.AppUpdateData().isDownloadSet());
    }
}
