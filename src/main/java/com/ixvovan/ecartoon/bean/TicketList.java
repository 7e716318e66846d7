/*
 * Reply model listing TicketData entries, where obj chooses which of two ticket endpoints
 * getInterface returns.
 */
package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class TicketList implements JsonReqUtil.GsonObj, Serializable {

    private static final long serialVersionUID = -1L;

    @Expose
    public boolean success;
    @Expose
    public String message;
    @Expose
    public List<TicketData> tickets;

    public int obj;

    @Override
    public String getInterface() {
        // obj == 1 picks the find-by-type endpoint; 0, the default, or any other value falls
        // through to the all-tickets endpoint; obj itself has no @Expose.
        if (obj == 1) {
            return "maccountsv45!findTicketByType.asp";
        }
        return "maccountsv45!ticketAll.asp";
    }

    @Override
    public Type getTypeToken() {
        return new com.google.gson.reflect.TypeToken<TicketList>() {
        }.getType();
    }

    /**
     * Inner class holding one ticket's id, name, ticketId, price, status, period, activeDate and
     * applyRange; each instance keeps a reference to its TicketList.
     */
    public class TicketData implements Serializable {

        private static final long serialVersionUID = -1L;

        @Expose
        public int id;
        @Expose
        public String name;
        @Expose
        public int ticketId;
        @Expose
        public double price;
        @Expose
        public String status;
        @Expose
        public int period;
        @Expose
        public String activeDate;
        @Expose
        public String applyRange;

    }

}
