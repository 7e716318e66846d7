/*
 * Plain holder of six public strings, page1 to page6, with no Gson annotations.
 */
package com.telvidor.kaku_app.bean;

//智能评价
public class SmartBean {

    public String page1;
    public String page2;
    public String page3;
    public String page4;
    public String page5;
    public String page6;
}
