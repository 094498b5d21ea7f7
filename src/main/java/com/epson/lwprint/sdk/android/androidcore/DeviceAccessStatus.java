/*
 * Outcome codes for access and connection requests, each carrying a fixed integer: 0 and 1 for the
 * two successes, negative values for failures.
 */
package com.epson.lwprint.sdk.android.androidcore;

public enum DeviceAccessStatus
{
	DeviceAccessStatusConnectionSuccess (0),

	DeviceAccessStatusDisconnectionSuccess (1),

	DeviceAccessStatusPortOpenError (-2),

	DeviceAccessStatusConnectionFailure (-1);

	private int intValue;

	private DeviceAccessStatus (int value)
	{
		this.intValue = value;
	}


	public int getIntValue()
	{
		return this.intValue;
	}

	/**
	 * Linear scan over the constants; returns null for an unmatched code such as 5.
	 */
	public static DeviceAccessStatus valueOf(int value)
	{
		DeviceAccessStatus[] accessStatuses = DeviceAccessStatus.values();

		for(DeviceAccessStatus accessStatus : accessStatuses)
		{

			if(accessStatus.getIntValue() == value)
			{
				return accessStatus;
			}
		}

		return null;
	}

}
