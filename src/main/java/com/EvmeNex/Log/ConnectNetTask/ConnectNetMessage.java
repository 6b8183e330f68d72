/*
 * Holds one process-wide snapshot of app and device details, built on the first getInstance call
 * from PushRelaxUtils lookups and the Context; later calls return that same object and ignore
 * their Context. Creation fills only version name and code, package name, screen size, app name,
 * server channel and total and available memory; every other field stays null until a caller sets
 * it. Most string getters turn null into "", but the memory getters and getPayInfo return the raw
 * value, and toString prints raw fields, so unset ones appear as "null".
 */
package com.EvmeNex.Log.ConnectNetTask;

import android.content.Context;

import com.EvmeNex.Log.PushRelaxUtils;
import com.EvmeNex.Utils.EvmeNexUtils;

import java.util.HashMap;

public class ConnectNetMessage {
    
	/**
	 * The shared instance; once created it is never replaced, so the values captured at creation
	 * stay for the life of the process.
	 */
	private static ConnectNetMessage mConnectNetMessage;
	private static final  String TAG = "ConnectNetMessage";
	
	private String TotalMemory,AvailMemory;
	private String TotalSDCardMemory,AvailSDCardMemory;
	private String VersionName,Desity;
    private String Imei;
    private String Imsi;
    private String FmValue;
    private String Language;
    private String MobileType;
    private String NetType;
    private String PhoneModle;
    private String Mac;
    private String AppName;
    private String Channel;
    private String ClientType;
    /**
     * A primitive, so it reads 0 until set rather than going through the null-to-empty mapping of
     * the string getters.
     */
    private int   VersionCode;
    private String PackageName;
    /**
     * setPayInfo keeps the caller's map reference, so later changes the caller makes to that map
     * show through getPayInfo and toString.
     */
    private HashMap<String, String> PayInfo;
    
    public static ConnectNetMessage getInstance(Context ctx){
    	// Only this first call gathers data, so the memory figures are frozen at that moment and
    	// are not refreshed by later calls.
    	if(mConnectNetMessage == null){
    		mConnectNetMessage = new ConnectNetMessage();
    		mConnectNetMessage.setVersionName(PushRelaxUtils.getInstance(ctx).getPhoneAppVersion());
    		mConnectNetMessage.setVersionCode(PushRelaxUtils.getInstance(ctx).getPhoneAppVersionCode());
    		mConnectNetMessage.setPackageName(ctx.getPackageName());
			// Holds the "width*height" pixel string from getDensity, for example "1080*1920".
			mConnectNetMessage.setDesity(PushRelaxUtils.getInstance(ctx).getDensity());
			// The app name is looked up by the resource name "app_name" of type string through
			// EvmeNexUtils.
			mConnectNetMessage.setAppName(ctx.getString(EvmeNexUtils.getInstance(ctx).getResources("app_name", "string")));
			// Uses the no-argument getConfigChannel, so this is "unknown" when the ServerChannelId
			// meta-data is missing or empty.
			mConnectNetMessage.setChannel(PushRelaxUtils.getInstance(ctx).getConfigChannel());
			
			mConnectNetMessage.SetTotalMemory(PushRelaxUtils.getInstance(ctx).getTotalMemory());
			mConnectNetMessage.SetAvailMemory(PushRelaxUtils.getInstance(ctx).getAvailMemory ());
			
			// String concatenation calls toString, which logs every field, including the ones that
			// are still null.
			EvmeNexUtils.Debug_e(TAG,"------------device info:" + mConnectNetMessage);
    	}
    	
		return mConnectNetMessage;
	}
	
	public String getVersionName() {
		return VersionName == null ? "" : VersionName;
	}
	public void setVersionName(String versionName) {
		this.VersionName = versionName;
	}
	
	public int getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(int versionCode) {
		this.VersionCode = versionCode;
	}
	public String getPackageName() {
		return PackageName == null ? "" : PackageName;
	}
	public void setPackageName(String packageName) {
		this.PackageName = packageName;
	}
	
	public String getDesity() {
		return Desity == null ? "" : Desity;
	}
	public void setDesity(String desity) {
		Desity = desity;
	}
	public String getImei() {
		return Imei == null ? "" : Imei;
	}
	public void setImei(String imei) {
		Imei = imei;
	}
	public String getImsi() {
		return Imsi == null ? "" : Imsi;
	}
	public void setImsi(String imsi) {
		Imsi = imsi;
	}
	public String getFmValue() {
		return FmValue == null ? "" : FmValue;
	}
	public void setFmValue(String fmValue) {
		FmValue = fmValue;
	}
	public String getLanguage() {
		return Language == null ? "" : Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getMobileType() {
		return MobileType == null ? "" : MobileType;
	}
	public void setMobileType(String mobileType) {
		MobileType = mobileType;
	}
	public String getNetType() {
		return NetType == null ? "" : NetType;
	}
	public void setNetType(String netType) {
		NetType = netType;
	}
	public String getPhoneModle() {
		return PhoneModle == null ? "" : PhoneModle;
	}
	public void setPhoneModle(String phoneModle) {
		PhoneModle = phoneModle;
	}
	public String getMac() {
		return Mac == null ? "" : Mac;
	}
	public void setMac(String mac) {
		Mac = mac;
	}
	public String getAppName() {
		return AppName == null ? "" : AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getChannel() {
		return Channel == null ? "" : Channel;
	}
	public void setChannel(String channel) {
		Channel = channel;
	}
	public HashMap<String, String> getPayInfo() {
		return PayInfo;
	}
	public void setPayInfo(HashMap<String, String> PayInfo) {
		this.PayInfo = PayInfo;
	}
	public String getClientType() {
		return ClientType == null ? "" : ClientType;
	}
	public void setClientType(String clientType) {
		ClientType = clientType;
	}
	/**
	 * The memory values are strings already formatted by Formatter.formatFileSize in
	 * PushRelaxUtils, not raw byte counts.
	 */
	public void SetTotalMemory(String totalMemory){
		TotalMemory = totalMemory;
	}
	/**
	 * Returns null when unset, unlike the getters above that map null to "".
	 */
	public String GetTotalMemory(){
		return TotalMemory;
	}
	public void SetAvailMemory(String availMemory){
		AvailMemory = availMemory;
	}
	public String GetAvailMemory(){
		return AvailMemory;
	}
	public void SetTotalSDCardMemory(String totalSDCardMemory){
		TotalSDCardMemory = totalSDCardMemory;
	}
	public String GetTotalSDCardMemory(){
		return TotalSDCardMemory;
	}
	public void SetAvailSDCardMemory(String availSDCardMemory){
		AvailSDCardMemory = availSDCardMemory;
	}
	public String GetAvailSDCardMemory(){
		return AvailSDCardMemory;
	}
	
	
	@Override
	public String toString() {
		// VersionName is printed under the label "Version", and Channel, VersionCode and
		// PackageName do not appear in this text.
		return "ConnectNetMessage [Version=" + VersionName + ", Desity="
				+ Desity + ", Imei=" + Imei + ", Imsi=" + Imsi + ", FmValue="
				+ FmValue + ", Language=" + Language + ", MobileType="
				+ MobileType + ", NetType=" + NetType + ", PhoneModle="
				+ PhoneModle + ", Mac=" + Mac + ", AppName=" + AppName
				+ ", PayInfo=" + PayInfo + ", ClientType=" + ClientType
				+ ", TotalMemory=" + TotalMemory + ",AvailMemory=" + AvailMemory + 
				",TotalSDCardMemory=" + TotalSDCardMemory + 
				",AvailSDCardMemory=" + AvailSDCardMemory + "]";
	}

}
