/*
 * Keeps login details, screen flags and per-slot light settings in one SharedPreferences file,
 * opened in private mode by the constructor. Slot settings are stored under a base key with the
 * slot number appended, so slot 2's red is "r2" and its mode is "mode2". Every setter commits
 * synchronously through a fresh editor. Every getter returns a fixed default when its key has
 * never been written, and those defaults differ by field and sometimes by slot.
 */
package com.welronor.framework.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UserSession {

	SharedPreferences prefs;
	/**
	 * Name of the preferences file, not a key inside it; every value this class reads or writes
	 * lives in that one file.
	 */
	private final String setKey = "set"; 
	private Context context;
	
	/**
	 * Login keys are used as they are; the colour, temperature, brightness and mode keys are only
	 * ever used with a slot number appended.
	 */
	private final String usernameKey = "username";
	private final String phoneKey = "phonenumber";
    private final String passwordKey = "password";
    private final String tokenKey = "token";
    private final String uidKey = "uid";
    private final String redKey = "r";
    private final String greenKey = "g";
    private final String blueKey = "b";
    private final String tempKey = "temp";
	private final String brightKey = "bright";
	private final String modeKey = "mode";
	
	public UserSession(Context context){
		this.context = context;
		this.prefs = context.getSharedPreferences(setKey, Context.MODE_PRIVATE);
	}

    /**
     * Marks a slot empty by storing mode -1. The colour, temperature and brightness values stay
     * stored, and getMode then returns -1 instead of its default because the key now exists.
     */
    public void clearSlot(int slot) {
        saveMode(slot, -1);
    }
    public void saveMode(int slot, int mode) {
        Log.i("asd_save","flag--:"+slot+"mode--"+mode);
        prefs.edit().putInt(modeKey+slot,mode ).commit();
    }


	/**
	 * Writes only the fields that belong to the mode. Mode 0 stores red, green, blue, brightness
	 * and mode; mode 1 stores temperature, brightness and mode; any other mode stores nothing.
	 * Each value gets its own edit and commit, so they are written one after another.
	 */
	public void saveLightState(int red, int green, int blue, int temp, int bright,int mode,int slot) {
        //mode 0:红，绿，蓝，mode
        //1:温度，亮度，mode
        if(0 == mode) {
            prefs.edit().putInt(redKey+slot, red).commit();
            prefs.edit().putInt(greenKey+slot, green).commit();
            prefs.edit().putInt(blueKey+slot, blue).commit();
            prefs.edit().putInt(brightKey+slot, bright).commit();
            prefs.edit().putInt(modeKey+slot,mode ).commit();
        }
        if(1 == mode){

            prefs.edit().putInt(tempKey+slot, temp).commit();
            prefs.edit().putInt(brightKey+slot, bright).commit();
            prefs.edit().putInt(modeKey+slot,mode ).commit();
        }
	}

	/**
	 * 设置登入用户
	 * @param username 用户名
	 */
	public void saveUsername(String username){
		prefs.edit().putString(usernameKey, username).commit();
	}
	public void setDeviceFragment(boolean flag){
		prefs.edit().putBoolean("IsDeviceFragment",flag).commit();
	}
	public boolean isDeviceFragment(){
		return prefs.getBoolean("IsDeviceFragment",false);
	}
	/**
	 * Returns 45 when the slot has no stored red; green and blue fall back to 212 and 147.
	 */
	public int getRed(int slot) {
		return prefs.getInt(redKey+slot, 45);
    }
	
	/**
	 * 设置登入密码
	 * @param password 密码
	 */
	public void savePassword(String password){
		prefs.edit().putString(passwordKey, password).commit();
	}

	public void setGroupFragment(boolean flag){
		prefs.edit().putBoolean("IsGroupFragment",flag).commit();
	}
	public boolean isGroupFragment(){
		return prefs.getBoolean("IsGroupFragment",false);
	}

    public int getGreen(int slot) {
        return prefs.getInt(greenKey+slot,212);
    }

	/**
	 * 用户登入的 token
	 * @param token token
	 */
	public void saveToken(String token){
		prefs.edit().putString(tokenKey, token).commit();
	}
	public void setLightControlActivity(boolean flag){
		prefs.edit().putBoolean("IsLightControlActivity",flag).commit();
	}
	public boolean isLightControlActivity(){
		return prefs.getBoolean("IsLightControlActivity",false);
	}
	public int getBlue(int slot) {return prefs.getInt(blueKey+slot,147);}
	
	/**
	 * 用户登入的 uid
	 * @param uid uid
	 */
	public void saveUid(String uid){
		prefs.edit().putString(uidKey, uid).commit();
	}

	public void setCancellation(boolean sign){
		prefs.edit().putBoolean("cancellation",sign).commit();
	}
	public boolean isCancellation(){
		return prefs.getBoolean("cancellation",false);
	}

    /**
     * The default depends on the slot: 254 for slot 0, 127 for slot 1, and 0 for slot 2 and every
     * other slot. A stored value always wins, so after saveLightState with mode 1 and temp 80 on
     * slot 1 this returns 80.
     */
    public int getTemperature(int slot){
        int temperature;
        if(0 == slot)
            temperature = prefs.getInt(tempKey+slot, 254);
        else if(1 == slot)
            temperature = prefs.getInt(tempKey+slot, 127);
        else if(2 == slot)
            temperature = prefs.getInt(tempKey+slot, 0);
        else
            temperature = prefs.getInt(tempKey+slot, 0);
        return temperature;
    }
	/**
	 * 设置昵称
	 * @param nickname 昵称
	 */
	public void saveNickname(String nickname){
		prefs.edit().putString("nickname", nickname).commit();
	}
    public void setSensorChanged(boolean sign){
        prefs.edit().putBoolean("onSensorChanged",sign).commit();
    }
    public boolean isSensorChanged(){
        return prefs.getBoolean("onSensorChanged",false);
    }
    public int getBrightness(int slot) {
        return prefs.getInt(brightKey+slot,100);
    }
	
	/**
	 * 获取用户名
	 * @return 用户名
	 */
	public String getUsername(){
		return prefs.getString(usernameKey, "");
	}
	
	/**
	 * 设置地址
	 * @param address 地址
	 */
	public void saveAddress(String address){
		prefs.edit().putString("address", address).commit();
	}

    /**
     * With no stored mode, slot 3 reports 0 (colour) and every other slot reports 1 (temperature),
     * the same numbers saveLightState uses.
     */
    public int getMode(int slot){
        if(3 == slot)
            return prefs.getInt(modeKey + slot, 0);
        return prefs.getInt(modeKey+slot, 1);
    }
	
	/**
	 * 获取密码
	 * @return 密码
	 */
	public String getPassword(){
		return prefs.getString(passwordKey, "");
	}
	
	/**
	 * 设置 token 时间
	 * @param token_time token 时间
	 */
	public void saveTokenTime(String token_time){
		prefs.edit().putString("token_time", token_time).commit();
	}
	
	/**
	 * 获取Token
	 * @return Token
	 */
	public String getToken(){
		return prefs.getString(tokenKey, "");
	}
	
	/**
	 * 获取uid
	 * @return uid
	 */
	public String getUid(){
		return prefs.getString(uidKey, "");
	}
	
	/**
	 * 获取昵称
	 * @return 昵称
	 */
	public String getNickname(){
		return prefs.getString("nickname", "");
	}
	
	/**
	 * 获取地址
	 * @return 地址
	 */
	public String getAddress(){
		return prefs.getString("address", "");
	}
	
	/** 获取 token 时间
	 * @return token 时间
	 */
	public String getTokenTime(){
		return prefs.getString("token_time", "");
	}

	public boolean isScenesInitialized(){
		return prefs.getBoolean("scenesInitialized", false);
	}
	public void setScenesInitialized(boolean flag){
		prefs.edit().putBoolean("scenesInitialized", flag).commit();
	}
	public String getSavedNetwork(){
		return prefs.getString("savedNetwork", "");
	}
	public void setAutoLogin(boolean flag){
		prefs.edit().putBoolean("autoLogin", flag).commit();
	}
	public void setMenuOpened(boolean flag){
		prefs.edit().putBoolean("menuOpened", flag).commit();
	}
}
