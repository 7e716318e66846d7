/*
 * Declares a utility class that has no members.
 */
package com.telvidor.kaku_app.util;

public class CommonUtils {

}
