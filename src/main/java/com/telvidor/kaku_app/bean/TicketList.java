/*
 * Gson-mapped coupon list response, holding a success flag, a message and the tickets as
 * TicketData rows. getTypeToken returns the parse type. The plain obj field picks the endpoint in
 * getInterface.
 */
package com.telvidor.kaku_app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.jmvc.util.JsonReqUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class TicketList implements JsonReqUtil.GsonObj , Serializable{
	private static final long serialVersionUID = -1L;
	
	@Expose
	public String message;
	@Expose
	public boolean success;
	@Expose
	public List<TicketData> tickets;
	
	public int obj;
	
	public class TicketData implements Serializable{
		private static final long serialVersionUID = -1L;
		
		@Expose
		public int id;
		@Expose
		public int ticketId;
		
		@Expose
		public String name;
		@Expose
		public String activeDate;
		@Expose
		public String applyRange;
		@Expose
		public String status;
		/**
		 * Used by TicketListActivity as the offset added to activeDate to get the displayed date.
		 */
		@Expose
		public int period;
		@Expose
		public double price;
	}

	@Override
	public String getInterface() {
		// 1 selects the by-type lookup, and any other value, including the default 0, selects the
		// plain list.
		return obj == 1 ? "maccount!findTicketByType.asp" : "maccount!listTicket.asp";
	}

	@Override
	public Type getTypeToken() {
		return new  TypeToken<TicketList>() {
        }.getType();
	}

}
