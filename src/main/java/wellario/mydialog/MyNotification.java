/*
 * Downloads an update package while showing its progress in a custom notification, then launches
 * the package installer for it. initMN must supply the NotificationManager first. publishNM then
 * stores the context, registers this object with the message bus, posts the notification and
 * starts downloadFile on a background thread. The download thread sends message names matching
 * initdownload_info, finishdownload_info and printerr, which refresh the progress bar, start
 * installation or show a toast. interrupt_download sets the shared cancel flag that the download
 * loop checks between reads.
 */
package wellario.mydialog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import wellario.message.MessageBus;
import wellario.mytask.DelayedInvokeThread;
import wellario.sample.R;
import wellario.sample.SuperService.DataService;

@SuppressWarnings({"deprecation"})
public class MyNotification {
	
	private static MyNotification instance=null;
	private RemoteViews views;
	private NotificationManager nm;
	private Notification notification;
	private Context ctx;
	private File tempFile=null;
	// Written from the caller's thread and read by the download thread, hence volatile; publishNM
	// resets it to false before each download.
	public volatile boolean cancelUpdate=false;
	private boolean issearch=true;
	// Holds the last percentage reported to the notification, so progress is sent only in steps of
	// at least ten points.
	private int download_precent=0;
	// A single fixed id means notify replaces the same notification and cancel removes it.
	private int notificationId = 7878;

	// ctx must be a DataService or the casts throw ClassCastException. The four stored keys are
	// reset to "0" before the installer activity is started for the file, and
	// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
	private void Instanll(File file,Context ctx){
		((DataService)ctx).saveDataByKey("wq_dic","0");
		((DataService)ctx).saveDataByKey("wq_addr","0");
		((DataService)ctx).saveDataByKey("wq_wldata","0");
		((DataService)ctx).saveDataByKey("wq_clsdata","0");
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}
	
	// Invoked by name from a background thread; progress is reported through the message bus.
	private void downloadFile(String downloadUrl){	
		try {
			HttpClient client= new DefaultHttpClient();
			HttpGet get=new HttpGet(downloadUrl);
			HttpResponse response=client.execute(get);
			HttpEntity entity=response.getEntity();
			long length=entity.getContentLength();
			InputStream is=entity.getContent();
			FileOutputStream fos=null;
			if(is!=null){
				// Every file already in this folder is deleted, so only the latest download stays.
				// A missing folder is created, and a plain file of that name is left alone.
				File pathfile=new File(Environment.getExternalStorageDirectory(), "/mykantuzhuan");
				if(pathfile.exists()&&pathfile.isDirectory()){
					 File[] fs=pathfile.listFiles();
					 for(int i=0;i<fs.length;i++){
						 fs[i].delete();
					 }
				}else if((!pathfile.exists())&&(!pathfile.isDirectory())){
					pathfile.mkdir();
				}				
				// The file name is the part of the URL after the last slash, e.g. a URL ending in
				// /pkg/app.apk is saved as app.apk.
				tempFile=new File(pathfile, downloadUrl.substring(downloadUrl.lastIndexOf("/")+1));
				if(tempFile.exists()){
					tempFile.delete();
				}				
				tempFile.createNewFile();
				BufferedInputStream bis=new BufferedInputStream(is);
				fos=new FileOutputStream(tempFile);
				BufferedOutputStream bos=new BufferedOutputStream(fos);
				int readed;
				long count=0;
				byte[] buffer=new byte[1024*10];
				// The cancel flag is checked once per read of up to 10 KB, so a cancel stops the
				// copy within one buffer.
				while((readed=bis.read(buffer))!=-1 && !cancelUpdate){
					bos.write(buffer,0,readed);
					count+=readed;
					// Example: with length 2,000,000 and count 250,000 the percentage is 12. If 0
					// was last reported, 12 - 0 >= 10, so 12 is stored and an update is sent; a
					// later 19 would then send nothing.
					int precent=(int)(((double)count/length)*100);
					if(precent-download_precent>=10){
						download_precent=precent;
						MessageBus.getInstance().send(5,"initdownload_info",null);
					}	
				}
				bos.flush();			             
				bos.close();
				fos.flush();
				fos.close();
				is.close();
				bis.close();
			}		
			// A cancelled download has its partial file removed instead of announcing completion.
			if(!cancelUpdate){
				MessageBus.getInstance().send(10,"finishdownload_info",null);			
			}else{
				tempFile.delete();
			}						
		}catch (Exception e){
			// Any failure on the way, including network or file errors, is reported through
			// printerr instead of propagating.
			MessageBus.getInstance().send(10,"printerr","下载更新文件失败");
		}	
	}
	
