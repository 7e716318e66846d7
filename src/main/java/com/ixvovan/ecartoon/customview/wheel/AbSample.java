/*
 * Declares an empty class with no members.
 */
package com.ixvovan.ecartoon.customview.wheel;

public class AbSample {}
