/*
 * Builds one selectable user tile for an account chooser: a round avatar inside a padded frame, an
 * optional marquee title below it, and, in the big layout, a small current-user badge in the
 * top-right corner. The constructor picks one of three layouts by content type. Callers then fill
 * the tile either from a drawable resource or from an image URL; a URL is fetched on a background
 * thread and handed back through the handler. Gaining focus schedules delayed handler messages
 * that move and show the shared focus frame and, when the tile owns a delete button, place and
 * reveal the shared delete view; losing focus cancels those messages.
 */
package com.elraro.setting.accountpaymentsetting.view;

import com.elraro.setting.ui.component.MarqueeTextView;
import static com.elraro.setting.activity.AccountPaymentSetting.getResolutionValue;
import static com.elraro.setting.activity.AccountPaymentSetting.getTextDpiValue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;

public class UserItemView extends FrameLayout implements DownIamgThread.OnDownImagListener
{
    /**
     * Told when this tile gains focus; it may stay null, and the focus listener checks it before
     * each call.
     */
    private OnUserItemFocusListener mListener;
    /**
     * The three content type keys are compared with equals in setContentView; any other string
     * leaves the tile with no content views at all.
     */
    public static String SMALL = "small";
    public static String BIG = "big";
    public static String ADD_USER = "add_user";
    /**title显示的文本*/
    private MarqueeTextView titleView;
    /** 圆形图片，LinearLayout使用，代表头像*/
    public UserCirculaItem imgView;
    /**当前用户选中的标志图片*/
    public UserCirculaItem currentUserFlagView;
    /**图片画布*/
    private LinearLayout imgContenLayout;
    
    /**
     * True for the add-user entry; focus handling then sets the add icon as background instead of
     * touching the shared delete view.
     */
    private boolean isAddType = false;
    
    /**
     * Set only through setDeleteLayoutVisible; it decides whether focusing this tile moves and
     * reveals the shared delete view or hides it.
     */
    public boolean isDeleteLayout = false;
    
    public boolean isCurrentUser = false;
    
    private LinearLayout.LayoutParams img_p;
    
    private LinearLayout.LayoutParams title_p;
    
    private LinearLayout.LayoutParams img_Content_p;
    /**控件在窗口中的位置，由handler获得焦点时更新*/
    private int[] location = new int[2];
    
    /**
     * Vertical, centred column holding the image frame and, except in the small layout, the title
     * under it.
     */
    private LinearLayout contentLayout;
    private Context mContext;

    /**
     * contentType must not be null, because setContentView calls equals on it.
     */
    public UserItemView(Context context, String contentType)
    {
        super(context);
        mContext = context;
        
        // Created before initView because setContentView adds the frame and title into this
        // column.
        contentLayout = new LinearLayout(mContext);

        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(android.view.Gravity.CENTER);
        addView(contentLayout);
        initView(contentType);
        
        // Installed last, since the listener touches imgContenLayout and titleView, which exist
        // only after initView.
        setOnFocusChangeListener(focusListenner);
    }
    
    public void setOnUserItemFocusListener(OnUserItemFocusListener listener) 
    {
        mListener = listener;
    }

    /**
     * Creates the three children, then lets setContentView size and attach them; the avatar is
     * always built at 314 units, and only the small layout shrinks it through its 103-unit params.
     */
    private void initView(String contentType)
    {
        imgContenLayout = new LinearLayout(mContext);
        imgContenLayout.setBackgroundColor(Color.TRANSPARENT);
        imgContenLayout.setGravity(android.view.Gravity.CENTER);
        // Five units on every side, so in the big layout the 314-unit image plus 2 × 5 padding
        // fills the 324-unit frame exactly.
        imgContenLayout.setPadding(getResolutionValue(5), getResolutionValue(5), getResolutionValue(5), getResolutionValue(5));

        /******************************imgView*********************************/
        imgView = new UserCirculaItem(mContext, getResolutionValue(314), getResolutionValue(314));
        
        /**************************currentUserFlagView***************************/
        currentUserFlagView = new UserCirculaItem(mContext, getResolutionValue(21), getResolutionValue(21));
        currentUserFlagView.setImageResource(R.drawable.tc4_user_already_log_flag);

        /*********************titleView*******************************/
        titleView = new MarqueeTextView(mContext);
        titleView.setGravity(android.view.Gravity.CENTER);
        titleView.setTextSize(getTextDpiValue(34));
        titleView.setTextColor(Color.WHITE);

        // Nothing is attached to the tile until this call.
        setContentView(contentType);
    }
    
