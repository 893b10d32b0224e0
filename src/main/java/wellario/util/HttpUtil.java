/*
 * Handles server replies wrapped in a JSON envelope whose errcode marks success. It also invokes a
 * method by name through reflection and saves a URL's content to a file.
 */
package wellario.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import wellario.sample.CoinsIndex;

public class HttpUtil
{
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object parseResponse(String msg,String parseType) throws ApiException {
		Object res=null;
		JSONObject jsonObject=JSON.parseObject(msg);
		// Codes above 100 throw with errcode and errmsg, while 100 and below go on. errcode must
		// be present and an Integer, or the cast or unboxing throws.
		if(((Integer)jsonObject.get("errcode"))>100){
			throw new ApiException(((Integer)jsonObject.get("errcode")),(String)jsonObject.get("errmsg"));
		}
		// "0" reads o2o as one Map and "1" as a list of Maps. "2" does the same as "1" and also
		// stores the page number "p" in CoinsIndex.page. Any other type leaves res null.
		if(parseType.equals("0")){
			res=JSON.parseObject(jsonObject.get("o2o").toString(), Map.class);
		}else if(parseType.equals("1")){
			res=JSON.parseArray(jsonObject.get("o2o").toString(), Map.class);
		}else if(parseType.equals("2")){
			CoinsIndex.page=(Integer)jsonObject.get("p");
			res=JSON.parseArray(jsonObject.get("o2o").toString(), Map.class);
		}else if(parseType.equals("3")){
			// returns null for type "3"
		}
		return res;
	}
	
	// Invokes the first method with the given name, or returns null if there is none.
	public static Object invokeMethod(Method[] methods,Object target,String methodName,Object[] args) throws IllegalAccessException, InvocationTargetException {
		Object res=null;
		for(int i=0;i<methods.length;i++){
			Method m=methods[i];
			// Overloads share a name, so which one runs depends on the order of the methods array.
			// setAccessible lets private methods run too.
			if(m.getName().equals(methodName)){
				m.setAccessible(true);
				if(args==null){
					res=m.invoke(target);
				}else{
					res=m.invoke(target, args);
				}
				break;
			}
		}
		return res;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked"})
	public static Map parseRespBody(String msg){
		Map tmp=null;		
		Map jsonObject=JSON.parseObject(msg,Map.class);
		// errcode is compared as text, so 100 given as a number or as a string both match. Unlike
		// parseResponse, only exactly 100 counts as success, and every other code returns null.
		if(String.valueOf(jsonObject.get("errcode")).equals("100")){
			tmp=JSON.parseObject(jsonObject.get("respBody").toString(), Map.class);
		}
		return tmp;
	}
	
	public static void downloadToFile(String downURL,String fileURL){
		try
	    {
			
	        URL url=new URL(downURL);
	        // getInputStream throws IOException for HTTP error status codes, so those replies also
	        // end in the catch block.
	        HttpURLConnection con=(HttpURLConnection)url.openConnection();
	        con.setDoInput(true);
	        con.connect();
	        InputStream in =con.getInputStream();
	        BufferedInputStream bfin=new BufferedInputStream(in);
	        FileOutputStream out=new FileOutputStream(fileURL);
	        BufferedOutputStream bfout=new BufferedOutputStream(out);
	        // The body is copied in 20,000-byte chunks until read returns -1.
	        byte[] streamBuffer=new byte[20000];
	        int size=0;
	        while((size=bfin.read(streamBuffer))!=-1)
	        {
	          bfout.write(streamBuffer,0,size);
	        }
	        bfout.flush();			             
	        bfout.close();
	        out.flush();
	        out.close();
	        in.close();
	        bfin.close();	
	        
	    }catch(Exception e){
	    	// A partial file would pass for a downloaded one at the next look-up.
	    	new File(fileURL).delete();
	    }
	}
	
}
