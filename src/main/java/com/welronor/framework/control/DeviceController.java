package com.welronor.framework.control;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.landatia.xpgconnect.XPGWifiSDK.XPGWifiLogLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton over the shared XPGWifiSDK instance. Device messages are JSON: "cmd" 1 sets the
 * attributes held under "entity0", and "cmd" 2 asks the device for its status.
 */
public class DeviceController {
    private static DeviceController instance;
	/**
	 * Static, but assigned only in init, so it stays null until getInstance has been called once.
	 * The account and binding methods below all depend on it.
	 */
	private static XPGWifiSDK sdk;
	private UserSession userSession;
	private DeviceController(Context context){
		// When reached through getInstance, instance is still null here, so init always runs.
		if (instance == null) {
			init(context);
		}
	}
	/**
	 * 单例构造模式
	 * @return DeviceController
	 */
	public static DeviceController getInstance(Context context){
		// Only the first caller's context reaches UserSession; contexts passed on later calls are
		// ignored.
		if(instance == null) instance = new DeviceController(context);
		return instance;
	}
	/** 
	 * 初始化数据
	 */
	private void init(Context context){
		userSession = new UserSession(context);
		sdk = XPGWifiSDK.sharedInstance();
	}
	/**
	 * 返回 sdk
	 * @return XPGWifiSDK
	 */
	public XPGWifiSDK getSdk(){
		return sdk;
	}
	/**
	 * 主动轮询
	 * @param xpgWifiDevice 设备
	 */
	public void requestStatus(XPGWifiDevice xpgWifiDevice){
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		xpgWifiDevice.write(json.toString());
	}

