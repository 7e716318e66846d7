/*
 * Parsed action holding video and music strings plus its list of FindGroupByActionItem groups.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GroupAction implements Serializable{
	@Expose
	public String video;
	@Expose
	public String music;
	@Expose
	public List<FindGroupByActionItem> groups;
}
