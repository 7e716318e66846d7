/*
 * Gson-mapped plan entry matching the XML sample in the class, plus a nested action; isChecked has
 * no @Expose and starts false.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FindPlanByCourseItem implements Serializable {
	/*<course>
    <id>1</id>
    <detail>1</detail>
    <mode>3</mode>
</course>*/
	@Expose
	public int id;
	@Expose
	public String detail;
	@Expose
	public String mode;
	@Expose
	public LoadActionItemPartsActions action;
	public boolean isChecked = false;
}
