/*
 * Holds app-wide settings in static fields, filled once by loadConfig from the configs.xml asset,
 * along with fixed defaults such as the HTTP error codes and messages. loadConfig parses the file
 * and finds each setting as a direct child of the root element by case-insensitive tag name. It
 * then copies the text of that element's first child node into the field, and a setting whose tag
 * is absent keeps its default. Keys are read in a fixed order inside one try block, so a failure
 * on one key leaves it and every later key at its default.
 */
package com.app.util;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//载入配置文档
public final class AppConfig
{
  public static String urlLogin;
  public static String urlApp;
  public static String urlTransfer;
  public static String urlSecondary;
  public static String urlAppTemplate;
  public static String urlReport;
  public static String urlVersion;
  public static String urlRegister;
  public static String appId;
  public static String appKey;
  public static String version;
  public static String format;
  public static Boolean useUrlTransfer;
  public static Boolean zipEnabled = Boolean.valueOf(false);
  public static Integer blockSizeWifi;
  public static Integer blockSizeGsm;
  public static Integer blockSize3g;

  //错误码及提示信息
  public static Integer opFailedCode = Integer.valueOf(703);
  public static String opFailedMessage = "操作失败";
  /**
   * HttpTask sends this code and message with what 1 when a request throws; 703 and the message
   * above go out with what 1 for a non-200 reply.
   */
  public static Integer networkErrorCode = Integer.valueOf(704);
  public static String networkErrorMessage = "您的网络不给力哦！";
  
