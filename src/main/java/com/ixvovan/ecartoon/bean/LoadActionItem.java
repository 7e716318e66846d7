package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * One action category of LoadAction, with its body parts.
 */
public class LoadActionItem implements Serializable {

	private static final long serialVersionUID = 2755031960428371506L;
	@Expose
	public String name;
	@Expose
	public List<LoadActionItemParts> parts;
}
