/*
 * Runs one HTTP request per task on a worker thread and reports the outcome to a Handler as
 * Message codes. A caller sets up a task with get, post or postData, which store the method code
 * and URL and hand the task to the shared RequestQueue, and the queue later calls run on its own
 * thread. run sends what 0 before the request. It then sends what 2 with the decoded body (a
 * String, or a Bitmap for method 4) on a 200 reply, or what 1 with an IdMessage carrying a failure
 * or network error code. All tasks share one static cookie store through the shared HttpContext,
 * and the failure, error and success paths each end by telling the queue the task is done.
 */
package com.app.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.core.util.zip.ZlibCodec;
import com.app.util.AppConfig;
import com.cloud.response.IdMessage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;

/**
 *http请求任务
 */
public final class HttpTask implements Runnable
{
  /**
   * Shared by all tasks; each constructor call stores the static cookie store in it, so cookies
   * set by one reply are sent on later requests from any task.
   */
  public static final BasicHttpContext httpContext = new BasicHttpContext();
  private static final CookieStore cookieStore = new BasicCookieStore();
  //是否需要解压缩
  private Boolean zipped = Boolean.valueOf(false);
  /**
   * Receives what 0 at start, what 1 with an IdMessage on failure, and what 2 with the result on
   * success.
   */
  private Handler handler;
  //请求地址
  private String url;
  //请求方法
  private int method;
  //请求参数
  private List params;
  //请求的对象
  private byte[] body;
  //是否中断
  private Boolean cancelled;
  /**
   * Sent as the osinfo header on POST requests when it is not empty; only postData sets it.
   */
  private String osInfo;
  //http客户端
  private HttpClient client;
  
  //构造函数
  public HttpTask()
  {
    this(null);
  }
  //传入接收请求结果的handler
  public HttpTask(Handler handler)
  {
    this.handler = handler;
    httpContext.setAttribute("http.cookie-store", cookieStore);
  }
  //传入响应参数解析服务器返回的信息
  private static String readResponse(HttpResponse response)
    throws IOException
  {
    StringBuffer sb = new StringBuffer();
    try {
    	// readLine drops line terminators, so a body of "a\nb" comes back as "ab"; the reader uses
    	// the platform default charset.
    	BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
    	String line ;
		while((line =in.readLine())!=null)
		{	
			sb.append(line);
		}
		in.close();
	} catch (Exception e) {
		// A read error is printed and passed on, so the task reports a network error rather than
		// the text read so far.
		e.printStackTrace();
		throw e;
	}
    return sb.toString();
  }
  //传入请求的方法和url
  private void submit(int method, String url)
  {//设置是否中断为false
    // Each submit resets cancelled, so a cancel made before submit does not carry over to the new
    // request.
    this.cancelled = false;
    this.method = method;
    this.url = url;
    // params is cleared on every submit, so a GET or POST started here sends no form entity.
    this.params = null;
    RequestQueue.getInstance().enqueue(this);
  }

