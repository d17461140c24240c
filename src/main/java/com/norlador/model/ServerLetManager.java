/*
 * Sends form-encoded requests to one fixed servlet URL and reads back text. HttpPostFunc does the
 * transfer and never throws: failures come back as a JSON string with retCode -2001. getWeather
 * returns that text as is, while getLogin parses it and keeps only the session.
 */
package com.norlador.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ServerLetManager 
{
	public static String	serverUrl	= "https://web.service.example:8083/axis2/servlet/WirelessInterface";
	
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	static  int timeout = 7000 ;
	public static String getWeather(String spotName)
    {
    	StringBuffer request = new StringBuffer();
    	request.append("func=getWeatherOfBeautySportWithSpotName&spotName=");
    	request.append(encodeParam(spotName));
    	
        String responseString =  ServerLetManager.HttpPostFunc( request.toString() );
        
        System.out.println("1234:" + serverUrl + "?func=getWeatherOfBeautySportWithSpotName&spotName=" + spotName);
        System.out.println("1234:" + responseString);
        
        return responseString;
    }

    /**
     * Returns the session when retCode is "1". An empty reply, any other code (including -2001
     * from a failed request), a missing key or unparsable JSON all give null.
     */
    public static String getLogin(String userid, String vPass)
	{
		StringBuffer request = new StringBuffer();
		request.append("func=login&userid=");
		request.append(encodeParam(userid));
		request.append("&vPass=");
		request.append(encodeParam(vPass));
		String getReturn = ServerLetManager.HttpPostFunc(request.toString());
		if (getReturn == null || getReturn.equals(""))
		{
			getReturn = null;
		} else
		{
			try
			{
				JSONTokener jsonParser = new JSONTokener(getReturn);
				JSONObject retObj = (JSONObject)jsonParser.nextValue();
				String ret = retObj.getString("retCode");
				if( ret != null && ret.equals("1") )
				{
					getReturn = retObj.getString("session");
				} else
				{
					getReturn = null ;
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				getReturn = null;
			}
		}
		return getReturn;
	}

	/**
	 * String.valueOf turns null into the text "null", which is then sent. Java always supports
	 * UTF-8, so the empty fallback is not expected to run.
	 */
	private static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}

	/**
	 * setDoOutput makes the request a POST. The body is written in the platform default charset
	 * and the reply decoded as GB2312, with lines joined without separators.
	 */
	public static String HttpPostFunc(String postString)
	{
		String receiveString = "";
		OutputStreamWriter output = null;
		BufferedReader input = null;
		try {
			URL url = new URL(serverUrl);
			URLConnection connection = url.openConnection();
			// 设置由doOutput标志指定application希望使用当前URL连接输出数据
			connection.setDoOutput(true);
			// 设置连接超时时间
			connection.setReadTimeout(timeout); // 7秒
			connection.setConnectTimeout(timeout); // 7秒
			// 创建一个输出通道
			output = new OutputStreamWriter(connection.getOutputStream());
			// 输出数据
			output.write(postString);
			// 关闭输出通道.
			output.flush();
			output.close();
			// Setting each stream to null after closing keeps the finally block from closing it
			// again.
			output = null;
			// 读取数据
			// 创建输入通道
			input = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "GB2312"));
			String inLine = "";
			while ((inLine = input.readLine()) != null) {
				receiveString = receiveString + inLine;
			}
			input.close();
			input = null;
		} catch (Exception e) {
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception er) {
			}
		}
		return receiveString;
	}

}
