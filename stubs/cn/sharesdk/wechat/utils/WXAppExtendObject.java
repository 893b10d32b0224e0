package cn.sharesdk.wechat.utils;

/** Stand-in for the WeChat SDK's app-extend message object: only the member the app reads. */
public class WXAppExtendObject {

	public String extInfo;
}
