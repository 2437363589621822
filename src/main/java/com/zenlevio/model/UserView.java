/*
 * Process-wide holder of the user's profile, login state, device id, location, message and notice
 * counts, and ad lists. The instance is filled from the "settings" file when the class loads, and
 * Save writes the object back to that file. Ads from the "GetAd" request are sorted by SortId into
 * three keyed lists and cached in file "a". That file is read back when the request fails, or when
 * ads are needed while logged out and none are in memory.
 */
package com.zenlevio.model;

import android.annotation.SuppressLint;

import com.zenlevio.common.FileHelper;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserView
{
	private double lat=0,lon=0;
	private int messageCount=0;
	private int noticeCount=0;

	private static final String HOME_ADV_KEY="HOME";
	private static final String COURSE_ADV_KEY="COURSE";
	private static final String COURSE_SINGLE_KEY="SINGLE_ADV";
	/**
	 * Keyed by HOME_ADV_KEY, COURSE_ADV_KEY or COURSE_SINGLE_KEY. A key exists only with at least
	 * one ad, because setAd creates each list with its first element.
	 */
	private final HashMap<String, ArrayList<AdEntity>> advList=new HashMap<String, ArrayList<AdEntity>>();
	public int Id=-1;
	public String UserId="";
	public String UserName="";
	public String UserNick="";
	public String UserMobile="";
	public String UserPass="";
	public String HeadUrl="";
	public String TeamLogoUrl="";
	public String LoginPassWord="";
	public int TeamId;
	public int Sex;
	public int JudgesId;
	private String deviceId;
	private boolean IsLogin=false;
	public boolean getIsLogin()
	{
		return IsLogin;
	}
	public int getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
	public int getNoticeCount() {
		return noticeCount;
	}
	public int getTotalCount(){
		return noticeCount + messageCount;
	}
	public void setNoticeCount(int noticeCount) {
		this.noticeCount = noticeCount;
	}
	/**
	 * Silences lint's API-level check for String.isEmpty. Prefers the nickname, then the name,
	 * then an anonymous-user label.
	 */
	@SuppressLint("NewApi")
	public String getShowName()
	{
		return !UserNick.isEmpty() ? UserNick : (!UserName.isEmpty() ? UserName : "匿名用户");
	}
	
	/**
	 * Field initializers run before this body, so values read from "settings" override the
	 * defaults. A missing file keeps the defaults, and a parse error is only printed.
	 */
	private UserView()
	{
		try
		{
			String data=FileHelper.read("settings");
			if (data!=null)
			{
				JSONObject jobj=new JSONObject(data);
				Utils.FillEntity(this, jobj);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Built during class initialization, so the first use of UserView triggers the disk read.
	 */
	private static final UserView _instance = new UserView();

	/**
	 * 设置设备唯一id
	 */
	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}

	/**
	 * 获取设备id
	 */
	public String getDeviceId(){
		return deviceId;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public double getLon() {
		return lon;
	}
	public void setIsLogin(boolean val)
	{
		IsLogin=val;
	}
	/**
	 * Clears identity and password fields and saves; TeamId, Sex, JudgesId, deviceId, location and
	 * counters keep their values.
	 */
	public void LogOut()
	{
		Id=-1;
		UserId="";
		UserName="";
		UserNick="";
		UserMobile="";
		UserPass="";
		HeadUrl="";
		TeamLogoUrl="";
		LoginPassWord="";
		IsLogin=false;
		Save();
	}
	public static UserView getInstance()
	{
		return _instance;
	}
	
	/**
	 * Falls back to the disk cache only when logged out with nothing in memory; returns null for a
	 * key with no ads.
	 */
	private ArrayList<AdEntity> GetAdByName(String Key)
	{
		if (!IsLogin&&advList.size()==0)
		{
			ReadADFromDisk();
		}
		if (advList.containsKey(Key))
		{
			return advList.get(Key);
		}
		return null;
	}
	
	public ArrayList<AdEntity> getHomeAd()
	{
		return GetAdByName(HOME_ADV_KEY);
	}
	
	public ArrayList<AdEntity> getCourseAd()
	{
		return GetAdByName(COURSE_ADV_KEY);
	}
	
	public AdEntity getCourseSingleAd()
	{
		ArrayList<AdEntity> list=GetAdByName(COURSE_SINGLE_KEY);
		if (list!=null&&list.size()>0)
		{
			return list.get(0);
		}
		return null;
	}
	
	private void setAd(final String key,final AdEntity mode)
	{
		if (advList.containsKey(key)) 
		{
			advList.get(key).add(mode);
		}
		else
		{
			ArrayList<AdEntity> itemList=new ArrayList<AdEntity>();
			itemList.add(mode);
			advList.put(key, itemList);
		}
	}
	// sorts an ad into its list by SortId
	private void setAD(final AdEntity mode)
	{
		// An ad whose SortId matches none of the three values is not stored.
		if (mode.SortId==13558)
		{
			setAd(HOME_ADV_KEY, mode);
		}
		else if (mode.SortId==13732)
		{
			setAd(COURSE_ADV_KEY, mode);
		}
		else if (mode.SortId==13753)
		{
			setAd(COURSE_SINGLE_KEY, mode);
		}
	}
	
	/**
	 * Overwrites fields without saving; call Save to persist them.
	 */
	public void loadFromJsonObject(JSONObject jsonObject) throws Exception
	{
	    Utils.FillEntity(this, jsonObject);
	}
	
	/**
	 * Serialization or write failures are ignored, so the file may keep older values.
	 */
	public void Save()
	{
		try
		{
		    FileHelper.save("settings",Utils.ObjectToJsonUrlParams(this));
		}
		catch (Exception e) 
		{
			
		}
	}
	
	/**
	 * Does nothing without a stored UserId. On success it loads the returned profile, marks the
	 * user logged in and saves. A non-zero code resets only Id to -1, and an exception clears
	 * IsLogin.
	 */
	public void AutoLogin()
	{
		if (UserId!=null&&UserId.length()>0)
		{
			RequestManager request=new RequestManager();
			UrlBuilder url=new UrlBuilder("uid", UserId);
			url.Append("upwd", LoginPassWord);
			try 
			{
				JsonResult result=request.syncRequest("Login", url.toString());
				if (result.retCode.equalsIgnoreCase("0"))
				{
					JSONObject jobj=new JSONObject(result.retData);
					Utils.FillEntity(this, jobj);
					IsLogin=true;
					Save();
				}
				else
				{
					Id=-1;
				}
			} 
			catch (Exception e) 
			{
				IsLogin=false;
			}
		}
	}
	
	/**
	 * Writes the map as hand-built JSON, e.g. {"HOME":[a,b],"COURSE":[c]}. ReadADFromDisk parses
	 * each element as a JSONObject, so the ObjectToJsonUrlParams output must be object text. An
	 * empty map leaves the file untouched.
	 */
	private void SaveAD()
	{
		if (advList.size()==0) return;
		Set<String> keys=advList.keySet();
		
		StringBuilder adBuilder=new StringBuilder();
		adBuilder.append("{");
		String sper="";
		for (String key : keys)
		{
			adBuilder.append(String.format("%s\"%s\":[", sper,key));
			ArrayList<AdEntity> list= advList.get(key);
			// Reset for each key; after the non-empty inner loop it stays ",", which prefixes the
			// next key.
			sper="";
			for (AdEntity mode : list)
			{
				adBuilder.append(String.format("%s%s", sper,Utils.ObjectToJsonUrlParams(mode)));
				sper=",";
			}
			
			adBuilder.append(String.format("%s", "]"));
		}
		
		adBuilder.append("}");
		
		try
		{
			FileHelper.save("a", adBuilder.toString());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the map only once file data exists, then refills it through setAD; any failure is
	 * swallowed and may leave the map partly filled.
	 */
	private void ReadADFromDisk()
	{
		try
		{
			String data=FileHelper.read("a");
			if (data!=null)
			{
				advList.clear();
				JSONObject jbjs=new JSONObject(data);
				final Iterator<String> keys=jbjs.keys();
				while (keys.hasNext())
				{
					String key=keys.next();
					JSONArray jarr=jbjs.getJSONArray(key);
					for (int i = 0; i < jarr.length(); i++) 
					{
						JSONObject jobj=(JSONObject) jarr.get(i);
						AdEntity mode=new AdEntity();
					    Utils.FillEntity(mode, jobj);
					    setAD(mode);
					}
				}
			}
		} 
		catch (Exception e) 
		{
			
		}
	}
	
	/**
	 * On code "0" it replaces the in-memory ads with the response and caches them; any exception
	 * falls back to the disk copy. A non-zero code changes nothing.
	 */
	public void ReadADList()
	{
		RequestManager manager=new RequestManager();
		try 
		{
			JsonResult result=manager.syncRequest("GetAd", null);
			if (result.retCode.equalsIgnoreCase("0"))
			{
				JSONArray jsonArray = new JSONArray(
						result.retData);
				int count = jsonArray.length();
				advList.clear();
				for (int i = 0; i < count; i++)
				{
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					AdEntity mode=new AdEntity();
				    Utils.FillEntity(mode, jobj);
				    setAD(mode);
				}
				SaveAD();
			}
		}
		catch (Exception e) 
		{
			ReadADFromDisk();
		}
	}
}
