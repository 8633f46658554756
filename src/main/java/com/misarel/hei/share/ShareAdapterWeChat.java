/*
 * Shares text or an image to WeChat chats or Moments. shareTo checks that WeChat is installed and
 * chooses the scene from the ShareType. With no image path it builds a text message; otherwise it
 * builds an image message with a thumbnail made by getBitmapFromFile and bmpToByteArray. When the
 * WeChat build meets a support threshold and Android is N or later, the image path is replaced by
 * a FileProvider content URI granted to WeChat. Early failures go straight to the static callback;
 * otherwise goShare is set and the request is sent, and shareTo itself reports no success.
 */
package com.misarel.hei.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.constants.ShareType;
import com.misarel.hei.adapter.entity.ShareInfo;
import com.misarel.hei.adapter.function.ShareAdapterBase;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareAdapterWeChat extends ShareAdapterBase {
	
	private static final String TAG = "[ShareAdapterWeChat] ";
	
	public static boolean goShare;
	public static HeSDKResultCallback callback; 
	
	@Override
	public void shareTo(Activity act, ShareInfo shareInfo, HeSDKResultCallback callback) {
		// Stored statically so it stays reachable after shareTo returns; the early failures below
		// also report through it directly.
		ShareAdapterWeChat.callback = callback;

		//通过WXAPIFactory工厂, 获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(act, SdkConfigWeChat.APP_ID);
		//判断是否已安装微信
		if (!api.isWXAppInstalled()) {
			ShareAdapterWeChat.callback.onResult(ResultCode.Failed, "未安装微信");
			return;
		}
		
		String path = shareInfo.getImgPath();
		String title = shareInfo.getShareTitle();
		String description = shareInfo.getShareText();
		ShareType shareType = shareInfo.getShareType();
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A ShareType other than these two WeChat values leaves req.scene unset.
		if (shareType == ShareType.WeChatMoments) {
			//分享到朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			HeLog.d(TAG + "分享到微信朋友圈");
		} else if (shareType == ShareType.WeChatFriends) {
			//分享到好友会话
			req.scene = SendMessageToWX.Req.WXSceneSession;
			HeLog.d(TAG + "分享给微信好友");
		}
		
		WXMediaMessage msg = null;

        if (TextUtils.isEmpty(path)) { // 分享文本
			WXTextObject textObj = new WXTextObject();
            // The share title becomes the message text and the share text becomes its description.
            textObj.text = title;
            msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = description;
            // 构造一个Req
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
            req.message = msg;
        } else { // 分享图片
       	 
	        //初始化一个WXImageObject对象
			String pathToShare = path;
			WXImageObject imageObject = null;
			 
			//判断微信版本是否支持使用Content Uri文件格式分享图片功能
			boolean supportFileProvider = api.getWXAppSupportAPI() >= 654314752;
			
			if (supportFileProvider && checkAndroidNotBelowN()) { //当你分享的文件在7.0以下手机上不受影响，7.0以上的手机需要使用FileProvider生成Content Uri格式来进行共享
				pathToShare = getFileUri(act, new File(path));
			} else { //不支持fileprovider时，分享的文件还使用旧的文件路径
				pathToShare = path;
			}
			
			imageObject = new WXImageObject();
			imageObject.setImagePath(pathToShare);
			 
	        //初始化WXMediaMessage对象
	        msg = new WXMediaMessage();
	        msg.mediaObject = imageObject;
	 
	        //设置缩略图
	        Bitmap thumb = getBitmapFromFile(path, 100, 100);
	        if (thumb == null) {
	            ShareAdapterWeChat.callback.onResult(ResultCode.Failed, "图片无法读取");
	            return;
	        }
	        // bmpToByteArray is asked to recycle the bitmap after compressing it.
	        msg.thumbData = bmpToByteArray(thumb, true);
			
			 //recycle bitmap
	        thumb.recycle();
	        
			
			//将req的transaction设置为image+时间戳
			req.transaction = buildTransaction("img");
			//将msg赋值给完善的req
			req.message = msg;
			
		}
		
		// goShare is set only when a request is actually sent, so the early returns leave it
		// unchanged.
		goShare = true;
		api.sendReq(req);
	}
	
	/**
	 * Makes a transaction id from the type plus the current millisecond count, so "img" and 12345
	 * give "img12345"; a null type gives just the number.
	 */
	public String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
    }
	
	/**
	 * bitmap 转字节
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle){
		//创建ByteArrayOutputStream
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		//将bitmap对象通过对应的压缩格式压缩进output中
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		//是否需要recycle Bitmap
		if(needRecycle){
			bmp.recycle();
		}
		
		// compress has already written a full-quality PNG into the stream, and closing a
		// ByteArrayOutputStream has no effect, so any error there is only printed.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	 /**
     * 从文件中获取一个适当压缩的bitmap
     *
     * @param path      需要获取Bitmap的文件路径
     * @param maxWidth  需要Bitmap的最大宽度
     * @param maxHeight 需要Bitmap的最大高度
     * @return bitmap
     */
    public static Bitmap getBitmapFromFile(String path, int maxWidth, int maxHeight) {
        // An empty or null path throws instead of returning null, while a file that cannot be
        // decoded makes the second decodeFile return null.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("参数为空，请检查你选择的路径:" + path );
        }
         
		final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size into options; the second decodes the pixels
        // at the sample size computed from that size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
         
        options.inSampleSize = calculateSampleSize(maxWidth, maxHeight, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
     
    /**
     * 根据预设的宽度和高度, 计算出合适的压缩比
     *
     * @param reqWidth  预设宽度
     * @param reqHeight 预设高度
     * @param options   来自文件
     * @return 图像的压缩比
     */
    private static int calculateSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
    	// Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // For example, an image 800 high and 1000 wide with both limits at 100 gives heightRatio 8
        // and widthRatio 10, so 10 is returned. An image under 100 pixels gives 0, which
        // BitmapFactory treats as no subsampling.
        final int heightRatio = height / reqWidth;
        final int widthRatio = width / reqHeight;
 
        return widthRatio > heightRatio ? widthRatio : heightRatio;
    }
	
    public boolean checkAndroidNotBelowN() {
        // True on API level 24 (Android 7.0) and above.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }
    
    /**
     * android N 以上获取uri
     */
    public String getFileUri(Context context, File file) {
        // A null or missing file yields null instead of a URI.
        if (file == null || !file.exists()) {
            return null;
        }
 
        // The authority is the app package name plus ".fileprovider", so it has to match a
        // provider declared with that authority.
        Uri uri = FileProvider.getUriForFile(context, SysUtils.getPackageName(context) + ".fileprovider", file);
        // Grants WeChat's package read access to the URI so that WeChat can open the image.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        HeLog.d(TAG + "path : " + uri.toString());
 
        return uri.toString();
    }
	
	
	
}