	public static MyNotification getInstance(){
		if(instance==null){
			instance=new MyNotification();
		}
		return instance;
	}
	
	public void clear(){
		if(nm!=null){
			nm.cancelAll();
		}
		
	}
	
	// Resets progress, removes the notification and installs tempFile using the context stored by
	// publishNM.
	public void finishdownload_info(){
		download_precent=0;
		nm.cancel(notificationId);
		Instanll(tempFile,ctx);	
	}
	public void initMN(NotificationManager nm){
		this.nm=nm;
	}
	
	// Pushes download_precent into the notification's text and progress bar, then reposts it under
	// the same id.
	public void initdownload_info(){
		views.setTextViewText(R.id.download_text,"已下载"+download_precent+"%");
		views.setProgressBar(R.id.download_progress,100,download_precent,false);										        	
		notification.contentView=views;
		nm.notify(notificationId, notification);
	}
		
	// The argument is not read; the flag stops the loop in downloadFile, which then deletes the
	// partial file.
	public void interrupt_download(String c){
		cancelUpdate=true;
		nm.cancel(notificationId);
	}
	
	public void printerr(String err){
		MyToast.getInstance().myshow(ctx,err,1300);
	}
	
	public void publishNM(Context ctx,String downUrl){
		this.ctx=ctx;
		cancelUpdate=false;
		download_precent=0;
		MessageBus.getInstance().register(this);
		// From API 26 a notification shows only on a channel.
		if(Build.VERSION.SDK_INT>=26){
			nm.createNotificationChannel(new NotificationChannel("download",ctx.getString(R.string.app_name),NotificationManager.IMPORTANCE_LOW));
		}
		// The channel id "download" matches the channel created just above on API 26 and later.
		notification=(Build.VERSION.SDK_INT>=26?new Notification.Builder(ctx,"download"):new Notification.Builder(ctx))
			.setContentTitle(ctx.getString(R.string.app_name)+"新版本发布").setContentText(ctx.getString(R.string.app_name)+"更新").build();
	    // These legacy fields are set after build, and FLAG_NO_CLEAR keeps the user from clearing
	    // the notification during the download.
	    notification.icon = android.R.drawable.stat_sys_download;	     
	    notification.tickerText="正在下载看图赚";
	    notification.when=System.currentTimeMillis();
	    notification.defaults=Notification.DEFAULT_LIGHTS;
	    notification.flags=Notification.FLAG_NO_CLEAR;  	    
	    views=new RemoteViews(ctx.getPackageName(),R.layout.download_layout);	    
	    notification.contentView=views;	
	    Intent notificationIntent = new Intent();
	    PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE);
	    notification.contentIntent=contentIntent;
	    // The layout's cancel button sends a broadcast with the action cancelMoney.
	    Intent cintent=new Intent("cancelMoney");
		PendingIntent cpintent=PendingIntent.getBroadcast(ctx, 0, cintent, PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.cancel_download, cpintent);
	    nm.notify(notificationId, notification);
		// downloadFile runs off the calling thread, so publishNM returns as soon as the
		// notification is posted.
		DelayedInvokeThread dit=new DelayedInvokeThread(this,"downloadFile",downUrl);
		dit.start();	
	}
	
	public void setIssearch(boolean issearch) {
		this.issearch = issearch;
	}
	
	
	
	
}
