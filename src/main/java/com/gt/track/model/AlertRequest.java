/*
 * Holds the alert search filter and paging values for the alerts screen. Setters store values
 * without checks, and nothing here converts them to JSON.
 */
package com.gt.track.model;

import java.util.ArrayList;

/**
 * What the alerts screen asks for: the filter (vehicles, alert type, time range) and the page.
 */
public class AlertRequest {

	/**
	 * Starts as an empty list rather than null. setVhRegNos replaces it with whatever is passed,
	 * including null.
	 */
	private ArrayList<String> vhRegNos = new ArrayList<>();

	private String alertType;

	/**
	 * The begin and end times are plain longs with no order check, so an end before the begin is
	 * kept as given.
	 */
	private long beginTime;

	private long endTime;

	private int pageIndex;

	private int maxResults;

	public ArrayList<String> getVhRegNos() {
		return vhRegNos;
	}

	public void setVhRegNos(ArrayList<String> vhRegNos) {
		this.vhRegNos = vhRegNos;
	}

	public String getAlertType() {
		return alertType;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}
}
