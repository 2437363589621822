/*
 * Response envelope of code, message and data strings, with factories that build two local failure
 * results.
 */
package com.zenlevio.model;

public class JsonResult {
    public String retCode;
    public String retMsg;
    public String retData;
    
    /**
     * Network failure result: code "999", a network-error message and null data.
     */
    public static JsonResult CreateExption(){
    	JsonResult res = new JsonResult();
    	res.retCode = "999";
    	res.retMsg = "网络异常";
    	res.retData = null;
    	return res;
    }
    
    /**
     * JSON parse failure result: code "998", a parse-failed message and null data.
     */
    public static JsonResult jsonParserExption() {
    	JsonResult res = new JsonResult();
    	res.retCode = "998";
    	res.retMsg = "JSON解析失败";
    	res.retData = null;
    	return res;
	}
}
