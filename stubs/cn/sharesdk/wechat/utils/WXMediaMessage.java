package cn.sharesdk.wechat.utils;

/** Stand-in for the WeChat SDK's message: only the member the app reads. */
public class WXMediaMessage {

	public Object mediaObject;
}
