/*
 * Holds the namespaces, service addresses, SOAP header element names and header credentials that
 * WebServiceUtils joins into its requests; the fields with no modifier are package-private, so
 * only this package can read them.
 */
package com.garberia.firstaid.util.webserviceutil;

/**
 * 服务端地址相关常量
 */
public class AppConstant {
	
	/** 合作方信息管理平台的地址 */
	static String YUANMENG_NAMESPACE = "http://service.partner.example/";				// 命名空间
	public static String YUANMENG_WSDL_URL = "http://webservice.partner.example:8486/partner_web/services/partner_web?wsdl";		// webservice地址
	
	/** .net 服务的地址 */
	static String GARBERIA_NAMESPACE = "http://vendor.example/";							// 命名空间
	public static String GARBERIA_WSDL_URL = "http://www.vendor.example/WebService.asmx";		// webservice地址
	
	// 下面是.net扩展headr相关属性
	static String GARBERIA_SOAPHEADER_ParentElement_Name = "AIDSoapHeader";	// 父元素
	/**
	 * callDotNetWS nests the two child elements, each holding the matching value below, under the
	 * parent element named above.
	 */
	static String GARBERIA_SOAPHEADER_ChildElement_Name1 = "Username";	// 子元素1
	static String GARBERIA_SOAPHEADER_ChildElement_Name2 = "Password";	// 子元素2
	static String GARBERIA_SOAPHEADER_USERNAME = "YOUR_USERNAME";
	static String GARBERIA_SOAPHEADER_PASSWORD = "YOUR_PASSWORD";

}
