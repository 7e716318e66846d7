/*
 * Decodes one part of an action listing from JSON, with its nested action entries and a local
 * selection flag.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class LoadActionItemParts implements Serializable {

    @Expose
    public String name;
    @Expose
    public String mode;
    @Expose
    public int id;
    @Expose
    public List<LoadActionItemPartsActions> actions;
    //单选是否被选中
    public boolean isChecked = false;
}