    /**
     * 设置控件布局和样式<br>
     * 子view：<br>
     * imgContenLayout--imgView<br>
     * 注意：<br>
     * small类型时，无文字显示<br>
     * @param contentType
     */
    public void setContentView(String contentType)
    {
        // The badge is added to this FrameLayout itself, not to the column, so it overlays the
        // frame's top-right corner; it starts hidden until setCurrentFlagVisible shows it.
        if(contentType.equals(BIG))
        {
            img_p = new LinearLayout.LayoutParams(getResolutionValue(314), getResolutionValue(314));
            img_p.gravity = android.view.Gravity.CENTER;
            
            title_p = new LinearLayout.LayoutParams(getResolutionValue(250), LayoutParams.WRAP_CONTENT);
            title_p.gravity = android.view.Gravity.BOTTOM|Gravity.CENTER;
            title_p.topMargin = getResolutionValue(15);
            imgContenLayout.addView(imgView, img_p);
            img_Content_p = new LinearLayout.LayoutParams(getResolutionValue(324), getResolutionValue(324));
            img_Content_p.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER;

            LayoutParams flag_p = new FrameLayout.LayoutParams(getResolutionValue(21), getResolutionValue(21));
            flag_p.gravity = Gravity.TOP|Gravity.END;
            // With an identity scale the 21-unit badge sits 23 units below the top edge and 23
            // units in from the right edge.
            flag_p.setMargins(0, getResolutionValue(23), getResolutionValue(23), 0);
            currentUserFlagView.setVisibility(View.GONE);
            addView(currentUserFlagView, flag_p);
            contentLayout.addView(imgContenLayout, img_Content_p);
            contentLayout.addView(titleView, title_p);
           
            
        }
        else if(contentType.equals(SMALL))
        {
            img_p = new LinearLayout.LayoutParams(getResolutionValue(103), getResolutionValue(103));
            img_p.gravity = android.view.Gravity.CENTER;
            imgContenLayout.addView(imgView, img_p);
            img_Content_p = new LinearLayout.LayoutParams(getResolutionValue(120), getResolutionValue(120));
            img_Content_p.gravity = android.view.Gravity.CENTER;
            contentLayout.addView(imgContenLayout, img_Content_p);
        }
        else if(contentType.equals(ADD_USER))
        {
            img_p = new LinearLayout.LayoutParams(getResolutionValue(314), getResolutionValue(314));
            img_p.gravity = android.view.Gravity.CENTER;
            
            title_p = new LinearLayout.LayoutParams(getResolutionValue(180), LayoutParams.WRAP_CONTENT);
            title_p.gravity = Gravity.BOTTOM|Gravity.CENTER;
            imgContenLayout.addView(imgView, img_p);
            
            img_Content_p = new LinearLayout.LayoutParams(getResolutionValue(314), getResolutionValue(314));
            img_Content_p.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER;
            contentLayout.addView(imgContenLayout, img_Content_p);
            contentLayout.addView(titleView, title_p);
        }
    }
    
    /**
     * Takes a View visibility constant; the badge is only attached in the big layout.
     */
    public void setCurrentFlagVisible(int visible)
    {
        currentUserFlagView.setVisibility(visible);
    }
    
    /**
     * Only records whether this tile owns a delete button; GONE and INVISIBLE both count as none,
     * and any other value leaves the flag as it was.
     */
    public void setDeleteLayoutVisible(int visible)
    {
        switch (visible)
        {
        case View.GONE:
        case View.INVISIBLE:
            isDeleteLayout = false;
            break;
        case View.VISIBLE:
            isDeleteLayout = true;
            break;
            default:
        }
    }
    
