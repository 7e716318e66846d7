/*
 * Wraps a caught exception and swaps its message: connect, unknown-host, other socket and timeout
 * failures each get a fixed message, and any other exception keeps its own message with a leading
 * space. getMessage returns that stored text, not the superclass message.
 */
package com.telvidor.kaku_app.util;

import android.text.TextUtils;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 功能描述:自定义异常类
 *
 */
public class AbAppException extends Exception {

	private static final long serialVersionUID = 1L;
	private String msg =null;
	public AbAppException(Exception e){ 
		try{
			
			// ConnectException extends SocketException, so it must be tested before the
			// SocketException branch or that branch would take it.
			if(e instanceof ConnectException){
				msg="";
			}else if(e instanceof UnknownHostException){
				msg="";
			}else if(e instanceof SocketException){
				msg="";
			}else if(e instanceof SocketTimeoutException){
				msg="";
			}else{
				// A null argument fails every instanceof test and arrives here, so getMessage is
				// only called after the null check.
				if(e==null||TextUtils.isEmpty(e.getMessage())){
					msg="";
				}else{
					msg = " "+e.getMessage();
				}
			}
		}catch(Exception e1){
		}
	} 


	public AbAppException(String message) {
		super(message);
		msg = message;
	}

	@Override
	public String getMessage() {
		return msg;
	}

}