  //判断当前网络是否为wifi
  public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Also false when there is no active network at all, not only when the network is mobile.
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
   }
  
  private static byte[] readStream(InputStream inputStream)
    throws IOException
  {
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int i;
    do
    {
      // Reads 1024-byte chunks until read returns -1 at end of stream; a 3000-byte body takes
      // writes of 1024, 1024 and 952 bytes.
      i = inputStream.read(buffer, 0, buffer.length);
      if (i > 0)
        out.write(buffer, 0, i);
    } while (i > 0);
    return out.toByteArray();
  }

  /**
   * 取消
   */
  public final void cancel()
  {
    // Only marks the task: a request already in flight still completes, and run then sends neither
    // the result nor the non-200 failure message, though an exception still reports a network
    // error.
    this.cancelled = Boolean.valueOf(true);
  }

  /**
   * http get
   */
  public final void get(String url)
  {
    submit(0, url);
  }
    
  /**
   * Like post, but it also sets the osinfo header and a raw byte body; body and osInfo stay on the
   * task, so a later post on the same task sends them again.
   */
  public final void postData(String url, String osInfo, byte[] body)
  {
    this.cancelled = false;
    this.method = 1;
    this.url = url;
    this.params = null;
    this.osInfo = osInfo;
    this.body = body;
    RequestQueue.getInstance().enqueue(this);
  }

  /**
   * http post
   */
  public final void post(String url)
  {
    submit(1, url);
  }
 
  @Override
  public final void run()
  {
    Object result;
    // what 0 tells the handler the request is starting, before any connection is made.
    handler.sendMessage(Message.obtain(handler, 0));
    	//设置链接服务器并设置链接超时
      this.client = new DefaultHttpClient();
      // Only the connect timeout is set, to 10 s; no read timeout is set here.
      HttpConnectionParams.setConnectionTimeout(this.client.getParams(), 10000);
      // A context of this request's own over the shared one: the cookie store is shared, while the
      // connection and route that the client records stay with this request's thread.
      BasicHttpContext context = new BasicHttpContext(httpContext);
	try {
		android.util.Log.d("url:",this.url);
		HttpResponse response;	
		// Method codes are 0 GET, 1 POST, 2 PUT, 3 DELETE and 4 a GET whose body is decoded as a
		// Bitmap; any other code leaves response null, so the status read below throws and the
		// catch reports a network error.
		switch (this.method)
		{
		case 0:
			//调用方法执行get请求
			HttpGet httpGet = new HttpGet(this.url);
			response = this.client.execute(httpGet, context);	
			break;
		case 1:
			//调用方法执行post请求
			HttpPost httpPost = new HttpPost(this.url);
			if(!TextUtils.isEmpty(osInfo)){
				httpPost.setHeader("osinfo", osInfo);
			}
			if (this.params != null)
			  httpPost.setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));
			// If both params and body are set, the byte entity replaces the form entity because it
			// is set last.
			if (this.body != null)
			  httpPost.setEntity(new ByteArrayEntity(this.body));
			response = this.client.execute(httpPost, context);
			break;
		case 2:
			//调用方法执行put请求
			HttpPut httpPut = new HttpPut(this.url);	
			  if (this.params != null)
				httpPut.setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));
			response = this.client.execute(httpPut, context);
			break;
		case 3:
			//调用方法执行delete请求
			HttpDelete delete = new HttpDelete(this.url);
			response = this.client.execute(delete, context);
			break;
		case 4:
			//读取图片的请求
			HttpGet photoGet = new HttpGet(this.url);
			response = this.client.execute(photoGet, context);
			break;
		default:
			response=null;
		}
		//显示http返回码
        android.util.Log.d("httpcode:", response.getStatusLine().getStatusCode() + "");
		// Checked only after the reply has arrived, so a cancelled task still made the request but
		// sends no message for it.
		if(this.cancelled == false){
			//如果返回信息不是200
			if	(response.getStatusLine().getStatusCode() != 200) {
				//设置返回码和消息机制
	       	 	IdMessage returnMessage = new IdMessage();
	       	 	returnMessage.setId(AppConfig.opFailedCode);
	       	 	returnMessage.setMessage(AppConfig.opFailedMessage);
	       	 	handler.sendMessage(Message.obtain(handler,1,returnMessage));
	       	 	this.client.getConnectionManager().shutdown();
	       	 	//释放队列中的位置，避免后续请求无法执行
	       	 	RequestQueue.getInstance().finish(this);
	       	 	// Returning here skips the shutdown and finish at the end of run, since both were
	       	 	// already done above.
	       	 	return;
	       	}	
			if(this.method == 4){
		        // BufferedHttpEntity reads the whole image into memory before decoding;
		        // decodeStream returns null for data it cannot decode, and that null is sent as
		        // the what 2 result.
		        Bitmap myImg = BitmapFactory.decodeStream(new BufferedHttpEntity(response.getEntity()).getContent());
				//读取图片对象
				result=myImg;
			}else{
				// When zipped, the raw bytes are zlib-inflated and turned into a String with the
				// default charset; otherwise the body is read line by line.
				if(zipped == true)
					result=new String(ZlibCodec.decompress(readStream(response.getEntity().getContent())));
				else
					result=readResponse(response);
			}
			//执行成功后，发出执行成功的消息
			this.handler.sendMessage(Message.obtain(this.handler, 2, result));
		}else{
			android.util.Log.d("canceled:","true");
		}
	} catch (Exception e) {
		//请求出错时，发送连接错误响应消息
		e.printStackTrace();
	    IdMessage returnMessage = new IdMessage();
	    returnMessage.setId(AppConfig.networkErrorCode);
	    returnMessage.setMessage(AppConfig.networkErrorMessage);
	    // This network error message is sent even for a cancelled task.
	    this.handler.sendMessage(Message.obtain(this.handler, 1, returnMessage));
	}  
  // The client is this task's own, so its connection is closed once the reply has been read.
  this.client.getConnectionManager().shutdown();
  //通知队列本请求已完成
  RequestQueue.getInstance().finish(this);
  }
   
}
