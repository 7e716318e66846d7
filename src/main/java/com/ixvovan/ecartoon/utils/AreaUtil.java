/*
 * Reads an area hierarchy from a JSON string resource and returns one level at a time as a flat
 * list. The constructor parses the resource into a static object that every instance shares, so an
 * instance must exist before any lookup. Provinces come from the top-level provinceList array.
 * City and county lists are looked up by a key built from "city_" plus the parent id. When the
 * parsed JSON lacks an expected key, a lookup prints the exception and returns an empty or partly
 * filled list instead of throwing.
 */
package com.ixvovan.ecartoon.utils;

import android.content.Context;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoadFilterCondition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaUtil {

    /**
     * Static, so each new AreaUtil replaces the parsed tree for all instances. If parsing fails,
     * the earlier value is kept, or null on first use.
     */
    private static JSONObject jobj;
    private Context context;

    public AreaUtil(Context context) {
        this.context = context;
        try {
            jobj = new JSONObject(context.getString(R.string.areajson).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Id and name of one area entry. As an inner class, each Item holds a reference to the
     * AreaUtil that created it.
     */
    public class Item {
        public String id;
        public String name;

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public List<Item> getprovinceList() {
        List<Item> list = new ArrayList<Item>();
        try {
            JSONArray jarr = jobj.getJSONArray("provinceList");
            int size = jarr.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) jarr.get(i);
                list.add(new Item(obj.getString("id"), obj.getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Item> getCityList(String id) {
        List<Item> list = new ArrayList<Item>();
        try {
            JSONObject jarr = jobj.getJSONObject("cityList");
            // Cities of a province are stored under city_<provinceId> inside cityList; for
            // example, id 3 reads cityList.city_3.
            JSONArray cityarr = jarr.getJSONArray("city_"+id);
            int size = cityarr.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) cityarr.get(i);
                list.add(new Item(obj.getString("id"), obj.getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Performs the same lookup as getCityList but keeps only each name, wrapped as a filter item
     * for filter conditions.
     */
    public List<LoadFilterCondition.FilterItem> getCityStringList(String id) {
        List<LoadFilterCondition.FilterItem> list = new ArrayList<LoadFilterCondition.FilterItem>();
        try {
            JSONObject jarr = jobj.getJSONObject("cityList");
            JSONArray cityarr = jarr.getJSONArray("city_"+id);
            int size = cityarr.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) cityarr.get(i);
                list.add(new LoadFilterCondition.FilterItem(obj.getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Item> getCountyList(String id) {
        List<Item> list = new ArrayList<Item>();
        try {
            JSONObject jarr = jobj.getJSONObject("countyList");
            // Counties use the same "city_" prefix, followed here by the city's id, inside
            // countyList rather than cityList.
            JSONArray cityarr = jarr.getJSONArray("city_"+id);
            int size = cityarr.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) cityarr.get(i);
                list.add(new Item(obj.getString("id"), obj.getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
