/*
 * Gson-mapped entry matching the XML sample in the class: id is an int while the five plan values
 * are Strings, so arithmetic on any of them needs parsing first.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FindGroupByActionItem implements Serializable {
	/*<courseActions>
    <id>1</id>
    <planTimes>1</planTimes>
    <planWeight>1</planWeight>
    <planDistance>1</planDistance>
    <planIntervalSeconds>1</planIntervalSeconds>
    <planDuration>1</planDuration>
</courseActions>*/
	@Expose
	public int id;
	@Expose
	public String planTimes;
	@Expose
	public String planWeight;
	@Expose
	public String planDistance;
	@Expose
	public String planIntervalSeconds;
	@Expose
	public String planDuration;
}
