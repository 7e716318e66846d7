/*
 * Success flag plus a list of id, name and code entries that compare and hash by id alone.
 */
package com.ixvovan.ecartoon.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ServerBean {

    public boolean success;
    public List<ServerBean.Type> items;

    @Keep
    public static class Type {
        public String id;
        public String name;
        public String code;

        /**
         * Two entries with the same id are equal even if name or code differ, so a HashSet keeps
         * one; id must be non-null or equals and hashCode throw NullPointerException.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Type type = (Type) o;

            return id.equals(type.id);

        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}
