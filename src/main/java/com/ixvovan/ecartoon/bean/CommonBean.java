/*
 * Holds a success flag, message and key, without Serializable or GsonObj.
 */
package com.ixvovan.ecartoon.bean;

public class CommonBean {
    public boolean success;
    public String message;
    public String key;

}
