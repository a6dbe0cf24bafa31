/*
 * Parses a sample update response and shows its status. It then sends the parsed data through a
 * full Intent parcel round trip and shows the fields read back from the copy.
 */
package host.examples;

import android.content.Intent;

import com.dranevia.helper.update.AppUpdateBean;
import com.google.gson.Gson;

import host.Example;
import host.Host;

/**
 * Example: {@code ./start AppUpdate} parses an update response with Gson and hands its data on in
 * an Intent, as a Parcelable.
 */
public class AppUpdate implements Example {

    @Override
    public void start(Host host) {
        String response = "{\"status\":\"200\",\"msg\":\"ok\",\"data\":{\"download_url\":\"http://127.0.0.1/app.apk\","
                + "\"download_set\":2,\"type\":1,\"md5\":\"9e107d9d372bb6826bd81d3542a419d6\",\"size\":1048576,"
                + "\"version\":\"2.4.0\",\"content\":\"New player\",\"version_code\":240}}";
        AppUpdateBean bean = new Gson().fromJson(response, AppUpdateBean.class);
        host.show("status " + bean.getStatus() + ", " + bean.getMsg());
        Intent intent = new Intent().putExtra("update", bean.getData());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Rebuilding the Intent from the rewound parcel means the extra is read from bytes, not
        // taken from the original object.
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The unparcelled extras need a class loader that can find AppUpdateData before
        // getParcelableExtra rebuilds it.
        received.setExtrasClassLoader(AppUpdateBean.AppUpdateData.class.getClassLoader());
        AppUpdateBean.AppUpdateData data = received.getParcelableExtra("update");
        host.show("version " + data.getVersion() + " (" + data.getVersionCode() + "): " + data.getContent());
        host.show("url " + data.getDownloadUrl() + ", " + data.getSize() + " bytes, md5 " + data.getMd5());
        // download_set 2 in the response is expected to show true.
        host.show("forced download: " + data.isDownloadSet());
    }
}
