/*
 * Networking and image helpers. Text requests go through Apache HttpClient, while images are
 * fetched with HttpURLConnection and cached as files under external storage at
 * SettingUtil.PICTURE_SAVE_PATH, named by the last URL path segment, so later calls decode from
 * disk instead of downloading. The showAsyn methods put a placeholder on an ImageView and hand the
 * load to the AsyncImageLoader held by the Config application object, whose soft-reference cache
 * every caller shares.
 */
package com.garberia.firstaid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.personal.entity.User;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.imageloader.AsyncImageLoader;
import com.garberia.firstaid.util.imageloader.CallbackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * 根据一个URL地址创建HttpGET对象
	 * 
	 * @param url
	 * @return HttpGet
	 */
	public static HttpGet getHttpGet(String url) {
		// Builds a bare GET with no timeout or header settings; run it with getHttpResponse.
		HttpGet request = new HttpGet(url);
		return request;
	}

	/**
	 * 根据一个URL地址创建HttpPost对象
	 * 
	 * @param url
	 * @return HttpPost
	 */
	public static HttpPost getHttpPost(String url) {
		// Returns a POST for the given url; the caller executes it with getHttpResponse(HttpPost).
		HttpPost request = new HttpPost(url);
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		return request;
	}

	/**
	 * 获得HttpReponse对象
	 * 
	 * @param request
	 * @return HttpResponse
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static HttpResponse getHttpResponse(HttpGet request)
			throws ClientProtocolException, IOException {
		// Each call runs on a new DefaultHttpClient with default settings; protocol and IO errors
		// are thrown to the caller, who also owns consuming the response entity.
		HttpResponse response = new DefaultHttpClient().execute(request);
		return response;
	}

	/**
	 * 获得HttpReponse对象
	 * 
	 * @param request
	 * @return HttpResponse
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static HttpResponse getHttpResponse(HttpPost request)
			throws ClientProtocolException, IOException {
		HttpResponse response = new DefaultHttpClient().execute(request);
		return response;
	}
	/**
	 * 获取网络信息
	 * queryStringForPost
	 * @param url
	 * @return String
	 */
	public static String queryStringForPost(String url){
		// Stays null unless a 200 arrives, so callers get null for any other status and for every
		// caught network error alike.
		String result = null;
		// The url is passed through DataCheckUtil.stringFormat before use, and the logged form is
		// the one sent.
		String sumurl = DataCheckUtil.stringFormat(url);
		Log.v("test", "url:"+sumurl);
		try {
			HttpPost request = new HttpPost(sumurl);
			HttpParams httpParameters = new BasicHttpParams();
			// 请求超时
			int timeoutConnection = 10000;
			// The client waits up to 10 s to connect and 5 s between reads; a slower server ends
			// in the IOException branch and a null result.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// 读取超时
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(request);
			// Only exactly 200 counts, so a 201 or 204 also returns null.
			if (response.getStatusLine().getStatusCode() == 200) {
				 result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	/**
	 * 根据url获取图片流
	 *
	 * @param url
	 * @return Bitmap
	 */
	public static Bitmap getHttpBitmap2(Context mContext, String url) {
		// Prepends the server base address from the url string resource, so url is a path relative
		// to it, e.g. pic/a.jpg.
		url = mContext.getString(R.string.url)+url;
		return getHttpBitmap(mContext, url);
	}
	
	/**
	 * 根据url获取图片流
	 *
	 * @param url
	 * @return Bitmap
	 */
	public static Bitmap getURLBitmap(Context mContext, String url) {
		
		// Removes every occurrence of _s, not only a suffix: a/b_s.jpg becomes a/b.jpg, and
		// my_site/c.jpg becomes myite/c.jpg.
		url=url.replace("_s", "");
		return getHttpBitmap(mContext, url);
	}
	
	/**
	 * Scans from the last character back and stops at the first non-digit: for 12a, i drops to 2
	 * and a ends the loop, returning false. An empty string returns true at once; signs, spaces
	 * and length are not checked, so -5 is false. A null str throws.
	 */
	public static boolean isNumeric(String str){
	   int i = str.length();
	   do{
		   if(--i<0){
			   return true;
		   }
	   }while(str.charAt(i)>='0'&&str.charAt(i)<='9');
	   return false;
	  } 
	

	/**
	 * 根据url获取图片流
	 * getHttpBitmap
	 * @param mContext
	 * @param url
	 * @return Bitmap
	 */
	public static Bitmap getHttpBitmap(Context mContext,String url) {
		// If no cached file exists, the image is downloaded and, when storage is mounted, written
		// to disk and decoded from there; otherwise the stream is decoded directly. Any exception
		// swaps in the picture_loading_fail drawable. Distinct URLs ending in the same file name
		// share one cached file.
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, and purgeable input lets the system reclaim
		// decoded pixels; opt applies to the file and fallback decodes only.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		try {
			String[] temp=url.split("/");
			String fileName=temp[temp.length-1];
			
			String sdPath = Environment.getExternalStorageDirectory().toString();
			String filePath = sdPath+SettingUtil.PICTURE_SAVE_PATH+fileName;
			File f=new File(filePath);
			// When the file already exists it is decoded as is and no request is made.
			if(!f.exists()){
				// 利用HttpURLConnection对象读取网络图片
				URL myFileURL = new URL(url);
				// 获得连接
				HttpURLConnection conn = (HttpURLConnection) myFileURL
				.openConnection();
				// 设置连接超时为6秒
				conn.setConnectTimeout(6000);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				// 获取远程返回的数据
				InputStream is = conn.getInputStream();
				if(checksdCardExist()){
				saveBitmapToSD(is, filePath);
				}else{
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					// inSampleSize 4 keeps every fourth pixel in each direction, so an 800x600
					// image decodes to 200x150 with default options rather than opt.
					bitmapOptions.inSampleSize=4;
					return BitmapFactory.decodeStream(is,null,bitmapOptions);
				}
			}
			// decodeFile returns null instead of throwing when the file is absent or cannot be
			// decoded, so callers must accept a null bitmap here.
			bitmap=BitmapFactory.decodeFile(f.getPath(), opt);
		} catch (Exception e) {
			bitmap =BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture_loading_fail, opt);
		}
		return bitmap;
	}
	
	/**
	 * 根据url获取图片流
	 * getHttpBitmap
	 * @param url
	 * @return Bitmap
	 */
	public static Bitmap getHttpBitmap(String url) {
		// Same cache-then-download path as the Context overload, but any exception yields null,
		// and URLs containing head anywhere return null without touching disk or network.
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		if(!url.contains("head")){
		try {
			String[] temp=url.split("/");
			String fileName=temp[temp.length-1];
			
			String sdPath = Environment.getExternalStorageDirectory().toString();
			String filePath = sdPath+SettingUtil.PICTURE_SAVE_PATH+fileName;
			File f=new File(filePath);
			if(!f.exists()){
				// 利用HttpURLConnection对象读取网络图片
				URL myFileURL = new URL(url);
				// 获得连接
				HttpURLConnection conn = (HttpURLConnection) myFileURL
				.openConnection();
				// 设置连接超时为6秒
				conn.setConnectTimeout(6000);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				// 获取远程返回的数据
				InputStream is = conn.getInputStream();
			if(checksdCardExist()){
				saveBitmapToSD(is, filePath);
			}else{
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inSampleSize=4;
				return BitmapFactory.decodeStream(is,null,bitmapOptions);
			}
		}
		bitmap=BitmapFactory.decodeFile(f.getPath(), opt);
		} catch (Exception e) {
		}
		}
		
		return bitmap;
	}
	/**
	 * Copies the stream to the file in 1 KB chunks, creating missing parent directories first, and
	 * closes both streams on success.
	 */
	private static void saveBitmapToSD(InputStream myInput, String outFilePath) {
		try {
			File file = new File(outFilePath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}
			OutputStream myOutput = new FileOutputStream(outFilePath);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close and clear the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Deleting the partial file keeps a truncated image from being found on the next call,
			// since the cache check only tests that the file exists.
			new File(outFilePath).delete();
		}
	}
	/**
	 * fileName is the bare last URL segment, matching how the download helpers name cached files.
	 */
	public static void deleteFileFromSD(String fileName) {
		String sdPath = Environment.getExternalStorageDirectory().toString();
		String filePath = sdPath+SettingUtil.PICTURE_SAVE_PATH+fileName;
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	public static boolean checksdCardExist() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
		}
		// Only MEDIA_MOUNTED counts; read-only storage returns false, so images are then decoded
		// straight from the network and not written.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		return sdCardExist;
		

	}
	/**
	 * 保存图片并返回图片的绝对路径
	 * @param url
	 * @return
	 */
	public static String getPicPath(String url){
		try {
			String[] temp=url.split("/");
			String fileName=temp[temp.length-1];
			
			String sdPath = Environment.getExternalStorageDirectory().toString();
			String filePath = sdPath+SettingUtil.PICTURE_SAVE_PATH+fileName;
			File f=new File(filePath);
			if(!f.exists()){
				// 利用HttpURLConnection对象读取网络图片
				URL myFileURL = new URL(url);
				// 获得连接
				HttpURLConnection conn = (HttpURLConnection) myFileURL
				.openConnection();
				// 设置连接超时为6秒
				conn.setConnectTimeout(6000);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				// 获取远程返回的数据
				InputStream is = conn.getInputStream();
				if(checksdCardExist()){
				saveBitmapToSD(is, filePath);
				}else{
					return url;
				}
			}
			url=f.getPath();
		} catch (Exception e) {
		}
		
		return url;
	}
	
	/**
	 * 异步加载小图像
	 * @param image 加载的ImageView
	 * @param user
	 */
	public static void showAsynImg(Context mContext, ImageView image,
			User user) {
		if (image == null) {
			return;
		}
		AsyncImageLoader mAsyncImageLoader = ((Config)mContext.getApplicationContext()).loader;
		String url = mContext.getString(R.string.url) + "pic/client/" + user.getAvatar();
		Bitmap imagecache = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		if ((user.getAvatar() != null)
				&& !user.getAvatar().equals("")&&!user.getAvatar().equals("null")) {
				Integer temp =null;
				// Trimming first lets an avatar with spaces around 7 parse as 7; a non-numeric
				// avatar leaves temp null and skips the drawable lookup.
				if(isNumeric(user.getAvatar().trim())){
					temp=Integer.parseInt(user.getAvatar().trim());
				}
				if(null!=temp){
				url = "head" + (temp+ 1);
				// Only the map key is checked, so when the key exists the decode is skipped,
				// imagecache stays null and the async loader below is asked for the head key.
				if (null == mAsyncImageLoader.getImageCache().get(url)) {
					int head = mContext.getResources().getIdentifier(url,
							"drawable", "com.garberia.firstaid");
					imagecache = BitmapFactory.decodeResource(mContext
							.getResources(), head, opt);
						mAsyncImageLoader.getImageCache().put(
								"head" + (temp+ 1),
								new SoftReference<Bitmap>(BitmapUtil
										.toRoundCorner(imagecache, 30)));
				}
			}
		} else if (user.getUserIdentity() != null
				&&!user.getUserIdentity().equals("一般用户")
				&&!user.getUserIdentity().equals("患者")&&!user.getUserIdentity().equals("null")
				&&!user.getUserIdentity().equals("")) {
			if (user.getUserIdentity().equals("一般用户")) {
				url = "head6";// 一般用户头像  
				if (mAsyncImageLoader.getImageCache().get(url)==null||(mAsyncImageLoader.getImageCache().get(url).get())==null) {
						imagecache = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.head, opt);
						mAsyncImageLoader.getImageCache().put(url,new SoftReference<Bitmap>(imagecache));
				}else{
					imagecache = ((SoftReference<Bitmap>) mAsyncImageLoader.getImageCache().get(url)).get();
				}
			}
		} else {
			url = "head11";// 默认头像
			// Both checks are needed: the key may exist while its SoftReference has already been
			// cleared by the garbage collector.
			if (mAsyncImageLoader.getImageCache().get(url)==null||(mAsyncImageLoader.getImageCache().get(url).get())==null) {
					imagecache = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.head, opt);
					mAsyncImageLoader.getImageCache().put(url,new SoftReference<Bitmap>(imagecache));
			}else{
				imagecache = ((SoftReference<Bitmap>) mAsyncImageLoader.getImageCache().get(url)).get();
			}
		}
		if (imagecache != null) {
			image.setImageBitmap(BitmapUtil.toRoundCorner(imagecache, 30));
		} else {
			// Reached when no bitmap was produced above; the loader gets url, which is either a
			// head key or the full server address.
			CallbackImpl callbackImpl = new CallbackImpl(image);
			imagecache = mAsyncImageLoader.loadCornerBitmapBackground(url, callbackImpl);
				if (imagecache != null) {
					image.setImageBitmap(BitmapUtil
							.toRoundCorner(imagecache, 30));
				}
		}
	}

	/**
	 * 异步加载图片到ImageView
	 *
	 * @param image
	 * @param url
	 */
	public static void showAsynImg(Context mContext, ImageView image,
			String url) {
		// The placeholder stays until a bitmap arrives; a non-null return from loadBitmap is shown
		// at once, otherwise the CallbackImpl bound to image is left with the loader.
		image.setImageResource(R.drawable.downloading);
		AsyncImageLoader mAsyncImageLoader = ((Config)mContext.getApplicationContext()).loader;
		CallbackImpl callbackImpl = new CallbackImpl(image);
		Bitmap imagecache = mAsyncImageLoader.loadBitmap(url, callbackImpl);
		if (imagecache != null) {
			image.setImageBitmap(imagecache);
		} else {
			image.setImageResource(R.drawable.downloading);
		}
	}

	@SuppressWarnings("deprecation")
	public static void showAsynImgBackground(Context mContext, final ImageView image,
			final String url) {
		image.setBackgroundResource(R.drawable.downloading);
		// A reused list row may be given another url before this load comes back; the tag keeps
		// the latest url, and only its load is shown.
		image.setTag(url);
		AsyncImageLoader mAsyncImageLoader = ((Config)mContext.getApplicationContext()).loader;
		CallbackImpl callbackImpl = new CallbackImpl(image) {
			@Override
			public void ImageBackgroundLoaded(Bitmap imageBitmap, int default_icon) {
				// Compares by reference: the result applies only while the tag is still this exact
				// String object, so a later call with an equal but distinct String also drops it.
				if (url == image.getTag()) {
					super.ImageBackgroundLoaded(imageBitmap, default_icon);
				}
			}
		};
		Bitmap imagecache = mAsyncImageLoader.loadBitmapBackground(url,
				callbackImpl, R.drawable.downloading);
		if (imagecache != null) {
			image.setBackgroundDrawable(new BitmapDrawable(imagecache));
		} else {
			image.setBackgroundResource(R.drawable.downloading);
		}
	}
	

	@SuppressWarnings("deprecation")
	public static void showAsynImgUserBackground(Context mContext, ImageView image,
			String url) {
		// Like showAsynImgBackground but with the user_icon placeholder and no tag check, so every
		// completed load is handed to the callback.
		image.setBackgroundResource(R.drawable.user_icon);
		AsyncImageLoader mAsyncImageLoader = ((Config)mContext.getApplicationContext()).loader;
		CallbackImpl callbackImpl = new CallbackImpl(image);
		Bitmap imagecache = mAsyncImageLoader.loadBitmapBackground(url,
				callbackImpl, R.drawable.user_icon);
		if (imagecache != null) {
			image.setBackgroundDrawable(new BitmapDrawable(imagecache));
		} else {
			image.setBackgroundResource(R.drawable.user_icon);
		}
	}
}
