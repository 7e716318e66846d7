/*
 * Four float measurements, weight, height, waist and hip, each 0 until set, with no Gson
 * annotations.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;

public class TransRecord implements Serializable {

    public float weight;
    public float height;
    public float waist;
    public float hip;

}
