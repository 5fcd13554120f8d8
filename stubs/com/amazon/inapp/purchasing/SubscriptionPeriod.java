package com.amazon.inapp.purchasing;

import java.util.Date;

/**
 * Stand-in (part of the Amazon app store billing stand-in, see PurchasingManager): the period
 * of a subscription; an open one has no end date.
 */
public class SubscriptionPeriod {

	private final Date _startDate;
	private final Date _endDate;

	public SubscriptionPeriod(Date startDate, Date endDate) {
		_startDate = startDate;
		_endDate = endDate;
	}

	public Date getStartDate() { return _startDate; }
	public Date getEndDate() { return _endDate; }
}
