/*
 * Wraps a list of rows, each naming a city with its latitude and longitude kept as strings, so
 * callers must parse them before any numeric use.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class BaseAddressBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String city;
        private String latitude;
        private String longitude;

        public String getCity() {
            return city;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
