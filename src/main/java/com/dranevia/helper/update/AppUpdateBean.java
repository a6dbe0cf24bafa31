/*
 * Holds an app-update response as parsed by Gson: an envelope of status, message and a nested
 * AppUpdateData record. AppUpdateData maps the JSON snake_case keys onto fields through
 * @SerializedName, while type, md5, size and filePath are matched by their own field names. The
 * nested record also implements Parcelable so it can travel in a Bundle or Intent, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dranevia.helper.update;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppUpdateBean {

    private AppUpdateData data;
    private String msg;
    private String status;

    public AppUpdateData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(AppUpdateData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class AppUpdateData implements Parcelable {

        @SerializedName("download_url")
        private String downloadUrl;
        @SerializedName("download_set")
        private int downloadSet;
        private int type;
        private String md5;
        private int size;
        private String filePath;
        @SerializedName("version")
        private String version;
        @SerializedName("content")
        private String content;
        @SerializedName("version_code")
        private long versionCode;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getType() {
            return type;
        }

        public String getMd5() {
            return md5;
        }

        public int getSize() {
            return size;
        }

        public String getFilePath() {
            return filePath;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getContent() {
            return content;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Returns true only when download_set equals 2; any other value gives false, including the
         * 0 left in the field when the key is absent.
         */
        public boolean isDownloadSet() {
            return downloadSet == 2;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setVersion(String version) {
            this.version = version;
        }


        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        /**
         * Writes nine fields in a fixed order, and the Parcel constructor below reads them back in
         * that same order. Adding, removing or reordering a field here needs the matching change
         * there, or every later value is read from the wrong slot.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.version);
            dest.writeLong(this.versionCode);
            dest.writeString(this.content);
            dest.writeString(this.downloadUrl);
            dest.writeString(this.md5);
            dest.writeInt(this.size);
            dest.writeString(this.filePath);
            dest.writeInt(this.downloadSet);
        }

        public AppUpdateData() {
        }

        /**
         * Restores the fields in the order writeToParcel wrote them; a string that was null when
         * written comes back as null.
         */
        public AppUpdateData(Parcel in) {
            this.type = in.readInt();
            this.version = in.readString();
            this.versionCode = in.readLong();
            this.content = in.readString();
            this.downloadUrl = in.readString();
            this.md5 = in.readString();
            this.size = in.readInt();
            this.filePath = in.readString();
            this.downloadSet = in.readInt();
        }

        /**
         * The Parcelable machinery uses this to rebuild single instances and typed arrays, so it
         * must stay public static final and named CREATOR.
         */
        public static final Parcelable.Creator<AppUpdateData> CREATOR = new Parcelable.Creator<AppUpdateData>() {
            @Override
            public AppUpdateData createFromParcel(Parcel source) {
                return new AppUpdateData(source);
            }

            @Override
            public AppUpdateData[] newArray(int size) {
                return new AppUpdateData[size];
            }
        };
    }
}
