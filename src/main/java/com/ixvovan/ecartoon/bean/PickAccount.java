/*
 * Plain serializable record of a pick account: id, member, account, name and bank name, all
 * strings.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

public class PickAccount implements Serializable {
    private static final long serialVersionUID = -1L;

    public String id;
    public String member;
    public String account;
    public String name;
    public String bankName;

}
