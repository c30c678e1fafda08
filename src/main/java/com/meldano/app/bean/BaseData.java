/*
 * Serves only as a holder for the nested Page type, a plain set of paging values with no parsing
 * of its own.
 */
package com.meldano.app.bean;

import java.io.Serializable;

public class BaseData implements Serializable {

    private static final long serialVersionUID = 483288567018769127L;

    public static class Page {
        public String previous_index;
        public int next_index;
        public String first_index;
        public int last_index;
        public String current_page;
        public String total;

        /**
         * Quotes the String fields and prints the int fields bare, so an unset String shows as
         * 'null' and an unset int as 0.
         */
        @Override
        public String toString() {
            return "Page{" +
                    "previous_index='" + previous_index + '\'' +
                    ", next_index=" + next_index +
                    ", first_index='" + first_index + '\'' +
                    ", last_index=" + last_index +
                    ", current_page='" + current_page + '\'' +
                    ", total='" + total + '\'' +
                    '}';
        }
    }

}