    public void sendColor(XPGWifiDevice xpgWifiDevice, int color) {
        try {
			int red,green,blue;
            JSONObject json = new JSONObject();
            JSONObject sub = new JSONObject();
            json.put("cmd", 1);
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
			// Channels from Color are in the range 0..255, and 255 is sent as 254. For example,
			// white 0xFFFFFFFF goes out as 254,254,254.
			if (red >= 255)
				red = 254;
			if (green >= 255)
				green = 254;
			if (blue >= 255)
				blue = 254;
			Log.i("color_sendjson","red:"+red+"green:"+green+"blue:"+blue);
            sub.put("LED_R", red);
            sub.put("LED_G", green);
			sub.put("LED_B",blue);
            // This logs the unclamped channels, so it differs from the line above whenever a
            // channel is 255.
            Log.i("color_sendjson","red"+Color.red(color)+"green"+ Color.green(color)+"blue"+Color.blue(color));
			sub.put("mode",0);
            json.put("entity0",sub);
			Log.i("sendjson", json.toString());
            xpgWifiDevice.write(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The status request is sent even when building the JSON failed and nothing was written.
        requestStatus(xpgWifiDevice);
    }

	
	/**
	 * 设置属性
	 * @param xpgWifiDevice 设备
	 * @param attributeKey 关键字
	 * @param keyValue 值
	 */
	public void sendAttribute(XPGWifiDevice xpgWifiDevice, String attributeKey, Object keyValue){
		// A JSONException, for example from a NaN or infinite double, is caught here, and then
		// nothing is written.
		try {
			JSONObject json = new JSONObject();
			JSONObject sub = new JSONObject();
			json.put("cmd", 1);
			sub.put(attributeKey, keyValue);
			json.put("entity0",sub);
			Log.i("sendjson", json.toString());
			xpgWifiDevice.write(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置开关
	 * @param xpgWifiDevice 设备
	 * @param isOn 开关（true开）（false关）
	 */
	public void setPower(XPGWifiDevice xpgWifiDevice, boolean isOn){
		sendAttribute(xpgWifiDevice, "LED_OnOff", isOn);
		requestStatus(xpgWifiDevice);
	}

    public void sendLightState(XPGWifiDevice xpgWifiDevice, boolean isOn, int color, int brightness, int temp) {
        try {
			int red,green,blue;
            JSONObject json = new JSONObject();
            JSONObject sub = new JSONObject();
            json.put("cmd", 1);
            sub.put("LED_OnOff", isOn);
            sub.put("Brightness", brightness);
            sub.put("C_Temperature", temp);
			// A temp of 0 selects mode 0, which sends the clamped RGB values. Any other temp
			// selects mode 1, which sends no color. LED_OnOff, Brightness and C_Temperature are
			// sent in both cases.
			if (temp == 0){
				red = Color.red(color);
				green = Color.green(color);
				blue = Color.blue(color);
				if (red >= 255)
					red = 254;
				if (green >= 255)
					green = 254;
				if (blue >= 255)
					blue = 254;
				sub.put("LED_R", red);
				sub.put("LED_G", green);
				sub.put("LED_B",blue);
				sub.put("mode", 0);
			} else {
				sub.put("mode", 1);
			}
            json.put("entity0",sub);
            Log.i("sendjson", json.toString());
            xpgWifiDevice.write(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestStatus(xpgWifiDevice);
    }
	/**
	 * 设置日志打印
	 * @param logLevel 等级
	 * @param tag 标签
	 * @param hasColor 颜色
	 */
	public void setLogLevel(XPGWifiLogLevel logLevel, String tag, boolean hasColor){
	    sdk.setLogLevel(logLevel, tag, hasColor);
    }
	/**
	 * Email 修改密码
	 * @param email 邮箱
	 */
	public void changePasswordByEmail(String email){
    	sdk.changeUserPasswordByEmail(email);
	}
	/** 
	 * Email 注册用户
	 */
	public void registerByEmail(String email, String pwd){
		sdk.registerUserByEmail(email, pwd);
    }
	/**
	 * 手机注册用户
	 */
	public void registerByPhone(String phoneNumber, String pwd, String verifyCode){
		// The SDK takes the verify code before the password, so the argument order differs from
		// this method's.
		sdk.registerUserByPhoneAndCode(phoneNumber, verifyCode, pwd);
    }
	/** 
	 * 解绑定设备
	 * @param uid uid
	 * @param token token
	 * @param did did
	 * @param passcode passcode
	 */
	public void unbindDevice(String uid, String token, String did, String passcode){
    	sdk.unbindDevice(uid, token, did, passcode);
	}
	/**
	 * 断开连接
	 * @param xpgWifiDevice 设备
	 */
	public void disconnect(XPGWifiDevice xpgWifiDevice){	
		xpgWifiDevice.disconnect();
	}

    /**
     * This always switches the light to mode 1, and no RGB values are sent.
     */
    public void setColorTemperature(XPGWifiDevice xpgWifiDevice, int temperature) {
        try {
            JSONObject json = new JSONObject();
            JSONObject sub = new JSONObject();
            json.put("cmd", 1);
            sub.put("C_Temperature", temperature);
			sub.put("mode", 1);
            json.put("entity0",sub);
            Log.i("sendjson", json.toString());
            xpgWifiDevice.write(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestStatus(xpgWifiDevice);
    }
	/**
	 * 请求验证码
	 * @param phoneNumber 手机号
	 */
	public void requestVerifyCode(String phoneNumber){
		sdk.requestSendVerifyCode(phoneNumber);
	}
	
	/** 
	 * 用户登陆 
	 */
	public void loginWithUserName(String username, String password){
		sdk.userLoginWithUserName(username, password);
	}
	/**
	 * 修改用户密码
	 * @param phone 手机号
	 * @param code 验证码
	 * @param newPassword 新密码
	 */
	public void changePasswordByCode(String phone, String code, String newPassword){
		sdk.changeUserPasswordByCode(phone, code, newPassword);
	}


	/**
	 * 绑定设备
	 * @param uid UID
	 * @param token 令牌
	 * @param did did 
	 * @param passcode passcode 
	 * @param alias 别名	
	 */
	public void bindDevice(String uid, String token, String did, String passcode, String alias){
		sdk.bindDevice(uid, token, did, passcode, alias);
	}
	/**
	 * 设置亮度
	 * @param xpgWifiDevice 设备
	 * @param brightness 亮度
	 */
	public void setBrightness(XPGWifiDevice xpgWifiDevice, int brightness){
		sendAttribute(xpgWifiDevice, "Brightness", brightness);
		requestStatus(xpgWifiDevice);
	}
	/**
	 * 获取当前绑定设备列表
	 * @param uid 用户id
	 * @param token 用户令牌
	 */
	public void getBoundDevices(String uid, String token){
		sdk.getBoundDevices(uid, token, "YOUR_PRODUCT_KEY");
	}
	/**
	 * 修改当前密码
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @param token 令牌
	 */
	public void changePassword(String oldPwd, String newPwd, String token){
		sdk.changeUserPassword(oldPwd, newPwd, token);
	}

	/**
	 * Kept for the screens that hand over the session; the SDK calls take uid and token directly.
	 */
	public void setUserInfo(String uid, String token){
	}
}
