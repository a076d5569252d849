/*
 * Sends SOAP calls with ksoap2 to two remote services. One path uses SOAP 1.1 against the first
 * endpoint and returns the raw response body. The other uses SOAP 1.2 in dotNet mode, adds an
 * authentication header and returns the result as text. Both build the action by appending the
 * method name to the service namespace and copy the parameter map into the request in its
 * iteration order. Both return null when the call fails.
 */
package com.garberia.firstaid.util.webserviceutil;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class WebServiceUtils {

	/**
	 * <b>方法说明：</b>
	 * 调用Java平台的webService返回SoapObject结果
	 * @param method=方法名 ；  params=参数键值对
	 * @return SoapObject :请求的结果，失败时为null
	 */
	public static SoapObject callJavaWS(String method, Map params) {
		
		// For a method named getList, the action is the namespace string followed directly by
		// getList, with no separator added.
		String SOAP_ACTION = AppConstant.YUANMENG_NAMESPACE + method;
		SoapObject detail = new SoapObject(AppConstant.YUANMENG_NAMESPACE, method);
		SoapObject soapResult = null;

		// //添加参数
		if (params != null && !params.isEmpty()) {
			Set<Entry<String, Object>> set = params.entrySet();
			for (Iterator<Entry<String, Object>> it = set.iterator(); it.hasNext();) {
				Entry<String, Object> entry = (Entry<String, Object>) it.next();
				// Keys go through toString, so a null key throws NullPointerException here,
				// outside the try block, and that exception reaches the caller.
				detail.addProperty(entry.getKey().toString(), entry.getValue());
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.bodyOut = detail;
		envelope.setOutputSoapObject(detail);

		MyAndroidHttpTransport androidHT = new MyAndroidHttpTransport(AppConstant.YUANMENG_WSDL_URL, 30000);

		try {
			Log.e("test", "正在请求webService，请稍等.........");
			androidHT.call(SOAP_ACTION, envelope);
			// Any exception from the call or from this cast is caught below and only logged, which
			// leaves soapResult null.
			soapResult = (SoapObject) envelope.bodyIn;

		} catch (Exception e) {
			Log.e("test", "Exception:"+e.getMessage());
		}

		return soapResult;
	}
	
	/**
	 * <b>方法说明：</b>
	 * 调用.NET 的WebService
	 * @param method=方法名 ；  params=参数键值对
	 * @return 返回结果的字符串，失败时为null
	 */
	public static String callDotNetWS(String method, Map params) {
		
		String SOAP_ACTION = AppConstant.GARBERIA_NAMESPACE + method;
		SoapObject detail = new SoapObject(AppConstant.GARBERIA_NAMESPACE, method);
		Object soapResult = null;

		// //添加参数
		if (params != null && !params.isEmpty()) {
			Set<Entry<String, Object>> set = params.entrySet();
			for (Iterator<Entry<String, Object>> it = set.iterator(); it.hasNext();) {
				Entry<String, Object> entry = (Entry<String, Object>) it.next();
				detail.addProperty(entry.getKey().toString(), entry.getValue());
			}
		}
		
		//使用SOAP1_2版本
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
		// dotNet mode changes how ksoap2 qualifies the parameter elements it writes into the
		// request body.
		soapEnvelope.dotNet = true; //因为WebService是.net平台的
		soapEnvelope.bodyOut = detail;
		//add soap headers  添加Soap头
	    Element[] header = new Element[1]; //headers的节点
	    // The header is one parent element holding a Username child and a Password child, all in
	    // the service namespace, each child carrying its configured text.
	    header[0] = new Element().createElement(AppConstant.GARBERIA_NAMESPACE, AppConstant.GARBERIA_SOAPHEADER_ParentElement_Name); //headers的父元素节点
	    Element username = new Element().createElement(AppConstant.GARBERIA_NAMESPACE, AppConstant.GARBERIA_SOAPHEADER_ChildElement_Name1);//header中的用户名节点
	    Element pass = new Element().createElement(AppConstant.GARBERIA_NAMESPACE, AppConstant.GARBERIA_SOAPHEADER_ChildElement_Name2);//header中的密码节点
	    username.addChild(Node.TEXT, AppConstant.GARBERIA_SOAPHEADER_USERNAME);//用户名节点添加值
	    header[0].addChild(Node.ELEMENT, username);//headers的节点添加用户名子节点
	    pass.addChild(Node.TEXT, AppConstant.GARBERIA_SOAPHEADER_PASSWORD);//密码节点添加值
	    header[0].addChild(Node.ELEMENT,pass);//headers的节点添加密码子节点
	    soapEnvelope.headerOut = header;
	    soapEnvelope.setOutputSoapObject(detail); 

		MyAndroidHttpTransport androidHT = new MyAndroidHttpTransport(AppConstant.GARBERIA_WSDL_URL, 30000);

		try {
			Log.e("test", "正在请求webService，请稍等.........");
			androidHT.call(SOAP_ACTION, soapEnvelope);

			soapResult = soapEnvelope.getResponse();

		} catch (Exception e) {
			Log.e("test", "callDotNetWS_Exception:"+e.getMessage());
		}

		
		// A failed call leaves soapResult null, so the caller gets null; otherwise the caller gets
		// the toString text of the value that getResponse returned.
		return soapResult == null ? null : soapResult.toString();

	}

}
