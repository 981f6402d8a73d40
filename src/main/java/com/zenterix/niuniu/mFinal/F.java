/*
 * Holds static, process-wide values that screens read and write directly. In the code shown, the
 * login and register screens set urser_id and vip_cao here.
 */
package com.zenterix.niuniu.mFinal;

public class F
{
	//联系QQ
	public static final String LL = "Q100000000";
	//id记录
	public static String urser_id = "";
	//VIP状态
	public static String vip_cao = "";
	public static String souSuo_name = "";
	public static String jiShuUrl = "";
	/**
	 * Starts at 1; every other mutable field starts empty or zero.
	 */
	public static int DD = 1;
	public static String ss008_k = "";
	public static String ss007_k = ""; 
	//SS账号地址
	public static String ss2_ip = ""; 
	//SS账号key
	public static String ss2_k = ""; 
	
	//激活码密码
	public static String jhmkey = ""; 
	
	public static String url1 = ""; 
	public static String url2 = ""; 
	public static String url = ""; 
	//激活码安全密码
	public static String jhm_f_key = "KEY_HERE";
	public static int pp = 0 ; 
	
	public static String qq="";
	//积分
	public static float jiFeng=0f;
}
