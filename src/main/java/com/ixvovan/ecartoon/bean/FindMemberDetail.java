/*
 * Nests a TrainRecord with height, weight, waist and hip as floats inside MemberDetail, next to a
 * success flag; the fields default to 0 and null.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

public class FindMemberDetail implements Serializable {
    public static class TrainRecord {
        public float height;
        public float weight;
        public float waist;
        public float hip;
    }

    public static class MemberDetail {
        public TrainRecord trainRecord;
    }

    public boolean success;

    public MemberDetail memberDetail;
}
