/*
 * Sends HTTP POST requests to a fixed set of remote endpoints and returns each response body as a
 * single string. GetJsonInfo maps a type key to one of the static data URLs, and getInfo calls it
 * with an empty body. The three card methods build form-style parameter strings and pass them to
 * their own POST method, and all three target CardUrl. Every POST method shares the static
 * timeout, joins response lines with no separator, and on any exception returns a JSON error
 * string with retCode -2001 instead of throwing.
 */
package com.norlador.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class WebserviceUtils {

	/**
	 * Milliseconds, applied as both the connect and read timeout on every request, so 10000 allows
	 * up to 10 seconds for each. The field is static and not final, so a change affects all later
	 * calls.
	 */
	static int timeout = 10000;

	/**
	 * Each Info URL has a Version counterpart with the same sight and type query values, and only
	 * the servlet differs.
	 */
	public static String sightInfo_Json = "http://www.parkguide.example/JK/open/GetSightDataServlet?sight=QHD&type=2";
	public static String sightVersion_Json = "http://www.parkguide.example/JK/open/GetSightVersionDataServlet?sight=QHD&type=2";
	 

	public static String plantScienceInfo_Json = "http://www.parkguide.example/JK/open/GetSightDataServlet?sight=QHD&type=4";
	public static String plantScienceVersion_Json = "http://www.parkguide.example/JK/open/GetSightVersionDataServlet?sight=QHD&type=4";
	
	//主页面
	public static String mainInfo_Json = "http://www.parkguide.example/JK/open/GetSightDataServlet?sight=QHD&type=1";// 主页面
	public static String mainVersion_Json = "http://www.parkguide.example/JK/open/GetSightVersionDataServlet?sight=QHD&type=1";
	//专题推荐
	public static String TopicRecommendation_Json = "http://web.backend.example:8083/BackManager/open/GetTopicDataServlet";
	public static String TopicRecommendation_Version = "http://web.backend.example:8083/BackManager/open/GetTopicVersionDataServlet";
	//地图
	public static String jingchuan_Version ="http://www.parkguide.example/ChangzhouGradenProject/QueryMapVersion?id=1";//地图版本号
	
		
	public static String dongpo_Version = "http://www.parkguide.example/ChangzhouGradenProject/QueryMapVersion?id=2";
	public static String zijing_Version = "http://www.parkguide.example/ChangzhouGradenProject/QueryMapVersion?id=3";
	public static String hongmei_Version = "http://www.parkguide.example/ChangzhouGradenProject/QueryMapVersion?id=4";
	public static String renmin_Version = "http://www.parkguide.example/ChangzhouGradenProject/QueryMapVersion?id=5";
	public static String weidun_Version = "http://www.parkguide.example/ChangzhouGradenProject/QueryMapVersion?id=6";
	public static String qingfeng_Version = "http://www.parkguide.example/ChangzhouGradenProject/QueryMapVersion?id=7";
	 
//	卡券接口的地址
	public static String CardUrl = "https://www.parkguide.example/WXCDIF/CardAgent";
 
	/**
	 * json的接口，传递请求报文和接口类型，返回服务器的json数据
	 * 
	 * @param request
	 *            请求报文
	 * @param type
	 *            接口类型，表明请求哪个接口
	 */
	public static String GetJsonInfo(String request, String type) {

		URL url = null;
		OutputStreamWriter out = null;
		BufferedReader in = null;
		String receiveString = "";
 

		// The key checks are separate ifs, but the keys are distinct, so at most one assigns url.
		// A null type throws at the first equals and lands in the catch block like any other
		// failure.
		try {
			String temp;
			// Keys are case-sensitive exact matches, and two of them equal the field names
			// TopicRecommendation_Json and TopicRecommendation_Version.
			if (type.equals("sightInfo")){
				url = new URL(sightInfo_Json);
			}
			if (type.equals("sightVersion")){
				url = new URL(sightVersion_Json);
			}
			if (type.equals("plantScienceInfo")) {
				url = new URL(plantScienceInfo_Json);// 绿色植物信息
			}
			if (type.equals("plantScienceVersion")) {
				url = new URL(plantScienceVersion_Json);//绿色植物版本号
			}
		 
						
						if (type.equals("mainInfo")){
							url = new URL(mainInfo_Json);
						}
						if (type.equals("mainVersion")){
							url = new URL(mainVersion_Json);//主页信息版本号
							
						}
						if (type.equals("TopicRecommendation_Json")){
							url = new URL(TopicRecommendation_Json);
						}
						if (type.equals("TopicRecommendation_Version")){
							url = new URL(TopicRecommendation_Version);
						}
						  
			
			// 未知类型时url为null，下面抛出异常并返回错误报文
			URLConnection connection = url.openConnection();
			// Enabling output and then calling getOutputStream makes an HTTP connection send a
			// POST rather than a GET.
			connection.setDoOutput(true);
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);
			// No charset is given to the writer, so the request is encoded with the platform
			// default, while the response is read as UTF-8.
			out = new OutputStreamWriter(connection.getOutputStream());
			out.write(request);
			out.flush();
			// The body must be fully written and closed before getInputStream, which sends the
			// request and waits for the reply.
			out.close();
			// 获取服务器返回信息
			in = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), "utf-8"));
			// readLine drops line terminators, so the lines "{" and "\"a\":1}" are joined into
			// "{\"a\":1}".
			while ((temp = in.readLine()) != null) {
				receiveString += temp;
			}
			in.close();

		} catch (Exception e) {
			// The exception message is concatenated as is, so an exception with no message gives
			// "retExplain":"null". Callers detect failure by checking retCode rather than catching
			// an exception.
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			// Failures while closing are ignored so that the response or error string already
			// built is still returned.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {

			}
		}
		return receiveString;
	}

	/**
	 * 
	 * @param type
	 *            加载信息的类型（景点信息，主页信息）
	 */
	public static String getInfo(String type) {
		// The buffer stays empty, so every getInfo call POSTs a zero-length body and selects data
		// only through the type key.
		StringBuffer request = new StringBuffer();
		String getReturn = GetJsonInfo(request.toString(), type);
		return getReturn;
	}

	/**
	 * 确认领取卡券
	 */
	public static String Card_confirm_Receive(String func, String mark, String randomNo,String CardSerialNo) {
		// Logs the raw parameters to standard output before the request is built.
		System.out.println("3456--2---确认领取mark-----:" + mark);
		System.out.println("3456--2---确认领取randomNo-----:" + randomNo);
		System.out.println("3456--2---确认领取CardSerialNo-----:" + CardSerialNo);
		
		StringBuffer request = new StringBuffer();
		// Values are appended without URL encoding in a fixed order. For example, func=a, mark=m,
		// randomNo=r and CardSerialNo=s produce "func=a&mark=m&randomNo=r&CardSerialNo=s".
		request.append("func=");
		request.append(func);
		request.append("&mark=");
		request.append(mark);
		request.append("&randomNo=");
		request.append(randomNo);
		request.append("&CardSerialNo=");
		request.append(CardSerialNo);
		String getReturn = httpPostFunc_confirm_Receive(request.toString());
		return getReturn;
	}

	/**
	 * 领取卡券
	 */
	public static String Card_Receive(String func, String mark, String randomNo, String CardId,String GetMan) {	 
		System.out.println("3456--2--领取卡卷CardId-----:" + CardId);
		System.out.println("3456--2--领取卡卷mark-----:" + mark);
		System.out.println("3456--2--领取卡卷randomNo-----:" + randomNo);
		System.out.println("3456--2--领取卡卷GetMan-----:" + GetMan);
		
		StringBuffer request = new StringBuffer(); 
		// Same layout as the confirm request, with CardId and GetMan in place of CardSerialNo.
		request.append("func=");
		request.append(func);
		request.append("&mark=");
		request.append(mark);
		request.append("&randomNo=");
		request.append(randomNo);
		request.append("&CardId=");
		request.append(CardId);
		request.append("&GetMan=");
		request.append(GetMan);
		String getReturn = httpPostFunc_Receive(request.toString());
		return getReturn;
	} 
	/**
	 * 察看用户当前拥有的卡券
	 */
	public static String Query_User_Card(String func, String mark, String randomNo, String TYPE, String IMEI) {
		System.out.println("5678--2---察看用户当前拥有的卡券mark-----:" + mark);
		System.out.println("5678--2---察看用户当前拥有的卡券randomNo-----:" + randomNo);
		System.out.println("5678--2---察看用户当前拥有的卡券TYPE-----:" + TYPE);
		System.out.println("5678--2---察看用户当前拥有的卡券IMEI-----:" + IMEI);
		
		StringBuffer request = new StringBuffer();
		request.append("func=");
		request.append(func);
		request.append("&mark=");
		request.append(mark);
		request.append("&randomNo=");
		request.append(randomNo);
		// The TYPE argument is sent under the key "Type", and IMEI is sent under "GetMan", the key
		// that Card_Receive uses for its GetMan argument.
		request.append("&Type=");
		request.append(TYPE);
		request.append("&GetMan=");
		request.append(IMEI);
		String getReturn = httpPostFunc_Query_User_Card(request.toString());
		return getReturn;
	}

	/**
	 * 该方法用于察看用户当前拥有的卡券
	 * 
	 * @param request
	 */
	public static String httpPostFunc_Query_User_Card(String request) {

		// Follows the same write, read and error path as GetJsonInfo, but always posts to CardUrl
		// and prints the raw response after reading it.
		URL url = null;
		OutputStreamWriter out = null;
		BufferedReader in = null;

		String receiveString = "";
		try {
			url = new URL(CardUrl);
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);
			out = new OutputStreamWriter(connection.getOutputStream());
			out.write(request);
			out.flush();
			out.close();
			// 获取服务器返回信息
			in = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), "GB2312"));
			String temp;
			while ((temp = in.readLine()) != null) {
				receiveString += temp;
			}
			in.close();
			System.out.println("!!!!!!!!!!!    receiveString" + receiveString);
		} catch (Exception e) {
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
			}
		}
		return receiveString;
	}

	/**
	 * 该方法用于调用领取接口
	 * 
	 * @param request
	 */
	public static String httpPostFunc_Receive(String request) {

		// Matches httpPostFunc_Query_User_Card step for step, and only its caller, Card_Receive,
		// differs.
		URL url = null;
		OutputStreamWriter out = null;
		BufferedReader in = null;

		String receiveString = "";
		try {
			url = new URL(CardUrl);
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);
			out = new OutputStreamWriter(connection.getOutputStream());
			out.write(request);
			out.flush();
			out.close();
			// 获取服务器返回信息
			in = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), "GB2312"));
			String temp;
			while ((temp = in.readLine()) != null) {
				receiveString += temp;
			}
			in.close();
			// Printed only on success, because the catch block replaces the string without
			// logging.
			System.out.println("!!!!!!!!!!!    receiveString" + receiveString);
		} catch (Exception e) {
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
			}
		}
		return receiveString;
	}

	/**
	 * 该方法用于调用确认领取接口
	 * 
	 * @param request
	 */
	public static String httpPostFunc_confirm_Receive(String request) {

		// Matches the other two card POST methods, and is called by Card_confirm_Receive with the
		// CardSerialNo request.
		URL url = null;
		OutputStreamWriter out = null;
		BufferedReader in = null;

		String receiveString = "";
		try {
			url = new URL(CardUrl);
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);
			out = new OutputStreamWriter(connection.getOutputStream());
			out.write(request);
			out.flush();
			out.close();
			// 获取服务器返回信息
			in = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), "GB2312"));
			String temp;
			while ((temp = in.readLine()) != null) {
				receiveString += temp;
			}
			in.close();
			System.out.println("!!!!!!!!!!!    receiveString" + receiveString);
		} catch (Exception e) {
			// Returns the same -2001 error shape as the other methods, so all card callers can
			// check one retCode.
			receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""
					+ e.getMessage() + "\"}";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
			}
		}
		return receiveString;
	}

}
