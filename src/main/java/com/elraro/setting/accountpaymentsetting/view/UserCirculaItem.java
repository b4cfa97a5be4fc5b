/*
 * Shows a user avatar image clipped to a rounded rectangle of the size given at construction, or a
 * local drawable clipped to a rounded rectangle or circle. setItemValue starts a DownIamgThread
 * with a default icon; its getDownBitmap callback forwards each non-null bitmap through a Handler,
 * so clipping and setImageBitmap happen on the Handler's thread rather than in the callback.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.elraro.setting.R;

public class UserCirculaItem extends ImageView implements
		DownIamgThread.OnDownImagListener {
	private Context mContext;
	/**
	 * Output size of every rounded-corner bitmap made by getRoundCornerImage.
	 */
	private int w,h;
	
	@SuppressWarnings("deprecation")
	public UserCirculaItem(Context context,int with,int high) {
		super(context);
		w = with;
		h = high;
		mContext = context;
	}

	public void setItemValue(String url){
		int defultID = R.drawable.tc4_user_manager_user_defult_icon;
		DownIamgThread thread = new DownIamgThread(mContext, url, defultID);
		thread.setOnDownImagListener(this);
		thread.start();
	}
	
	@Deprecated
	public void setItemValue(String url, boolean isAdd, String sex) {
		int defultID = R.drawable.tc4_user_manager_user_defult_icon;
		if(sex.equals("1")){
			defultID = R.drawable.tc4_user_manager_user_defult_icon;
		}else if(sex.equals("2")){
			defultID = R.drawable.tc4_user_manager_user_defult_icon;
		}else{
			defultID = R.drawable.tc4_user_manager_user_defult_icon;
		}
		DownIamgThread thread = new DownIamgThread(mContext, url, defultID);
		thread.setOnDownImagListener(this);
		thread.start();
	}
	
	public void setContentValue(int img_id){
		// The cast requires the resource to be a bitmap drawable; other drawable types would throw
		// ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(img_id);
		Bitmap bitmap = bd.getBitmap();
		setImageBitmap(getRoundCornerImage(bitmap,100));
	}

	public void setContentValue(int img_id, int width) {
		BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(img_id);
		Bitmap bitmap = bd.getBitmap();
		setImageBitmap(creatCircleImag(bitmap,width));
	}
	
	@Override
	public void getDownBitmap(Bitmap bitmap) {
		if(bitmap!=null){
			Message msg = handler.obtainMessage();
			msg.obj = bitmap;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 用Handler来更新UI
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = (Bitmap)msg.obj;
			setImageBitmap(getRoundCornerImage(bitmap,100));
		};
	};
	
	
	/**
	 * @param roundPixels 圆角的弧度  弧形的幅度
	 */
	public Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {  
		// The source bitmap is stretched to w by h, then kept only where the rounded rectangle was
		// drawn (SRC_IN). With a radius of 100 on a square smaller than 200, the shape becomes a
		// circle.
		Bitmap roundConcerImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);  
		Canvas canvas = new Canvas(roundConcerImage);  
		Paint paint = new Paint();  
		Rect rect = new Rect(0, 0, w, h);  
		RectF rectF = new RectF(rect);  
		// 抗锯齿  
		paint.setAntiAlias(true);  
		// 先将要画的圆角矩形画到画布上  
		canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);  
		// 取交集，只保留圆角矩形内的图片部分  
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		canvas.drawBitmap(bitmap, null, rect, paint);  
		return roundConcerImage;  
	}
	
	/**
	 * Draws the image unscaled at (0,0), so only its top-left min-by-min part is kept inside a
	 * circle of diameter min.
	 */
	private Bitmap creatCircleImag(Bitmap img,int min){
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target_bm = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target_bm);
		canvas.drawCircle(min/2, min/2, min/2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(img, 0, 0, paint);
		return target_bm;
	}
	
}
