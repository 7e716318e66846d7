/*
 * Reply wrapper holding a success flag, a message and one PickAccount; code starts at 1.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

public class PickAccountBean implements Serializable {
    public int code = 1;
    /**
     * success : false
     * message : 会员id不能为空
     * pickAccount : {}
     */

    public boolean success;
    public String message;
    public PickAccount pickAccount;
}
