/*
 * Shows a paged grid of address tiles for the remote-control screen, three per row and six per
 * page, followed by an add-address tile whenever a page has room, with a page indicator at the
 * bottom. The constructor derives pageCount, draws page 0 and builds the indicator. Paging is
 * driven by left/right callbacks from the tiles and by the add tile's own key listener; each page
 * change clears rootLayout, rebuilds the tiles with ids starting at 1, and posts a focus move to
 * the first tile. Enter on a tile or on the add tile is reported to OnManagerItemClick.
 */
package com.elraro.setting.accountaddress;

import com.elraro.setting.ui.component.MarqueeTextView;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.user.api.address.SkyAddressData;
import com.elraro.user.api.address.SkyAddressList;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表管理类，实现为网格列表的管理，每行3个。
 * 使用RelativeLayout做分布
 *
 */
public class AddressManagerLayout extends FrameLayout implements
        AddressItemView.OnAdressItemViewKey {  
    
    private Context context;

    private final int LINE_LIMIT = 3;// 每行3个
    private final int PAGE_LIMIT = 6;// 每页2行 
    /**
     * Tile size in scaled units, shared by address tiles, the add tile and its gray mask.
     */
    private final int ITEM_W = SettingConfig.getResolutionValue (500);
    private final int ITEM_H = SettingConfig.getResolutionValue (288);
    /**
     * Extra margin on each side of a tile when obtainFocus sizes the focus frame, so the frame
     * width is the tile width plus twice this.
     */
    private final int sharderWidth = SettingConfig.getResolutionValue (55);
    private final int sharderHeigth = SettingConfig.getResolutionValue (57);
    
    private RelativeLayout rootLayout;// 根view
    private FrameLayout newLayout;
    private AddressBottomView bottomView;

    /**
     * View id of the add tile; its value modulo LINE_LIMIT decides whether DPAD_LEFT on it goes
     * back a page.
     */
    private int addViewId;
    /**
     * Tiles placed on the current page so far; because ids start at 1 and rise by one, it also
     * equals the id of the last placed tile, which getLayoutParamsById anchors the next tile to.
     */
    private int itemCount;

    private ImageView unfocusMaskImg;

    /**
     * Set after a page holds a full PAGE_LIMIT addresses, so the following page is still drawn
     * with no addresses, holding only the add tile.
     */
    private boolean lastPageFull;

    private SkyAddressList curList;

    private int pageCount;
    /**
     * 0-based, kept within 0..pageCount-1 by prePage and nextPage.
     */
    private int curPageIndex;

	private OnManagerItemClick listener;

    public AddressManagerLayout (Context context, SkyAddressList list) {
        super(context);
        this.context = context;
        curList = list;
        itemCount = 0;
        curPageIndex = 0;
        // The add tile counts as one more item: 5 addresses give 6 items and 1 page, 6 give 7
        // items and 2 pages, the second showing only the add tile.
        if (curList == null || curList.count == 0) {
            pageCount = 1;
        }else{
            int curCount = curList.count + 1;
            pageCount = curCount / PAGE_LIMIT;
            if (curCount % PAGE_LIMIT != 0) {
                pageCount++;
            }
        }
        // rootLayout holds the tiles that obtainFocus looks up; pageCount must be set before the
        // bottom bar is built from it.
        rootLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams rootLayout_p = new FrameLayout.LayoutParams (
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayout_p);
        addView(rootLayout); // 添加根view
        updateView(0);
        initBottomView();
    }
    
    public void setListener (OnManagerItemClick listener) {
        this.listener = listener;
    }

    /**
     * Sizes the indicator from pageCount and places it 950 scaled units below the top of this
     * layout.
     */
    public void initBottomView() { // 初始化底部导航
        Debugger.i("bottomView(), setPageCount = " + pageCount);
        bottomView = new AddressBottomView (context, pageCount);
        FrameLayout.LayoutParams bottomView_p = 
                new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, 
                        LayoutParams.WRAP_CONTENT);
        bottomView_p.setMargins(0, SettingConfig.getResolutionValue (950), 0, 0);
        bottomView.setLayoutParams(bottomView_p);
        addView(bottomView);
    }
    
    /**
     * Layout params are taken before itemCount is bumped, so the add tile fills the slot the next
     * address would use; its gray mask is handed to AddressItemView's focus listener.
     */
    private void initAddView() { // 新建地址view
        newLayout = new FrameLayout(context);
        newLayout.setLayoutParams(getLayoutParamsById());
        newLayout.setBackgroundResource(R.drawable.user_address_new_bg);
        newLayout.setFocusable(true);
        addViewId = ++itemCount;
        newLayout.setId(addViewId);
        rootLayout.addView(newLayout);
        unfocusMaskImg = new ImageView(context);
        unfocusMaskImg.setBackgroundResource(R.drawable.user_address_gray_mark);
        unfocusMaskImg.setLayoutParams(new LinearLayout.LayoutParams(ITEM_W, ITEM_H));
        newLayout.addView(unfocusMaskImg);
        newLayout.setOnKeyListener(newItemOnKeyListener);
        newLayout.setOnFocusChangeListener(new AddressItemView.OnItemFocusChangeListener(unfocusMaskImg));
     // 内容部分
        FrameLayout.LayoutParams newLinearLayout_p = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        newLinearLayout_p.gravity = Gravity.CENTER;

        newLinearLayout_p.leftMargin = SettingConfig.getResolutionValue (10);
        newLinearLayout_p.rightMargin = SettingConfig.getResolutionValue (10);
        LinearLayout newLinearLayout = new LinearLayout(context);
        newLinearLayout.setLayoutParams(newLinearLayout_p);
        newLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        newLinearLayout.setGravity(Gravity.CENTER);
        newLayout.addView(newLinearLayout);
        
        ImageView newImgView = new ImageView(context);
        newImgView.setBackgroundResource(R.drawable.user_address_new);
        newLinearLayout.addView(newImgView);

        MarqueeTextView newText = new MarqueeTextView(
                context);
        CharSequence newString = context.getText(R.string.address_add);
        newText.setText("  " + newString);
        newText.setTextSize(SettingConfig.getDpiValue (46));
        newText.setTextColor(context.getResources().getColor(R.color.setting_text_white_50));
        newText.setSelected(true);
        newLinearLayout.addView(newText);

    }

    /**
     * Returns up to PAGE_LIMIT addresses starting at pageIndex*PAGE_LIMIT; with 8 addresses, page
     * 1 yields items 6 and 7. No data, or a page past the data, yields an empty list. A non-empty
     * result is a List.subList view backed by curList.list.
     */
    private List<SkyAddressData> getSubList(int pageIndex) { // 根据页数获取sublist，得到当页数据
        Debugger.d(AccountPaymentSetting.TAG, "getSubList, --index = " + pageIndex);
        List<SkyAddressData> subList = new ArrayList<SkyAddressData>();

        if (curList == null || curList.count == 0) {
            Debugger.e(AccountPaymentSetting.TAG, "getSubList, list is null");
        } else {
            int size = curList.count;
            int start = pageIndex * PAGE_LIMIT;
            if (start < size) {
                int end = start + PAGE_LIMIT;
                if (size <= end) {
                    end = size;
                }
                subList = curList.list.subList(start, end);
            }
        }
        Debugger.e(AccountPaymentSetting.TAG, "getSubList, size = " + subList.size());
        return subList;
    }

    /**
     * With no addresses and the previous page not full, only page 0 gets the add tile, and nothing
     * is cleared; otherwise the page is cleared, refilled, and given the add tile when fewer than
     * PAGE_LIMIT addresses fit, which also covers the empty page after a full one.
     */
    private void updateView(int index) { // 更新sublist
        List<SkyAddressData> tmpList = getSubList(index);
        if (tmpList == null || tmpList.isEmpty()) {
            if (!lastPageFull) {
                Debugger.d("updateView(), 无下一页数据");
                if (index == 0) {
                    attachAddView(); // 最后一页，添加新建地址view
                    obtainFocus(0);
                }
                return;
            }
        }
        // Reset before refilling so ids restart at 1 and the first tile anchors to the parent.
        itemCount = 0;
        rootLayout.removeAllViews();
        int curSize = updateCurPage(tmpList);
        if (curSize < PAGE_LIMIT) {
            attachAddView(); // 最后一页，添加新建地址view
        } else {
            lastPageFull = true;
        }
        // Child 0 is the first tile of the page, an address or the add tile.
        obtainFocus(0);
    }

    /**
     * Once the add tile is shown the page is not full, so an empty page after it is not drawn.
     */
    private void attachAddView() {
        initAddView();
        lastPageFull = false;
    }

    private int updateCurPage(List<SkyAddressData> list) { // 添加当页item，返回数量
        for (int i = 0; i < list.size(); i++) {
            addItem(list.get(i));
        }
        return list.size();
    }

    private void addItem(SkyAddressData data) { // 添加item
        if (data == null) {
            Debugger.e(AccountPaymentSetting.TAG, "addChind, data is null");
            return;
        }
        AddressItemView itemView = new AddressItemView(context, data);
        itemView.setListener(this);
        // Ids run 1..itemCount in add order; layout rules for later tiles refer to earlier ones by
        // these ids.
        itemView.setId(itemCount+1);
        Debugger.d("addChild : data : " + data.addressName);
        rootLayout.addView(itemView, getLayoutParamsById());
        itemCount++;
    }
    
    /**
     *  设置位置关系, 每行3个，每页6个地址item
     */
    private RelativeLayout.LayoutParams getLayoutParamsById() {
        final RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
                ITEM_W, ITEM_H);

        // 设置每个item之间的位置关系
        if (itemCount % LINE_LIMIT == 0) { // 是否为行首
            itemLayoutParams.leftMargin = SettingConfig.getResolutionValue (148);
            if (itemCount == 0) { // 首个item
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else { // 换行
                itemLayoutParams.addRule(RelativeLayout.BELOW, itemCount);
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else { // 换列，位于itemCount之后
            itemLayoutParams.addRule(RelativeLayout.RIGHT_OF, itemCount);
            itemLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, itemCount);
            itemLayoutParams.leftMargin = SettingConfig.getResolutionValue (50);
        }
        // Only slots 0..2 get the large top margin that pushes the grid down; the second row is
        // spaced 50 units below the first.
        if (itemCount / LINE_LIMIT == 0) { // 是否在第一行
            itemLayoutParams.topMargin = SettingConfig.getResolutionValue (274);
        } else {
            itemLayoutParams.topMargin = SettingConfig.getResolutionValue (50);
        }

        return itemLayoutParams;
    }

    /**
     * 设置焦点
     * @param index
     */
    private void obtainFocus(final int index) {
        // Posted so it runs after layout, when getLocationInWindow and getWidth give real values;
        // the shared focus frame is placed at the child's window position, grown by the shadow
        // margins on every side.
        this.post(new Runnable() {
            public void run() {
                View view = rootLayout.getChildAt(index);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                AccountAddressSetting.focusView.initStarPosition(
                		location[0] - sharderWidth, 
                		location[1] - sharderHeigth, 
                		view.getWidth() + sharderWidth * 2, 
                		view.getHeight() + sharderHeigth * 2);
                view.requestFocus();
            }
        });

    }
    
    
    /**
     * Enter or center on the add tile calls createAddress and consumes the key; unhandled keys
     * return false so default focus movement applies.
     */
    private View.OnKeyListener newItemOnKeyListener = new View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按键按下
                Debugger.d("setOnKeyListener(), KeyEvent = " + event);
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if(listener != null) {
                        listener.createAddress();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Ids 1 and 4 start a row (1 % 3 == 1, 4 % 3 == 1), with no tile to their
                    // left, so left pages back instead.
                    if (addViewId % LINE_LIMIT == 1) { // 添加地址为行首
                        prePage();
                        return true;
                    }
                    break;
                }
            }
            return false;
        }
    };
    
    private void prePage() {
        if (curPageIndex <= 0) {
            Debugger.e("AddressItemView, prePage(), a当前已是第一页");
            return;
        }
        // Decremented before the call, so updateView draws the new page; the indicator moves
        // afterwards.
        updateView(--curPageIndex);
        bottomView.prevPage();
    }

    private void nextPage() {
        // The bound uses pageCount, which counted the add tile, so the page holding only the add
        // tile can be reached.
        if (curPageIndex >= pageCount - 1) {
            Debugger.e("AddressItemView, nextPage(), z当前已是最后页");
            return;
        }
        updateView(++curPageIndex);
        bottomView.nextPage();
    }

    /**
     * Treats index as a 1-based slot on the current page and maps it to a list position: slot 2 on
     * page 1 gives 2 + 6 = 8, so list element 7 is passed to brosweAddress.
     */
    @Override
    public void onEnter(int index) {
        if(listener != null) {
            Debugger.d("onEnter(), curPageIndex = " + curPageIndex);
            if(curPageIndex > 0) {
                index = index + (curPageIndex * PAGE_LIMIT);
            }
            listener.brosweAddress(curList.list.get(index - 1));
        }
    }

    /**
     * Both directional callbacks ignore index and just page; bounds are checked in nextPage and
     * prePage.
     */
    @Override
    public void onRight(int index) { // 向右翻页
        nextPage();
    }

    @Override
    public void onLeft(int index) { // 向左翻页
        prePage();
    }
    
    public interface OnManagerItemClick{
        public void brosweAddress(SkyAddressData data);
        public void createAddress();
    }

}
