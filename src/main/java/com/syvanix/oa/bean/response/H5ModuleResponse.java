/*
 * Wraps one Parcelable Module that describes an H5 page, so a Module can be passed between Android
 * components. The outer class has no members of its own. Module's setters fill the object,
 * writeToParcel flattens its five strings, and CREATOR rebuilds it through the protected Parcel
 * constructor.
 */
package com.syvanix.oa.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class H5ModuleResponse {

    /**
     * An H5 page to open: id, name, address, icon and content. Parcelable, so it travels to the
     * H5 container inside an Intent under "H5Module".
     */
    public static class Module implements Parcelable {
        private String id;
        private String name;
        private String webUrl;
        private String imgUrl;
        private String content;

        public Module() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Module(Parcel in) {
            id = in.readString();
            name = in.readString();
            webUrl = in.readString();
            imgUrl = in.readString();
            content = in.readString();
        }

        /**
         * The Parcelable contract requires this static field under exactly this name, because the
         * platform looks it up to rebuild Module objects and arrays.
         */
        public static final Creator<Module> CREATOR = new Creator<Module>() {
            @Override
            public Module createFromParcel(Parcel in) {
                return new Module(in);
            }

            @Override
            public Module[] newArray(int size) {
                return new Module[size];
            }
        };

        /**
         * id, imgUrl and content have setters but no getters here; they still travel through the
         * parcel with the other two fields.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order id, name, webUrl, imgUrl, content must match the read order in
            // Module(Parcel); reordering only one side silently swaps field values after
            // unparcelling.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(webUrl);
            dest.writeString(imgUrl);
            dest.writeString(content);
        }
    }
}
