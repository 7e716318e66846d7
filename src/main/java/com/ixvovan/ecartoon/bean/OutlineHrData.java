/*
 * A LiteOrm row in table outlinehr holding a user id, a day, begin and end times and an hr string.
 */
package com.ixvovan.ecartoon.bean;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("outlinehr")
public class OutlineHrData {

    /**
     * The ORM assigns this auto-incremented key on insert, which is why the constructor leaves it
     * unset.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    @NotNull
    public String userId;

    @NotNull
    public String day;

    public String beginTime;

    public String endTime;

    public String hr;

    public OutlineHrData(String userId, String day, String beginTime, String endTime, String hr) {
        this.userId = userId;
        this.day = day;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.hr = hr;
    }
}
