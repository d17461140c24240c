/*
 * Checks which of two map apps are installed, tests GPS and network state, offers to open the
 * matching system settings, and hands a start and end point to the chosen app as a route request.
 * All state is static: each constructor call refills the two-row name table and replaces the
 * shared context, so every instance works through the context given last. getSupportedMapPackages
 * yields the display names that CallNavigateMap later matches by exact string to pick the launch
 * path.
 */
package com.norlador.map;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MapNavigaterUtil
{
	/**
	 * Each row pairs a display name (column 0) with the package looked up on the device (column
	 * 1); rows stay null until a constructor runs.
	 */
	static private String [][]map_package;
	/**
	 * Bounds every loop over the table, so it must equal the number of rows the constructor fills.
	 */
	static private int map_package_counts=2;
	/**
	 * Static, so constructing a second instance changes the context used by every instance.
	 */
	static private Context context;

	static {
		map_package=new  String [map_package_counts][2];
	}

	public MapNavigaterUtil(Context aContext){
		context=aContext;
		map_package[0][0]="高德导航";
		map_package[0][1]="com.autonavi.minimap";
		map_package[1][0]="百度导航";
		map_package[1][1]="com.baidu.BaiduMap";
	}
	/**
	 * Scans the full installed-package list and compares names ignoring case; returns false when
	 * none matches.
	 */
	private boolean isAppInstalled(String packagename){
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		boolean ret=false;
		for(PackageInfo pi:pinfo){
			if(pi.packageName.equalsIgnoreCase(packagename)){
				ret=true;
				break;
			}
		}
		return ret;
	}
    
	/**
	 * Keeps table order and skips apps not installed, so the result can be empty; each name
	 * returned is one CallNavigateMap recognises.
	 */
	public String[] getSupportedMapPackages(){
		ArrayList<String> list=new ArrayList<String>();
		for(int i=0;i<map_package_counts;i++)
			if(isAppInstalled(map_package[i][1]))
				list.add(map_package[i][0]);
		String[] ret=new String[list.size()];
		for(int i=0;i<list.size();i++)
			ret[i]=list.get(i);
		return ret;
	}
	
	public boolean isGpsAvailable(){
		LocationManager locationManager
        = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return status;
	}
	
	public boolean isNetWorkAvailble(){
    	boolean netSataus = false;
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// No active network yields false; otherwise the active network's own availability is
    	// returned.
    	if(cm.getActiveNetworkInfo()!=null)
    		netSataus=cm.getActiveNetworkInfo().isAvailable();
    	return netSataus;
    }

	
	/**
	 * Yes opens the network settings screen, no just closes the dialog.
	 */
	public void CallSetNetWorkPromptDialog(){
	    AlertDialog.Builder dialog= new AlertDialog.Builder(context);
	    dialog.setTitle("没有可用的网络连接").setMessage("是否打开网络连接?");
	    dialog
	    .setPositiveButton("是", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	switchToSystemNetWorkSetWindow();
	        }
	    })
	    .setNegativeButton("否", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	        }
	    })
	    .show();

	}
	private void switchToSystemNetWorkSetWindow(){
		Intent wifiSettingsIntent=null;
		try {  
			String sdkVersion = Build.VERSION.SDK;
			
			// The SDK string is parsed as an integer; above level 10 the generic wireless settings
			// action is used, while older releases address the settings component by name. A parse
			// or launch failure is only logged.
			if(Integer.valueOf(sdkVersion).intValue()>10){
				wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);   
			} else{
				wifiSettingsIntent= new Intent();
				ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");		
				wifiSettingsIntent.setComponent(comp);
				wifiSettingsIntent.setAction("android.intent.action.VIEW");			
				
			}
			context.startActivity(wifiSettingsIntent);
		} catch (Exception e) { 
			Log.w("MapUtility", "open network settings failed, please check..."); 
			e.printStackTrace();
		}
	}
	
	public void CallSetGpsPromptDialog(){
	    AlertDialog.Builder dialog= new AlertDialog.Builder(context);
	    dialog.setTitle("没有可用的定位服务").setMessage("是否打开GPS定位?");
	    dialog
	    .setPositiveButton("是", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	switchToGpsLocationSetWindow();
	        }
	    })
	    .setNegativeButton("否", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	        }
	    })
	    .show();

	}
	/**
	 * Unlike the network variant there is no catch here, so a failed launch reaches the caller.
	 */
	private void switchToGpsLocationSetWindow(){
		Intent gpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(gpsIntent);
	}

	/**
	 * A null or unrecognised name does nothing; the strings must match the table's display names
	 * exactly.
	 */
	public void CallNavigateMap(String mapName, GeoPoint start,GeoPoint end){
		if((mapName!=null)&&(mapName.equals("高德导航"))){
			NavigateByGaoDe(start,end);
		}else if((mapName!=null)&&(mapName.equals("百度导航"))){
			NavigateByBaiDu(start,end);
		}
	}
	private void NavigateByGaoDe(GeoPoint start, GeoPoint end){
		try {
			 	// Coordinates are divided by 1E6 to give degrees, e.g. a stored latitude of
			 	// 31230400 is sent as 31.2304; the cast to float happens first and the division is
			 	// then done in double.
			 	String uri = "androidamap://route?sourceApplication=YHY"
			            + "&slat=" + ((float)start.latitude / 1E6)
						+ "&slon=" + ((float)start.longitude / 1E6)
			            + "&sname=" + "起始位置"
			            + "&dlat=" + ((float)end.latitude /  1E6)
			            + "&dlon=" + ((float)end.longitude /  1E6)
			            + "&dname=" + "结束位置"
			            + "&dev=0"
			            + "&m=0"
			            + "&t=2"
			            + "&showType=1";
			    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
			    // Pinning the package makes the launch throw, caught below, when that app is
			    // absent, rather than letting another handler take it.
			    intent.setPackage("com.autonavi.minimap");
			    context.startActivity(intent);

	        }catch (Exception e) {
	              e.printStackTrace();
	              Toast.makeText(context, "导航地图启动失败!", Toast.LENGTH_SHORT).show();
	        }
	}
	
	/**
	 * Uses the same 1E6 scaling as the other route request, writing each point as
	 * latitude,longitude with a fixed label and asking for driving mode.
	 */
	private void NavigateByBaiDu(GeoPoint start, GeoPoint end){
		try {
			// Built as an intent URI with scheme and package in the fragment; a parse error or
			// missing app lands in the catch and is told to the user.
			Intent intent=Intent.getIntent(
					"intent://"
	           + "map/direction?"
	           + "origin=latlng:"+ ((float)start.latitude / 1E6)
	            + ","+ ((float)start.longitude / 1E6)+"|name:"+"起始位置"
	            + "&destination=latlng:"+ ((float)end.latitude /  1E6)
	            +","+ ((float)end.longitude /  1E6)+"|name:"+"终点位置"
	            + "&mode=driving"
	            + "&src=ExampleCorp|YHY"
	            + "#Intent;scheme=bdapp;"
	            + "package=com.baidu.BaiduMap;end");
			context.startActivity(intent); 
		}catch (Exception e) {
	              e.printStackTrace();
	              Toast.makeText(context, "导航地图启动失败!", Toast.LENGTH_SHORT).show();
	        }
	}
}