    /**
     * 使用本地资源设置图片和标题
     */
    public void setContentValue(int resId, String title, boolean isAddType)
    {
        // Stored first because later focus and unfocus handling reads it.
        this.isAddType = isAddType;

        if (isAddType == true)
        {
            if(imgView != null)
            {
                imgView.setBackgroundResource(resId);
            }
        }
        else
        {
            if(imgView != null)
            {
                // Non-add tiles get the image drawn by the round item at 314 units; the add tile
                // uses the resource as background instead.
                imgView.setContentValue(resId, 314);
            }
        }

        if(titleView != null)
        {
            titleView.setText(title);
        }

    }

    /**
     * 根据图片地址设置头像和标题，地址为空时使用默认头像
     */
    public void setItemValue(String resUrl, String title, boolean isAddType)
    {
        // An empty or null URL decodes and rounds the default avatar right away; otherwise a
        // download thread is started with the default as fallback, and its result arrives later in
        // getDownBitmap.
        this.isAddType = isAddType;

        if (imgView != null)
        {
            if (TextUtils.isEmpty(resUrl))
            {
                Bitmap bitm = BitmapFactory.decodeResource(mContext.getResources(),  R.drawable.user_defult_icon);
                imgView.setImageBitmap(imgView.getRoundCornerImage(bitm, 314));
            }
            else
            {
                DownIamgThread getImg = new DownIamgThread(mContext, resUrl, R.drawable.user_defult_icon);
                getImg.setOnDownImagListener(this);
                getImg.start();
            }
        }
        if (titleView != null)
        {
            titleView.setText(title);
        }

    }
    
    /**
     * Unlike the three-argument form, this always starts a download, even for an empty URL, and
     * never reads sex.
     */
    @Deprecated
    public void setItemValue(String resUrl, String title, boolean isAddType, String sex, boolean isCurrentUser)
    {
        this.isAddType = isAddType;
        this.isCurrentUser = isCurrentUser;
        int defultID = R.drawable.user_defult_icon;
        if (imgView != null)
        {
            DownIamgThread getImg = new DownIamgThread(mContext, resUrl, defultID);
            getImg.setOnDownImagListener(this);
            getImg.start();
        }
        
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }
    
