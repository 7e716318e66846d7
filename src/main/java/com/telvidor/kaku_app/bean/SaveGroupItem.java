/*
 * Element type of SaveGroup.items; it declares no fields, so Gson fills no values into it.
 */
package com.telvidor.kaku_app.bean;

import java.io.Serializable;

public class SaveGroupItem implements Serializable {
}
