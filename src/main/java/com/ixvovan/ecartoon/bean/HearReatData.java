/*
 * Row of the heartreat table mapped through the litesuits ORM annotations and keyed by an
 * auto-increment id; userId and day are not null and are set by the only constructor, while the
 * numbered string columns start null.
 */
package com.ixvovan.ecartoon.bean;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("heartreat")
public class HearReatData {
	@NotNull
	public String userId;
	@NotNull
	public String day;
	public String one1;
	public String two1;
	public String three1;
	public String four1;
	public String five1;
	public String one2;
	public String two2;
	public String three2;
	public String four2;
	public String one;
	public String two;
	public String three;
	public String four;
	public String five;
	public String six;
	public String seven;
	public String eight;
	public String nine;
	public String ten;
	public String six1;
	public String seven1;
	public String eight1;
	public String nine1;
	public String ten1;
	
	/**
	 * id is private with no setter and is left for the auto-increment key to assign on insert.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

	public HearReatData(String userId,String day) {
		this.userId = userId;
		this.day = day;
	}

	
	
	
}
