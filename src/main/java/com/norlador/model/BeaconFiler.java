/*
 * Holds one scan filter; major and minor are parsed as numbers when registered.
 */
package com.norlador.model;

public class BeaconFiler
{
	public String uuid = null ;
	public String major = null ;
	public String minor = null ;
}
