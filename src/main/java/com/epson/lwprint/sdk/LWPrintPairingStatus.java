package com.epson.lwprint.sdk;

/**
 * Holds pairing status constants only; the private constructor prevents instances.
 */
public class LWPrintPairingStatus {
	
	/* Constant */
	
	public static final int PairingStatusUnknown = -1;		//	Unknow status
	
	public static final int PairingStatusNotPaired =  0;	//	Not pair
	
	public static final int PairingStatusPaired =  1;		//	Paired
	
	/* Constructor & Destructor */
	
	private LWPrintPairingStatus(){
		
	}
	
}
