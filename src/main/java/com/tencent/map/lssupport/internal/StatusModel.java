/*
 * Holds a status code and message from a server reply. Status 0 means success.
 */
package com.tencent.map.lssupport.internal;

public final class StatusModel {
	
	public int 		status  ;
	public String 	message ;
	
	private int getStatus() {
		return status ;
	}
	
	private void setStatus(int status) {
		this.status = status ;
	}
	
	private String getMessage() {
		return message ;
	}
	
	private void setMessage(String message) {
		this.message = message ;
	}

	/**
	 * Any nonzero code is a failure. A new instance has status 0, so it reads as a success until a
	 * status is set.
	 */
	public final boolean isSuccess() {
		return status == 0;
	}

	@Override
	public final String toString() {
		final StringBuffer sb = new StringBuffer("StatusModel{");
		sb.append("status=").append(status);
		sb.append(", message='").append(message).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
