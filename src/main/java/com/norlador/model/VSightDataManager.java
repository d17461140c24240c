/*
 * Loads app configuration from packaged assets and keeps small values in the private "config"
 * SharedPreferences. The three JSON readers share one path: they return null without a Context,
 * read the asset as GBK text, join its lines, parse one top-level object and turn the array under
 * one key into an array of model objects. Any read failure, missing key or bad field makes the
 * whole result null, and an empty array also gives null rather than a zero-length array. Both
 * beacon readers parse the same asset file under different keys. The static weather loader instead
 * maps an XML asset to a list with XStream and needs no instance.
 */
package com.norlador.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 数据管理器
 */
public class VSightDataManager {
	/**
	 * Created once in the constructor and reused, so each setter writes through the same editor.
	 */
	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;
	private Context ct;

	public VSightDataManager(Context c) {
		this.ct = c;
		// Every instance opens the same "config" file, so values written by one instance are
		// visible to others.
		sp = c.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Same asset as m_beaconFilerFileName, so one file must hold both the "beacon-action" and
	 * "beacon-filers" arrays.
	 */
	private static String m_beaconActionFileName = "beacon_config.dat";
	/*
	 * 获取信标动作配置数据
	 */
	public BeaconAction[] getBeaconActions(){
		if (null == ct) {
			return null;
		}
		
		BufferedReader bufferReader = null;
		StringBuffer pathStringBuffer = new StringBuffer();
		try {
			// Lines are appended without separators, so line breaks vanish; JSON still parses
			// because whitespace between tokens is optional.
			bufferReader = new BufferedReader(new InputStreamReader(
					ct.getAssets().open(m_beaconActionFileName), 
					"GBK"));
			String line = "";
			while (null != (line = bufferReader.readLine())) {
				pathStringBuffer.append(line);
			}
		} catch (Exception e) {
			// An unopenable or unreadable asset returns null here, but the finally block still
			// runs and closes the reader.
			return null;
		} finally {
			if (null != bufferReader) {
				try{bufferReader.close();}catch(Exception e){}
			}
		}
		
		BeaconAction[] local_actions = null;
		try{
			JSONTokener jsonTokener = new JSONTokener(
					pathStringBuffer.toString());
			// The cast expects the file's top-level value to be a JSON object.
			JSONObject list_json_object = (JSONObject) jsonTokener.nextValue();
			JSONArray actions_obj = list_json_object.getJSONArray("beacon-action");
			// With an empty array local_actions stays null, so callers get null for both "no file"
			// and "no entries".
			if(actions_obj != null && actions_obj.length()>0){
				local_actions = new BeaconAction[actions_obj.length()];
				for (int i = 0; i < actions_obj.length(); i++) {
					JSONObject action_obj = actions_obj.getJSONObject(i);
					local_actions[i] = new BeaconAction();
					local_actions[i].beacon_id = action_obj.getString("tag");
					local_actions[i].uuid = action_obj.getString("uuid");
					// Each get call throws JSONException on a missing or mistyped field, and the
					// catch below then discards every entry, not just the bad one.
					local_actions[i].major = action_obj.getLong("major");
					local_actions[i].minor = action_obj.getLong("minor");
					local_actions[i].action = action_obj.getString("action");
					local_actions[i].parameter = action_obj.getString("parameter");
					local_actions[i].frequency = action_obj.getInt("frequency");
					local_actions[i].id = action_obj.getString("id");
				}
			}
		}catch(JSONException ex){
			local_actions = null;
		}
		return local_actions;
	}
	/**
	 * 取action对应的上次执行时间，如果没有为-1
	 */
	public long getActionLastDoTime(String action_tag){
		// The action tag itself is the preference key, so a tag never stored yields -1.
		return sp.getLong(action_tag, -1);
	}

	/**
	 * 保存菜单导航数据
	 */
	public void setMenuRouteData(String menuRouteXmlData){
		editor.putString("menu_route_data", menuRouteXmlData);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}
	
	private static String m_beaconFilerFileName = "beacon_config.dat";
	/*
	 * 获取信标Filer配置数据
	 */
	public BeaconFiler[] getBeaconFilers(){
		if (null == ct) {
			return null;
		}
		
		BufferedReader bufferReader = null;
		StringBuffer pathStringBuffer = new StringBuffer();
		try {
			bufferReader = new BufferedReader(new InputStreamReader(
					ct.getAssets().open(m_beaconFilerFileName), 
					"GBK"));
			String line = "";
			while (null != (line = bufferReader.readLine())) {
				pathStringBuffer.append(line);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (null != bufferReader) {
				try{bufferReader.close();}catch(Exception e){}
			}
		}
		
		BeaconFiler[] local_filers = null;
		try{
			JSONTokener jsonTokener = new JSONTokener(
					pathStringBuffer.toString());
			JSONObject list_json_object = (JSONObject) jsonTokener.nextValue();
			JSONArray filers_obj = list_json_object.getJSONArray("beacon-filers");
			if(filers_obj != null && filers_obj.length()>0){
				local_filers = new BeaconFiler[filers_obj.length()];
				for (int i = 0; i < filers_obj.length(); i++) {
					JSONObject filer_obj = filers_obj.getJSONObject(i);
					local_filers[i] = new BeaconFiler();
					local_filers[i].uuid = filer_obj.getString("uuid");
					// Unlike BeaconAction, major and minor are kept as strings; org.json's
					// getString returns numeric values in their text form.
					local_filers[i].major = filer_obj.getString("major");
					local_filers[i].minor = filer_obj.getString("minor");
				}
			}
		}catch(JSONException ex){
			local_filers = null;
		}
		return local_filers;
	}
	/*加载天气位图映射数据
	 * */
	public static List<WeatherMapData> loadWeatherMappingData(Context context) {
		XStream xStream = new XStream(new DomDriver());
		// Maps each "weather" element to WeatherMapData so the XML list comes back as those
		// objects.
		xStream.alias("weather", WeatherMapData.class);

		InputStream in = null;
		try {
			in = context.getAssets().open("weatherMapping.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The unchecked cast relies on the XML root deserializing to a List.
		List<WeatherMapData> list = (List<WeatherMapData>) xStream.fromXML(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	private static String m_photoAlbumFileName = "photo_album.dat";
	
	/**
	 * 获取专题图片数据
	 */
	public PhotoInfo[] getAllPhotoAlbum() {
		if (null == ct) {
			return null;
		}

		BufferedReader bufferReader = null;
		StringBuffer pathStringBuffer = new StringBuffer();
		try {
			bufferReader = new BufferedReader(new InputStreamReader(ct
					.getAssets().open(m_photoAlbumFileName), "GBK"));
			String line = "";
			while (null != (line = bufferReader.readLine())) {
				pathStringBuffer.append(line);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (null != bufferReader) {
				try {
					bufferReader.close();
				} catch (Exception e) {
				}
			}
		}

		PhotoInfo[] photoInfo = null;
		try {
			JSONTokener jsonTokener = new JSONTokener(
					pathStringBuffer.toString());
			JSONObject list_json_object = (JSONObject) jsonTokener.nextValue();
			// Each entry must have "name" and "file"; "file" is stored as the photo's file name.
			JSONArray album_obj = list_json_object.getJSONArray("photo_album");
			if (album_obj != null && album_obj.length() > 0) {
				photoInfo = new PhotoInfo[album_obj.length()];
				for (int i = 0; i < album_obj.length(); i++) {
					JSONObject topic_obj = album_obj.getJSONObject(i);
					photoInfo[i] = new PhotoInfo();
					photoInfo[i].setName(topic_obj.getString("name"));
					photoInfo[i].setFileName(topic_obj.getString("file"));
				}
			}
		} catch (JSONException ex) {
			photoInfo = null;
		}
		return photoInfo;
	}

}
