/*
 * Fieldless serializable element type used in DeleteGroup's items list.
 */
package com.telvidor.kaku_app.bean;

import java.io.Serializable;

public class DeleteGroupItem implements Serializable {
}