  /**
   * These defaults stay when configs.xml lacks the tag; among the flags, only isPerson defaults to
   * true.
   */
  public static boolean reportUseable = false;
  public static int reportCount = 0;
  public static int reportBetweenTime = 0;
  public static boolean isWasu = false;
  public static boolean isPerson = true;
  public static boolean isBusiness = false;
  public static boolean registerAble = false;
  public static boolean settingAble = false;
  public static String urlLoginPart1 = "";
  public static String urlLoginPart2 = "";
  public static String urlRegisterPart2 = "";
  public static String urlVersionPart2 = "";
  public static String clientType = "";
  public static String clientVersion = "";
//寻找孩子节点
  private static Node findChild(Node parent, String name)
  {
    // Scans only direct children, not deeper descendants, and returns the first whose name matches
    // ignoring case, so an AppId element also matches "appid"; it returns null when none matches.
    NodeList nodes = parent.getChildNodes();
    int i=0;
    for (;;)
    {
      if (i < nodes.getLength())
      {
    	Node node = nodes.item(i);

    	if (node.getNodeName().equalsIgnoreCase(name))
    		return node;
    	
    	i++;
    	continue;
      }
	  return null;
    }
  }
//从配置文档中读取配置信息，只执行一次
  public static void loadConfig(Context context)
  {  	
    // appId serves as the loaded flag: if configs.xml has no appid tag, or reading fails before
    // appId is set, every later call parses the file again.
    if (appId == null)
    {    	
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      try {
    	//查找配置文件
        DocumentBuilder dbBuilder = documentBuilderFactory.newDocumentBuilder();
        // Opens configs.xml from the app's assets folder; a missing file throws, is caught below,
        // and leaves every field at its default.
        InputStream configStream = context.getAssets().open("configs.xml");
        Element element = dbBuilder.parse(configStream).getDocumentElement();
        configStream.close();
        //解析配置节点信息
        if (findChild(element, "appid") != null)
          appId = findChild(element, "appid").getChildNodes().item(0).getNodeValue();
   
        if (findChild(element, "appkey") != null)
          appKey = findChild(element, "appkey").getChildNodes().item(0).getNodeValue();
      
        if (findChild(element, "url_login") != null)
          urlLogin = findChild(element, "url_login").getChildNodes().item(0).getNodeValue();
        
        if (findChild(element, "url_app") != null)
          urlApp = findChild(element, "url_app").getChildNodes().item(0).getNodeValue();
        
        if (findChild(element, "url_report") != null)
            urlReport = findChild(element, "url_report").getChildNodes().item(0).getNodeValue();
   
        // Copied once at load time, so later changes to urlApp do not reach urlAppTemplate.
        urlAppTemplate = urlApp;
   
        if (findChild(element, "url_transfer") != null)
          urlTransfer = findChild(element, "url_transfer").getChildNodes().item(0).getNodeValue();
   
        if (findChild(element, "use_url_transfer") != null)
          useUrlTransfer = Boolean.valueOf(findChild(element, "use_url_transfer").getChildNodes().item(0).getNodeValue());
   
        if (findChild(element, "url_version") != null)
          urlVersion = findChild(element, "url_version").getChildNodes().item(0).getNodeValue();
      
        if (findChild(element, "version") != null)
          version = findChild(element, "version").getChildNodes().item(0).getNodeValue();

        if (findChild(element, "format") != null)
          format = findChild(element, "format").getChildNodes().item(0).getNodeValue();

        if (findChild(element, "zipnable") != null)
          zipEnabled = Boolean.valueOf(findChild(element, "zipnable").getChildNodes().item(0).getNodeValue());

        if (findChild(element, "block_size_kb_wifi") != null)
          blockSizeWifi = Integer.valueOf(1024 * Integer.valueOf(findChild(element, "block_size_kb_wifi").getChildNodes().item(0).getNodeValue()).intValue());

        if (findChild(element, "block_size_kb_gsm") != null)
          blockSizeGsm = Integer.valueOf(1024 * Integer.valueOf(findChild(element, "block_size_kb_gsm").getChildNodes().item(0).getNodeValue()).intValue());
        
        if (findChild(element, "block_size_kb_3g") != null)
            blockSize3g = Integer.valueOf(1024 * Integer.valueOf(findChild(element, "block_size_kb_3g").getChildNodes().item(0).getNodeValue()).intValue());
        
        if (findChild(element, "report_useable") != null)
        	reportUseable = Boolean.valueOf(findChild(element, "report_useable").getChildNodes().item(0).getNodeValue()).booleanValue();
        
        if (findChild(element, "report_count") != null)
        	reportCount = Integer.valueOf(findChild(element, "report_count").getChildNodes().item(0).getNodeValue()).intValue();
        
        if (findChild(element, "report_between_time") != null)
        	reportBetweenTime = Integer.valueOf(findChild(element, "report_between_time").getChildNodes().item(0).getNodeValue()).intValue();

        if (findChild(element, "url_register") != null)
            urlRegister = findChild(element, "url_register").getChildNodes().item(0).getNodeValue();
          
        // Each flag below replaces its default only when its tag exists, so an absent is_person
        // leaves isPerson true.
        if (findChild(element, "is_wasu") != null)
	    	isWasu = Boolean.valueOf(findChild(element, "is_wasu").getChildNodes().item(0).getNodeValue()).booleanValue();
	    if (findChild(element, "is_person") != null)
	    	isPerson = Boolean.valueOf(findChild(element, "is_person").getChildNodes().item(0).getNodeValue()).booleanValue();
	    if (findChild(element, "is_business") != null)
	    	isBusiness = Boolean.valueOf(findChild(element, "is_business").getChildNodes().item(0).getNodeValue()).booleanValue();
	    if (findChild(element, "register_able") != null)
	    	registerAble = Boolean.valueOf(findChild(element, "register_able").getChildNodes().item(0).getNodeValue()).booleanValue();
	    if (findChild(element, "setting_able") != null)
	    	settingAble = Boolean.valueOf(findChild(element, "setting_able").getChildNodes().item(0).getNodeValue()).booleanValue();

	    if (findChild(element, "url_login_part1") != null)
        	urlLoginPart1 = findChild(element, "url_login_part1").getChildNodes().item(0).getNodeValue();
        
	    if (findChild(element, "url_login_part2") != null)
	    	urlLoginPart2 = findChild(element, "url_login_part2").getChildNodes().item(0).getNodeValue();
	    
	    if (findChild(element, "url_register_part2") != null)
	    	urlRegisterPart2 = findChild(element, "url_register_part2").getChildNodes().item(0).getNodeValue();
	    
	    if (findChild(element, "url_version_part2") != null)
	    	urlVersionPart2 = findChild(element, "url_version_part2").getChildNodes().item(0).getNodeValue();
	    
	    if (findChild(element, "client_type") != null)
	    	clientType = findChild(element, "client_type").getChildNodes().item(0).getNodeValue();
	    if (findChild(element, "client_version") != null)
	    	clientVersion = findChild(element, "client_version").getChildNodes().item(0).getNodeValue();
	    
      }catch (Exception e) {
    	// The error is only printed: loadConfig returns normally, and the caller cannot tell a
    	// partial load from a full one.
    	e.printStackTrace();
      }
    }
  }
}