    /**
     * Shared focus handling; the view argument is always this tile, since the listener is only
     * installed in the constructor.
     */
    OnFocusChangeListener focusListenner = new OnFocusChangeListener(){

        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            // The padding is reset on every focus change, whether gaining or losing.
            imgContenLayout.setPadding(getResolutionValue(5), getResolutionValue(5), getResolutionValue(5), getResolutionValue(5));
            titleView.setSelected(hasFocus);
            if(hasFocus)
            {
            	// Posted so timing starts once the current pass has run: message 1 at 150 ms
            	// measures the tile and moves the frame, and message 2 at 200 ms makes the frame
            	// visible, so the frame shows only after it has been moved.
            	view.post(new Runnable() {
					
					@Override
					public void run()
					{
						handler.sendEmptyMessageDelayed(1, 150);
						handler.sendEmptyMessageDelayed(2, 200);
					}
				});
            	 
            	if (mListener != null) 
            	{
            		mListener.onUserItemFocusEvent((UserItemView)view);
            	}

            }
            else
            {
                // The frame and delete-button messages of this item's focus are dropped, so they
                // cannot move them back here once another view has focus.
                handler.removeMessages(1);
                handler.removeMessages(2);
                // Message 3 is dropped too, so a pending delete-button reveal from onFocused never
                // fires after focus has left.
                handler.removeMessages(3);
                unFocused();
            }
        }
    };

    /**
     * 获得焦点后的处理：<br>
     * 1.添加类型时设置添加图标<br>
     * 2.具备删除按钮时定位并显示删除按钮，否则隐藏删除按钮<br>
     */
    public void onFocused() {
            // Runs from message 1, after location has been filled with the tile's window position.
            if(isAddType)
            {
                imgView.setBackgroundResource(R.drawable.user_new_icon);
            }
            else
            {
                
                if(isDeleteLayout)
                {//具备删除按钮 
                    // If getResolutionValue returned its argument, a tile at (100, 200) and 324
                    // wide gives leftMargin 100 − 47 − 25 + 5 = 33, viewWidth 374, so the button
                    // goes to x 407, and topMargin 200 − 47 − 55 + 15 = 113.
                    int leftMargin = location[0] - getResolutionValue(47) - getResolutionValue(25) + getResolutionValue(5);
                    int viewWidth = getWidth() + getResolutionValue(50);
                    int topMargin = location[1] - getResolutionValue(47) - getResolutionValue(55) + getResolutionValue(15);
                    // The shared delete view must sit in a FrameLayout parent, since its params
                    // are cast to FrameLayout.LayoutParams.
                    LayoutParams delete_p = (LayoutParams)UserChooseLayout.deletView.getLayoutParams(); 
                    delete_p.leftMargin = leftMargin + viewWidth;
                    delete_p.topMargin = topMargin;
                    UserChooseLayout.deletView.changeFocusPos(leftMargin + viewWidth, topMargin,delete_p.width,delete_p.height);
                    // The button is revealed 150 ms later through message 3, which is cancelled if
                    // focus leaves first.
                    handler.sendEmptyMessageDelayed(3, 150);
                }
                else
                {//不具备删除按钮
                    UserChooseLayout.deletView.setVisibility(GONE);
                }
            }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the tile; what 0 means a downloaded bitmap, 1 measure and move the frame, 2 show the
     * frame, 3 show the delete view.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                Bitmap downBitmap = (Bitmap)msg.obj;
                imgView.setImageBitmap(imgView.getRoundCornerImage(downBitmap, 314));
                break;
            case 1:
                
                // Window coordinates are kept in the field so onFocused can place the delete
                // button from the same position.
                getLocationInWindow(location);
    				// The frame reaches 60 units left and 80 up, with 120 added to the width and
    				// 160 to the height, so it overhangs the tile by 60 on each side and 80 above
    				// and below; a 334-wide tile gives a 454-wide frame.
    				int leftMargin = location[0] - getResolutionValue(60);
    				int topMargin = location[1] - getResolutionValue(80);
    				int viewWidth = getWidth() + getResolutionValue(120);
    				int viewHeight = getHeight() + getResolutionValue(160);
    				AccountPaymentSetting.myFocusView.changeFocusPos(leftMargin, topMargin, viewWidth, viewHeight);
    				onFocused();
                break;
            case 2:
            	// Shown once and then left visible, so later focus moves only change its position.
            	if(AccountPaymentSetting.myFocusView.getVisibility() != View.VISIBLE)
            	{
            		AccountPaymentSetting.myFocusView.setVisibility(View.VISIBLE);
            	}
                break;
            case 3:
            	UserChooseLayout.deletView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        };
    };
    
    /*
     * 失去焦点时的处理
     */
    public void unFocused()
    {
        // A tile with a delete button leaves the shared delete view visible where onFocused placed
        // it; only tiles without one hide it.
        if(isAddType)
        {
            imgView.setBackgroundResource(R.drawable.user_new_icon);
        }
        else
        {
            if(!isDeleteLayout)
            {//不具备删除按钮才应该让deletView隐藏起来
                UserChooseLayout.deletView.setVisibility(GONE);
            }
        }
    };

    /**
     * 下载图片回调 
     */
    @Override
    public void getDownBitmap(Bitmap downBitmap)
    {
        // A null bitmap is dropped, so the default or earlier avatar stays; a real one is sent as
        // message 0 so the image is set on the handler's thread and not on the download thread.
        if(null != downBitmap)
        {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = downBitmap;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Implemented by the chooser that owns the tiles; it is called on each gain of focus, before
     * the delayed frame messages run.
     */
    public interface OnUserItemFocusListener
    {
    	/**
    	 * 当用户获取到焦点的回调监听器
    	 * @param userItemView
    	 */
    	public void onUserItemFocusEvent(UserItemView userItemView);
    }
}
