/*
 * Holds one action entry inside a part: text and media fields from JSON, plus a selection flag
 * that carries no @Expose mark.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoadActionItemPartsActions implements Serializable {

    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public String regard;
    @Expose
    public String descr;
    @Expose
    public String video;
    @Expose
    public String image;
    //单选是否被选中
    public boolean isChecked = false;
}
