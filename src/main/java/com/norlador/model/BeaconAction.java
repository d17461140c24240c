/*
 * Holds one beacon-triggered action loaded from storage and decides whether it may fire now. The
 * manager matches a sighted beacon to an action with isThisBeacon and asks can_pop_by_this_time.
 * After showing the action it calls setPoped, while setCanceled starts a ten-minute quiet period.
 * The two time fields are the only state those calls share.
 */
package com.norlador.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BeaconAction
{
	/**
	 * Quiet period after setCanceled, in milliseconds: 600000 ms is 10 minutes.
	 */
	final public long DEFAULT_DELAY_TIME = 600000L ;
	public String id ;
	static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	static SimpleDateFormat chineseDateFormat2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	// -----------------------------------------------
	public String beacon_id = null ;
	public String uuid = null ;
	/**
	 * -1 stays until a value is loaded; isThisBeacon compares it exactly.
	 */
	public long major = -1L ;
	public long minor = -1L ;

	// --------------------------------
	public String action = null ;
	public String parameter = null ;

	// ------- beacon start -----------
	public int frequency = 0 ; // 0 - always , 24 - once a day

	/**
	 * Epoch milliseconds of the last firing; 0 means never, which lets every timing rule pass.
	 */
	public long last_pop_time = 0L ;
	/**
	 * Epoch milliseconds of the last cancel; 0, which setPoped also restores, puts now far past
	 * the quiet period.
	 */
	public long temp_delay_time = 0L ;
	
	public static String getTimeString(long time){
		Date date = new Date(time);
		return chineseDateFormat.format(date);
	}
	public static String getTimeString2(long time){
		Date date = new Date(time);
		return chineseDateFormat2.format(date);
	}
	
	/**
	 * frequency 0 always allows. Above 60 it is a gap in milliseconds, 24 means once per local
	 * calendar day, and any other value is a gap in whole hours. Every non-zero mode also refuses
	 * within DEFAULT_DELAY_TIME of the last cancel.
	 */
	public boolean can_pop_by_this_time()
	{
		boolean okto = true ;
		
		// judge frequdency
		if( frequency != 0 )
		{			
			long new_time = Calendar.getInstance().getTime().getTime();
			
			System.out.println(">>>>> action info :"+this.beacon_id+","+getTimeString(new_time)+","+this.frequency+","+getTimeString(this.last_pop_time)+","+getTimeString(this.temp_delay_time));
			
			// > 60
			if( frequency > 60 )
			{
				if( new_time - last_pop_time > frequency )
				{
					// already pass this time ... need judge temp -delay -time
					if( new_time - this.temp_delay_time <= DEFAULT_DELAY_TIME )
					{
						okto = false ;
					}
				} else
				{
					okto = false ;
				}
			} else
			{
			
				// 24 hours -> 00:00 all to do one ever day !!!!!!
				if( frequency == 24 )
				{
					// to day
					System.out.println(">>>>>>> modle ->"+getTimeString2(new_time).substring(0, 8)+","+getTimeString2(last_pop_time).substring(0, 8));
					// The yyyyMMdd prefixes are fixed-width digits, so string order is date order:
					// a later day compares greater and allows, while the same day refuses.
					if( getTimeString2(new_time).substring(0, 8).compareTo( getTimeString2(last_pop_time).substring(0, 8) ) > 0 )
					{
							//  ok to do .......!!!
							if( new_time - this.temp_delay_time <= DEFAULT_DELAY_TIME )
							{
								okto = false ;
							}
					} else
					{
						okto = false ;
					}
					
				} else
				{
					// Counts epoch-hour boundaries crossed, not elapsed time. With frequency 2, a
					// last pop at 10:59 and now at 12:01 give 12 - 10 = 2, which allows after only
					// 62 minutes.
					if( new_time/3600000 - last_pop_time/3600000 >= this.frequency )
					{
						if( new_time - this.temp_delay_time <= DEFAULT_DELAY_TIME )
						{
							okto = false ;
						}

					} else
					{
						okto = false ;
					}				
				
				}
			}
		}
		
		return okto ;
	}
	
	public void setCanceled()
	{
		this.temp_delay_time = Calendar.getInstance().getTime().getTime() ;
	}
	
	public void setPoped()
	{
		this.last_pop_time = Calendar.getInstance().getTime().getTime() ;
		this.temp_delay_time = 0L ;
	}
	
	
	// -----------------------------------------------
	public boolean isThisBeacon( String uuid , long major , long minor )
	{
		// The UUID match ignores case and needs both sides non-null and non-empty; major and minor
		// must be exactly equal.
		return ( uuid != null && this.uuid != null && !uuid.equals("") && !this.uuid.equals("") && uuid.equalsIgnoreCase( this.uuid ) && major == this.major && minor == this.minor );
	}
	
	/**
	 * The separator is a regular expression for String.split; returns null when it or parameter is
	 * null or empty.
	 */
	public String[] splitParameters( String spliter )
	{
		String[] ret = null ;
		if( spliter != null && !spliter.equals("") )
		{
			if( this.parameter != null && !this.parameter.equals("") )
			{
				ret = parameter.split(spliter);
			}
		}
		return ret ;
	}
}
