/*
 * Serializable element type for DeleteGroup's items list that declares no fields.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

public class DeleteGroupItem implements Serializable {
	
}
