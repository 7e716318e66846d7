/*
 * Empty Serializable element type for the items list of SaveGroup; Gson ignores any JSON members
 * it receives.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

public class SaveGroupItem implements Serializable {
}
