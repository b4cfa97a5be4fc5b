/*
 * Runs a settings menu built from a tree of setting XML nodes, one page per container node, shown
 * in a ViewFlipper. getRootNode loads the tree from an in-memory cache, then from a serialized
 * copy in the private "cache_xml" directory, and finally by parsing the XML. It may then narrow
 * the tree to the child named by the "nodeName" intent extra. nodeStack holds the path of open
 * pages, and its top is the page every refresh, focus and key method works on. Item values are
 * read on a single-thread executor and handed to the main thread through mHandler. Writes go
 * through a second single-thread executor, are optionally throttled by canSetData, and are
 * followed by refreshes of associated and grayed rows.
 */
package com.elraro.setting.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.framework.player.api.external.SkyPlayerApi;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.CachedSettingItemXmlNode;
import com.elraro.setting.data.OtherDataManager;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.data.node.SettingItemData;
import com.elraro.setting.data.node.SettingItemType;
import com.elraro.setting.data.xml.SettingItemXmlNode;
import com.elraro.setting.data.xml.SettingItemXmlParser;
import com.elraro.setting.ui.component.SettingToastView;
import com.elraro.setting.ui.settingitem.SettingItemLayout;
import com.elraro.setting.ui.settingitem.SettingItemLayoutContentBaseFocus;
import com.elraro.setting.ui.settingitem.SettingItemLayoutContentFactory;
import com.elraro.setting.utils.AppUtils;
import com.elraro.setting.utils.AssociationUtils;
import com.elraro.setting.utils.DataUtils;
import com.elraro.setting.utils.GrayUtils;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.define.SkyConfigDefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply xmlName() and rootNodeName(). The page layouts call back into this class for
 * clicks, back, focus moves, up/down keys and value changes.
 */
public abstract class ItemSettingBaseActivity extends BaseActivity implements
        SettingItemLayoutContentBaseFocus.SettingItemLayoutListener {

    /**
     * Holds one child per page visited so far. Pages are added once and reused when the user
     * returns to them.
     */
    protected ViewFlipper viewFlipper;
    /**
     * The node treated as the top page. onSettingItemBack finishes the activity when the stack top
     * is this node, so narrowing it via the "nodeName" extra also moves the exit point.
     */
    protected SettingItemXmlNode rootNode;
    /**
     * The top is the page on screen. A container click pushes its node and Back pops one, and all
     * page lookups key nodeContentLayoutMap by peek().
     */
    protected Stack<SettingItemXmlNode> nodeStack;
    /**
     * Set true just before a page transition starts and reset when the incoming animation ends.
     * While it is set, clicks and page changes are ignored.
     */
    private AtomicBoolean executeAnim = new AtomicBoolean(false);
    /**
     * Caches the built page view per node. It is a synchronized map because the read and write
     * worker threads look pages up as well as the main thread.
     */
    private Map<SettingItemXmlNode, View> nodeContentLayoutMap;
    /**
     * Created lazily in setConfigData. Being single-threaded, it runs writes one at a time in the
     * order they were submitted.
     */
    ExecutorService setDataThreadPool;
    SetDataRunnable setDataRunnable;
    /**
     * Replaced on every updateLayoutContent call, so at most one full reload is meant to be
     * active.
     */
    ExecutorService updateLayoutContentThreadPool;
    /**
     * Reloads every row of the top page off the main thread; see updateAllItemLayoutContent.
     */
    Runnable updateLayoutContentRunnable = new Runnable() {

        @Override
        public void run() {
            updateAllItemLayoutContent();
        }

    };
    /**
     * Only appears in a warning logged when no serialized tree exists.
     */
    public abstract String rootNodeName();

    /**
     * Serves as the key in the in-memory cache, the file name under cache_xml, and the XML name
     * looked up in the config path and in assets.
     */
    public abstract String xmlName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debugger.d("onCreate()##");
        // The flipper is created in code and fills the window; page views are added to it as they
        // are first shown.
        viewFlipper = new ViewFlipper(this);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(viewFlipper);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        nodeStack = new Stack<SettingItemXmlNode>();
        // Synchronized because updateAllItemLayoutContent and SetDataRunnable read it from worker
        // threads.
        nodeContentLayoutMap = Collections.synchronizedMap(new HashMap<SettingItemXmlNode, View>());
        // Must run before the push below, since it assigns rootNode.
        getRootNode();
        nodeStack.push(rootNode);
        // The first page is switched to without animation. Values are not loaded here because
        // onResume, which follows onCreate, starts the load.
        showNodeContentLayout(true, false, rootNode, false);
    }
    
    @Override
    public void onCmdConnectorInit() {
       super.onCmdConnectorInit();
       ResourceUtils.initSettingConfigPath(this);
    }

    /**
     * Shows the page of the node on top of nodeStack, building and caching it on first use.
     * isFirstTime switches with no animation. Otherwise isBack chooses the slide direction and
     * focus is restored 200 ms later through MSG_UPDATE_ITEM_FOCUS. loadDataDirectly then starts a
     * fresh value reload for the new top page.
     */
    private void showNodeContentLayout(boolean isFirstTime, boolean isBack,
            SettingItemXmlNode focusedNode, boolean loadDataDirectly) {
        // Callers change nodeStack before calling here, so onSettingItemClick and
        // onSettingItemBack check executeAnim themselves first to keep the stack and the shown
        // page in step.
        if (executeAnim.get()) {
            Debugger.d("Animation is executing, donot responese it 2.");
            return;
        }
        if (!nodeStack.isEmpty()) {
            Debugger.e("showNodeContentLayout : " + nodeStack.peek());
            View itemLayout = nodeContentLayoutMap.get(nodeStack.peek());
            if (itemLayout == null) {
                Debugger.d("new ItemSettingBaseLayout from : "
                        + nodeStack.peek());
                // Only the exact string "true" gives a transparent page. A null or any other value
                // gives a full page.
                if (nodeStack.peek().transparent != null
                        && nodeStack.peek().transparent.equals("true")) {
                    itemLayout = new ItemSettingTransparentBaseLayout(this,
                            ResourceUtils.getText(this, nodeStack.peek().name));
                } else {
                    itemLayout = new ItemSettingBaseLayout(this,
                            ResourceUtils.getText(this, nodeStack.peek().name),
                            false);
                }
                // Transparent pages build their rows with isShort true and full pages with false.
                // Either way, this activity becomes the listener before the rows are filled in.
                if (itemLayout instanceof ItemSettingTransparentBaseLayout) {
                    ((ItemSettingTransparentBaseLayout) itemLayout)
                            .setSettingItemLayoutListener(this);
                    ((ItemSettingTransparentBaseLayout) itemLayout)
                            .updateItemLayout(getSettingItemLayout(
                                    nodeStack.peek(), true));
                } else if (itemLayout instanceof ItemSettingBaseLayout) {
                    ((ItemSettingBaseLayout) itemLayout)
                            .setSettingItemLayoutListener(this);
                    ((ItemSettingBaseLayout) itemLayout)
                            .updateItemLayout(getSettingItemLayout(
                                    nodeStack.peek(), false));
                }
                // Caching means going back to a page reuses the same view with its rows and
                // remembered focus.
                nodeContentLayoutMap.put(nodeStack.peek(), itemLayout);
            }
            // Finds the page among the flipper's children by identity. When it is not there, it is
            // appended at the old child count; with 2 children, a new page becomes index 2.
            int i = viewFlipper.getChildCount(), position = -1;
            for (int index = 0; index < i; index++) {
                if (viewFlipper.getChildAt(index) == itemLayout) {
                    position = index;
                    break;
                }
            }
            if (position == -1) {
                viewFlipper.addView(itemLayout);
                position = i;
            }
            // The first display also sets the initial focus; only ItemSettingBaseLayout pages get
            // initFocus here.
            if (isFirstTime) {
                viewFlipper.setDisplayedChild(position);
                if (itemLayout instanceof ItemSettingBaseLayout) {
                    ((ItemSettingBaseLayout) itemLayout).initFocus();
                }
            } else {
                Animation inAnim = null, outAnim = null;
                // Going back slides the new page in from the left and the old one out to the
                // right. Going forward is the mirror image.
                if (isBack) {
                    inAnim = AnimationUtils.loadAnimation(this,
                            R.anim.activity_anim_slide_left_in);
                    outAnim = AnimationUtils.loadAnimation(this,
                            R.anim.activity_anim_slide_right_out);
                } else {
                    inAnim = AnimationUtils.loadAnimation(this,
                            R.anim.activity_anim_slide_right_in);
                    outAnim = AnimationUtils.loadAnimation(this,
                            R.anim.activity_anim_slide_left_out);
                }
                inAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only the incoming animation clears the flag, which lets clicks and
                        // navigation through again.
                        executeAnim.set(false);
                    }

                });
                // Set before setDisplayedChild so the flag is already up when the animations
                // start.
                executeAnim.set(true);
                viewFlipper.setInAnimation(inAnim);
                viewFlipper.setOutAnimation(outAnim);
                // Focus is hidden on the incoming page while it slides. The delayed
                // MSG_UPDATE_ITEM_FOCUS calls setFocusToRemember on whatever page is on top at
                // that time.
                if (viewFlipper.getChildAt(position) instanceof ItemSettingBaseLayout) {
                    ((ItemSettingBaseLayout) viewFlipper.getChildAt(position))
                            .hideFocus();
                }
                viewFlipper.setDisplayedChild(position);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_ITEM_FOCUS, 200);
            }
        } else {
            Debugger.e("nodeStack is null, cannot updateUI");
        }
        // Also runs when the transition branch above was skipped, and it always reads values for
        // the page now on top.
        if (loadDataDirectly) {
            updateLayoutContent();
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so values changed while the activity was in the background show
        // up.
        super.onResume();
        Debugger.d("onResume !!");
        updateLayoutContent();
    }

    @Override
    protected void onPause() {
        // Drops toasts still queued from worker threads and closes one that is showing.
        mHandler.removeMessages(MSG_SHOW_TOAST);
        if (toastView != null && toastView.isShowing()) {
            toastView.dismiss();
        }
        super.onPause();
    }

    /**
     * Cancels any earlier reload by removing its queued content messages and interrupting its
     * executor, then runs updateLayoutContentRunnable on a new single-thread executor. Messages
     * the old task posts after this point still pass through getPostedItemLayout, which drops rows
     * that no longer match.
     */
    private void updateLayoutContent() {
        if (updateLayoutContentThreadPool != null) {
            mHandler.removeMessages(MSG_UPDATE_ITEM_CONTENT_LAYOUT);
            mHandler.removeMessages(MSG_UPDATE_ITEM_CONTENT_LAYOUT_WITH_ANIM);
            updateLayoutContentThreadPool.shutdownNow();
            updateLayoutContentThreadPool = null;
        }
        updateLayoutContentThreadPool = Executors.newSingleThreadExecutor();
        updateLayoutContentThreadPool.execute(updateLayoutContentRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending message kind except MSG_SHOW_TOAST, which onPause already removed.
        mHandler.removeMessages(MSG_UPDATE_ITEM_CONTENT_LAYOUT);
        mHandler.removeMessages(MSG_UPDATE_ITEM_CONTENT_LAYOUT_WITH_ANIM);
        mHandler.removeMessages(MSG_SLOW_SET_DATA);
        mHandler.removeMessages(MSG_UPDATE_ITEM_FOCUS);
        mHandler.removeMessages(MSG_UPDATE_ITEM_GRAY);
        SettingItemLayoutContentFactory.clearCache();
        // shutdown() still lets already-queued writes finish, while the read executor below is
        // interrupted with shutdownNow().
        if (setDataThreadPool != null) {
            setDataThreadPool.shutdown();
            setDataThreadPool = null;
        }
        if (updateLayoutContentThreadPool != null) {
            updateLayoutContentThreadPool.shutdownNow();
            updateLayoutContentThreadPool = null;
        }
        // Clears the static instance field of TCSystemService before the base class tears down.
        TCSystemService.instance = null;
        super.onDestroy();
    }

    /**
     * Created on the first toast and reused afterwards.
     */
    SettingToastView toastView;

    /**
     * Callable from any thread. Off the main thread, the text goes in obj and the duration in arg1
     * of a MSG_SHOW_TOAST message, and the handler shows it.
     */
    protected void showToast(String text, int duraion) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message m = new Message();
            m.what = MSG_SHOW_TOAST;
            m.arg1 = duraion;
            m.obj = text;
            mHandler.sendMessage(m);
        } else {
            innerShowToast(text, duraion);
        }
    }

    /**
     * Must run on the main thread, which is why showToast routes worker-thread calls through
     * mHandler.
     */
    private void innerShowToast(String text, int duration) {
        if (toastView == null) {
            toastView = new SettingToastView(this);
        }
        toastView.setTostString(text);
        toastView.show(SkyToastView.ShowTime.SHOTTIME);
    }

    /**
     * Runs on the reload executor. It takes the row count of the top page once and reloads each
     * index, then posts a gray check with null item and value, so every row's enabled state is
     * worked out from scratch.
     */
    private void updateAllItemLayoutContent() {
        int i = 0;
        if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingTransparentBaseLayout) {
            i = ((ItemSettingTransparentBaseLayout) nodeContentLayoutMap
                    .get(nodeStack.peek())).getItemLayoutList().size();
        } else {
            if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingBaseLayout) {
                i = ((ItemSettingBaseLayout) nodeContentLayoutMap
                        .get(nodeStack.peek())).getItemLayoutList().size();
            }
        }
        Debugger.d("Content->ItemLayout size = " + i);
        // innerUpdateItem re-reads the top page for each index, so if the page changes during the
        // loop, indexes past its end are skipped there.
        for (int index = 0; index < i; index++) {
            innerUpdateItem(index, false);
        }
        checkNeedGrayItem(null, null);
    }

    /**
     * Reads one row's current value and builds its content view off the main thread, then posts
     * both to mHandler. It is synchronized on the activity, so the reload thread and the write
     * thread (through refreshAssociateItems) never run it at the same time.
     */
    private synchronized void innerUpdateItem(int i, boolean withAnimate) {
        List<SettingItemLayout> itemLayoutList = null;
        if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingTransparentBaseLayout) {
            itemLayoutList = ((ItemSettingTransparentBaseLayout) nodeContentLayoutMap
                    .get(nodeStack.peek())).getItemLayoutList();
        } else {
            if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingBaseLayout) {
                itemLayoutList = ((ItemSettingBaseLayout) nodeContentLayoutMap
                        .get(nodeStack.peek())).getItemLayoutList();
            }
        }
        Debugger.d("InnerContent->ItemLayout size = " + itemLayoutList.size()
                + ", updateItem index=" + i);
        // This happens when the top page changed to one with fewer rows after the caller took its
        // row count.
        if (i >= itemLayoutList.size()) {
            Debugger.e("index >= itemLayoutList.size(), this accurs because this fuking platform is toooooo slow..");
            return;
        }
        // get setData first
        SettingItemData itemData = new SettingItemData();
        // Each call builds fresh SettingItemData from the row's node, so the value always comes
        // from the data source rather than from an earlier read.
        itemData.xmlNode = itemLayoutList.get(i).getSettingItemXmlNode();
        itemData.setData = getSetDataFromXmlNode(itemData.xmlNode);

        SettingItemLayoutContentBaseFocus contentLayout = SettingItemLayoutContentFactory
                .getSettingItem(this, itemData);
        contentLayout.setSettingItemData(itemData);
        Message m = new Message();
        if (withAnimate) {
            m.what = MSG_UPDATE_ITEM_CONTENT_LAYOUT_WITH_ANIM;
        } else {
            m.what = MSG_UPDATE_ITEM_CONTENT_LAYOUT;
        }
        // The [node, content] array layout is what getPostedItemLayout and the handler read back.
        // The index travels in arg1.
        m.obj = new Object[] { itemData.xmlNode, contentLayout };
        m.arg1 = i;
        mHandler.sendMessage(m);
    }

    /**
     * The row at arg1 of the page now on top, or null when that row no longer holds the item the
     * message was built for.
     */
    private SettingItemLayout getPostedItemLayout(Message msg) {
        // Resolves against the page on top when the message is handled, not when it was posted.
        View page = nodeContentLayoutMap.get(nodeStack.peek());
        List<SettingItemLayout> itemLayoutList = null;
        if (page instanceof ItemSettingTransparentBaseLayout) {
            itemLayoutList = ((ItemSettingTransparentBaseLayout) page).getItemLayoutList();
        } else if (page instanceof ItemSettingBaseLayout) {
            itemLayoutList = ((ItemSettingBaseLayout) page).getItemLayoutList();
        }
        // The node is compared by identity. For example, if the user moved from a 5-row page to a
        // 3-row page, a message with arg1 4 is dropped. One with arg1 1 is also dropped unless row
        // 1 of the new page holds the same node object.
        if (itemLayoutList == null || msg.arg1 >= itemLayoutList.size()
                || itemLayoutList.get(msg.arg1).getSettingItemXmlNode() != ((Object[]) msg.obj)[0]) {
            return null;
        }
        return itemLayoutList.get(msg.arg1);
    }

    private final int MSG_UPDATE_ITEM_CONTENT_LAYOUT = 10;
    private final int MSG_UPDATE_ITEM_CONTENT_LAYOUT_WITH_ANIM = 11;
    private final int MSG_UPDATE_ITEM_GRAY = 12;
    private final int MSG_UPDATE_ITEM_FOCUS = 13;
    /**
     * Gate for throttled writes. delaySetData clears it, and MSG_SLOW_SET_DATA sets it back.
     */
    private boolean canSetData = true;
    /**
     * The minimum gap in milliseconds between throttled writes for any item other than
     * SKY_CFG_TV_3D_MODE.
     */
    private int cmdInterval = 200;
    private final int MSG_SLOW_SET_DATA = 15;
    private final int MSG_SHOW_TOAST = 16;
    /**
     * Created during instance initialisation on the thread that builds the activity. Worker
     * threads use it to hand UI work to that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The index in arg1 is resolved against the page on top when the message is handled;
            // a message whose row there no longer holds its item is dropped.
            case MSG_UPDATE_ITEM_CONTENT_LAYOUT: {
                SettingItemLayout itemLayout = getPostedItemLayout(msg);
                if (itemLayout == null) {
                    break;
                }
                SettingItemLayoutContentBaseFocus contentLayout = (SettingItemLayoutContentBaseFocus) ((Object[]) msg.obj)[1];
                itemLayout.updateContentLayout(contentLayout);
                break;
            }
            case MSG_UPDATE_ITEM_CONTENT_LAYOUT_WITH_ANIM: {
                SettingItemLayout itemLayout = getPostedItemLayout(msg);
                if (itemLayout == null) {
                    break;
                }
                SettingItemLayoutContentBaseFocus contentLayout = (SettingItemLayoutContentBaseFocus) ((Object[]) msg.obj)[1];
                itemLayout.updateContentLayout(contentLayout, true);
                break;
            }
            // getData() never returns null, so a message sent without data yields null itemData
            // and current, which means a full gray re-check.
            case MSG_UPDATE_ITEM_GRAY: {
                SettingItemData itemData = null;
                String current = null;
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    itemData = (SettingItemData) bundle
                            .getSerializable("SettingItemData");
                    current = bundle.getString("current");
                }
                refreshGrayItem(itemData, current);
                break;
            }
            case MSG_UPDATE_ITEM_FOCUS: {
                // This message is sent empty, so arg1 here is always 0.
                Debugger.d("update focus index : " + msg.arg1);
                if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingTransparentBaseLayout) {
                    ((ItemSettingTransparentBaseLayout) nodeContentLayoutMap
                            .get(nodeStack.peek())).setFocusToRemember();
                } else {
                    if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingBaseLayout) {
                        ((ItemSettingBaseLayout) nodeContentLayoutMap
                                .get(nodeStack.peek())).setFocusToRemember();
                    }
                }
                break;
            }
            case MSG_SLOW_SET_DATA: {
                // Reopens the gate after the delay set in delaySetData.
                canSetData = true;
                break;
            }
            case MSG_SHOW_TOAST:
                if (msg.obj instanceof String) {
                    innerShowToast((String) msg.obj, msg.arg1);
                }
                break;
            }
        }

    };

    public void getRootNode() {
        // Tries the in-memory cache first. It holds trees parsed earlier in this process under the
        // xmlName() key.
        rootNode = CachedSettingItemXmlNode.getInstance().getCachedXmlNode(
                xmlName());
        if (rootNode != null) {
            Debugger.d("getRootNode from cache.");
        } else {
            Object obj = null;
            Long start = System.currentTimeMillis();
            // A null result means no serialized tree exists yet, and the code then parses the XML.
            obj = DataUtils.openObject(getDir("cache_xml", Context.MODE_PRIVATE)
                    .getAbsolutePath()
                    + File.separator + xmlName());
            Long end = System.currentTimeMillis();
            Debugger.d("readObject cost " + (end - start) + " ms.");
            if (obj == null) {
                Debugger.w(rootNodeName()
                        + " has not been parsed and serialized");
                try {
                        Long parseStart = System.currentTimeMillis();
                        // A file in SettingConfig.SETTING_CONFIG_PATH takes priority over the copy
                        // bundled in assets.
                        File xmlFile = new File(SettingConfig.SETTING_CONFIG_PATH + xmlName());
                        if (xmlFile.exists()) {
                            rootNode = new SettingItemXmlParser().parse(xmlFile);
                        } else {
                            rootNode = new SettingItemXmlParser().parse(getResources().getAssets().open(xmlName()));
                        }
                    Long parseEnd = System.currentTimeMillis();
                    Debugger.d("parse xml cost " + (parseEnd - parseStart)
                            + " ms.");
                    Debugger.d("parsed : " + rootNode);
                    // Only a non-null tree is written to disk, but the memory cache receives the
                    // result either way.
                    if (rootNode != null) {
                        // serializable rootNode
                        DataUtils.saveObject(getDir("cache_xml",
                                Context.MODE_PRIVATE).getAbsolutePath()
                                + File.separator + xmlName(), rootNode);
                    }
                    CachedSettingItemXmlNode.getInstance().putIntoCache(
                            xmlName(), rootNode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A tree read from disk is not put into the memory cache in this branch.
                rootNode = (SettingItemXmlNode) obj;
            }
        }
        if (rootNode == null) {
            Debugger.w("getRootNode error");
        } else {
            // A non-empty "nodeName" extra opens the activity at that child node instead of the
            // whole tree. If no child matches, the full tree is kept.
            String nodeName = getIntent().getStringExtra("nodeName");
            if (nodeName != null && !nodeName.equals("")) {
                Debugger.d("Intent params nodeName=" + nodeName);
                SettingItemXmlNode tmpNode = rootNode.getChildNode(nodeName);
                if (tmpNode != null) {
                    Debugger.d("replace rootNode to : " + tmpNode.name);
                    rootNode = tmpNode;
                    // The new root may have no type in the XML, and page building depends on it.
                    fullfilNodeType(rootNode);
                } else {
                    Debugger.d("find childNode null !!!");
                }
            }
        }
    }

    /**
     * Builds the rows for one page as an ordered map from section title to rows, with the map's
     * insertion order being the display order. For a root node, each child is a section and its
     * children are rows. For a container, there is one section holding all children. A title node
     * yields null, as do types with no branch here.
     */
    private Map<SettingItemTitleLayout, List<SettingItemLayout>> getSettingItemLayout(
            SettingItemXmlNode rnode, boolean isShort) {
        Debugger.d("getSettingItemLayout : " + rnode);
        Map<SettingItemTitleLayout, List<SettingItemLayout>> itemLayoutMap = null;
        if (rnode.type.equals(SettingItemType.TYPE_ROOT.toString())) {
            List<SettingItemXmlNode> titleList = rnode.getChildList();
            if (titleList != null && titleList.size() > 0) {
                itemLayoutMap = new LinkedHashMap<SettingItemTitleLayout, List<SettingItemLayout>>();
                // Order numbers run on across sections: sections of 3 and 2 items give rows 0 to
                // 4. This order value is what onSettingItemUpDownKeyDown receives.
                int order = 0;
                for (int i = 0; i < titleList.size(); i++) {
                    SettingItemTitleLayout titleLayout = new SettingItemTitleLayout(
                            this);
                    SettingItemXmlNode titleNode = titleList.get(i);
                    fullfilNodeType(titleNode);
                    List<SettingItemXmlNode> itemXmlNodeList = titleNode
                            .getChildList();
                    // A section with no children is left out of the map entirely.
                    if (itemXmlNodeList != null && itemXmlNodeList.size() > 0) {
                        List<SettingItemLayout> itemLayoutList = new ArrayList<SettingItemLayout>(
                                itemXmlNodeList.size());
                        for (SettingItemXmlNode itemXmlNode : itemXmlNodeList) {
                            // Each item gets a type before its row is built, because click
                            // handling and value reading compare type strings.
                            fullfilNodeType(itemXmlNode);
                            SettingItemData itemData = new SettingItemData();
                            itemData.xmlNode = itemXmlNode;
                            SettingItemLayout itemLayout = new SettingItemLayout(
                                    this, order++, itemData.xmlNode, isShort);
                            itemLayoutList.add(itemLayout);
                        }
                        itemLayoutMap.put(titleLayout, itemLayoutList);
                    }
                }
            }
        } else if (rnode.type.equals(SettingItemType.TYPE_TITLE.toString())) {
            Debugger.d("XXXXXXXXXXXXXXXXXXX     YOU SHOULD NOT GET TITLE SUB DIRECTLY      XXXXXXXXXXXXXXXXXX");
        } else if (rnode.type.equals(SettingItemType.TYPE_CONTAINER.toString())) {
            // Unlike the root branch, a container with no children returns an empty map, not null.
            itemLayoutMap = new LinkedHashMap<SettingItemTitleLayout, List<SettingItemLayout>>();
            List<SettingItemXmlNode> itemXmlNodeList = rnode.getChildList();
            if (itemXmlNodeList != null && itemXmlNodeList.size() > 0) {
                List<SettingItemLayout> itemLayoutList = new ArrayList<SettingItemLayout>(
                        itemXmlNodeList.size());
                SettingItemTitleLayout titleLayout = new SettingItemTitleLayout(
                        this);
                int order = 0;
                for (int i = 0; i < itemXmlNodeList.size(); i++) {
                    SettingItemXmlNode itemXmlNode = itemXmlNodeList.get(i);
                    fullfilNodeType(itemXmlNode);
                    SettingItemData itemData = new SettingItemData();
                    itemData.xmlNode = itemXmlNodeList.get(i);
                    SettingItemLayout itemLayout = null;
                    // Row width follows the container's own transparent attribute, matching how
                    // showNodeContentLayout chose the page kind.
                    if (rnode.transparent != null
                            && rnode.transparent.equals("true")) {
                        itemLayout = new SettingItemLayout(this, order++,
                                itemData.xmlNode, true);
                    } else {
                        itemLayout = new SettingItemLayout(this, order++,
                                itemData.xmlNode, false);
                    }
                    itemLayoutList.add(itemLayout);
                }
                itemLayoutMap.put(titleLayout, itemLayoutList);
            }
        }
        return itemLayoutMap;
    }

    /**
     * Returns the value object a row displays. Containers get one only when they have a non-empty
     * hint, which is read under the hint key. Leaf and info nodes are read under their name. Every
     * other type gets null.
     */
    protected TCSetData getSetDataFromXmlNode(SettingItemXmlNode xmlNode) {
        TCSetData setData = null;
        if (xmlNode.type.equals(SettingItemType.TYPE_CONTAINER.toString())) {
            if (xmlNode.hint != null && !xmlNode.hint.equals("")) {
                setData = getDataFromConfigOrOther(xmlNode, true);
            }
        } else if (xmlNode.type.equals(SettingItemType.TYPE_LEAF.toString())) {
            setData = getDataFromConfigOrOther(xmlNode, false);
        } else if (xmlNode.type.equals(SettingItemType.TYPE_INFO.toString())) {
            setData = getDataFromConfigOrOther(xmlNode, false);
        }
        return setData;
    }

    private TCSetData getDataFromConfigOrOther(SettingItemXmlNode xmlNode,
            boolean isHint) {
        TCSetData setData = null;
        // A non-empty "from" sends the lookup to OtherDataManager by name and source. Otherwise
        // SystemData is asked for the config keyed by hint or name.
        if (xmlNode.from != null && !xmlNode.from.equals("")) {
            setData = OtherDataManager.getInstance().getOtherData(xmlNode.name,
                    xmlNode.from);
        } else {
            setData = SystemData.getInstance().getConfigData(
                    isHint ? xmlNode.hint : xmlNode.name);
        }
        return setData;
    }

    /**
     * Only fills a missing or empty type: a node with children becomes a container, and one
     * without becomes a leaf. Types set in the XML are left alone.
     */
    private void fullfilNodeType(SettingItemXmlNode node) {
        if (node.type == null || node.type.equals("")) {
            if (node.hasChildNode()) {
                node.type = SettingItemType.TYPE_CONTAINER.toString();
            } else {
                node.type = SettingItemType.TYPE_LEAF.toString();
            }
        }
    }

    @Override
    public void onSettingItemClick(SettingItemData itemData) {
        Debugger.d("onSettingItemClick : " + itemData);
        if (executeAnim.get()) {
            Debugger.d("Animation is executing, donot responese it.");
            return;
        }
        // A non-empty appAction launches first. A non-empty flipOut then also finishes this
        // activity, but the checks below still run afterwards.
        if (itemData.xmlNode.appAction != null
                && !itemData.xmlNode.appAction.equals("")) {
            AppUtils.startAppByAction(this, itemData.xmlNode.appAction);
            if (itemData.xmlNode.flipOut != null
                    && !itemData.xmlNode.flipOut.equals("")) {
                $from = null;
                finish();
            }
        }
        if (itemData.xmlNode.pkgname != null
                && !itemData.xmlNode.pkgname.equals("")) {
            // The started app receives the node name under the key "params".
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("params", itemData.xmlNode.name);
            AppUtils.startApp(this, itemData.xmlNode.pkgname,
                    itemData.xmlNode.clsname, paramsMap);
        } else if (itemData.xmlNode.type.equals(SettingItemType.TYPE_CONTAINER
                .toString())) {
            // The push must come before showNodeContentLayout, because that method shows whatever
            // is on top. Passing true also loads the new page's values.
            nodeStack.push(itemData.xmlNode);
            showNodeContentLayout(false, false, null, true);
        } else if (itemData.xmlNode.type.equals(SettingItemType.TYPE_SINGLE
                .toString())) {
            onEnterSingleItem(itemData);
        }
    }

    @Override
    public void onSettingItemBack(SettingItemData itemData) {
        Debugger.d("onSettingItemBack : " + itemData);
        // At the root, Back finishes even while an animation runs. Elsewhere, it waits until
        // executeAnim is clear before popping, so the stack and the flipper stay in step.
        if (nodeStack.isEmpty() || nodeStack.peek() == rootNode) {
            Debugger.d("RootNode back, finish");
            finish();
        } else {
            Debugger.d("parent == " + itemData.xmlNode.parentNode.name);
            if (executeAnim.get()) {
                return;
            }
            nodeStack.pop();
            showNodeContentLayout(false, true, itemData.xmlNode.parentNode,
                    true);
        }
    }

    /**
     * Set by SetDataRunnable when a write actually runs, and used to ignore a repeat of the same
     * name and value.
     */
    SettingItemData preSetData;
    String preCurrent;

    /**
     * Throttles writes. The first change goes through and closes the gate, and later changes are
     * dropped, not queued, until MSG_SLOW_SET_DATA reopens it. For example, with the 200 ms
     * interval, a second change 100 ms after the first is thrown away. SKY_CFG_TV_3D_MODE keeps
     * the gate closed for 3000 ms instead.
     */
    public void delaySetData(SettingItemData itemData, String current) {
        if (canSetData) {
            canSetData = false;
            setConfigData(itemData, current);
            if (itemData.xmlNode.name.equals("SKY_CFG_TV_3D_MODE")) {
                mHandler.sendEmptyMessageDelayed(MSG_SLOW_SET_DATA, 3000);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_SLOW_SET_DATA, cmdInterval);
            }
        } else {
            Debugger.d("delaySetData throw this set.");
        }

    }

    @Override
    public void onSettingItemDataChanged(SettingItemData itemData,
            boolean needCostTime) {
        // The value to write is read from the item's set data, which the row has already changed.
        String current = SystemData.getInstance().getSetDataCurrentValue(
                itemData.setData);
        Debugger.d("onSettingItemDataChanged : name=" + itemData.xmlNode.name
                + ", value = " + current + ", needDelay==" + needCostTime);
        // preSetData is only updated when a write runs on the write thread. A change arriving
        // before the previous write starts is therefore not compared against it.
        if (preSetData != null
                && preSetData.xmlNode.name.equals(itemData.xmlNode.name)
                && preCurrent != null && preCurrent.equals(current)) {
            Debugger.d("the same name and current with preSetData, not response again !!");
            return;
        }
        // Rows that report a costly change go through the throttle, and all others are written at
        // once.
        if (needCostTime) {
            delaySetData(itemData, current);
        } else {
            Debugger.d("force setData : ");
            setConfigData(itemData, current);
        }
    }

    /**
     * A new instance is made for every write, so each queued run writes the values it was given.
     */
    class SetDataRunnable implements Runnable {
        SettingItemData itemData;
        String current;

        public SetDataRunnable(SettingItemData itemData, String current) {
            this.itemData = itemData;
            this.current = current;
        }

        public void update(SettingItemData itemData, String current) {
            this.itemData = itemData;
            this.current = current;
        }

        /**
         * Runs on the write executor. It first records this write as the last one, writes through
         * OtherDataManager when the node has a "from" source and through SystemData otherwise,
         * then reloads associated rows and posts a gray check for the value just written.
         */
        @Override
        public void run() {
            Debugger.d("SetDataRunnable run !");
            preSetData = itemData;
            preCurrent = current;

            if (itemData.xmlNode.from != null
                    && !itemData.xmlNode.from.equals("")) {
                // Gives the set data the node's name when it has none, before handing it to
                // OtherDataManager.
                if (itemData.setData.getName() == null) {
                    itemData.setData.setName(itemData.xmlNode.name);
                }
                OtherDataManager.getInstance().setData(itemData.setData,
                        itemData.xmlNode.from);
            } else {
                SystemData.getInstance().setData(itemData.setData);
            }
            refreshAssociateItems(itemData.xmlNode);
            checkNeedGrayItem(itemData, current);
         }
    }

    /**
     * Queues the write on the single write thread, then immediately runs checks tied to specific
     * settings on the calling thread, without waiting for the write to finish. Both named settings
     * assume their set data is a TCEnumSetData.
     */
    private void setConfigData(SettingItemData itemData, String current) {
        Debugger.d("setConfigData : " + current);
        if (setDataThreadPool == null) {
            setDataThreadPool = Executors.newSingleThreadExecutor();
        }
        setDataRunnable = new SetDataRunnable(itemData, current);
        setDataThreadPool.execute(setDataRunnable);
        
        if (itemData != null) {
            if (itemData.xmlNode.name.equals("SKY_CFG_TV_SET_INSTALL_LOCATION")) {
                Debugger.d("check sdcard");
                TCEnumSetData data = (TCEnumSetData) itemData.setData;
                // When the install location index is 2, a toast appears if external storage is not
                // mounted or is emulated.
                if (data.getCurrentIndex() == 2) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        boolean isSDEmulated = Environment.isExternalStorageEmulated();
                        Debugger.d("sdcard is available, isSDEmulated = " + isSDEmulated);
                        if (isSDEmulated) {
                            showToast(ResourceUtils.getText(ItemSettingBaseActivity.this, R.string.SKY_CFG_TV_SET_INSTALL_LOCATION_EXTERNAL_SDCARD_NOT_AVAILABLE), 3000);
                        }
                    } else {
                        showToast(ResourceUtils.getText(ItemSettingBaseActivity.this, R.string.SKY_CFG_TV_SET_INSTALL_LOCATION_EXTERNAL_SDCARD_NOT_AVAILABLE), 3000);
                    }
                }
            } else if (itemData.xmlNode.name.equals("SKY_CFG_TV_3D_MODE")) {
                Debugger.d("check 3d");
                TCEnumSetData data = (TCEnumSetData) itemData.setData;
                // Any 3D mode other than off also switches the player's display mode to 16:9.
                if (!data.getCurrent().equals(SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF.toString())) {
                    Debugger.d("not SKY_CFG_TV_3D_MODE_OFF, set player display_Mode 16x9");
                    SkyPlayerApi.getInstance(SkyContext.getListener()).setDisplayMode(SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9);
                }
            }
        }
    }

    /**
     * Focus moves are forwarded to the page the flipper is showing. During a transition, that is
     * already the incoming page.
     */
    @Override
    public void onSettingItemGetFocus(View v, boolean isDirectly) {
        if (viewFlipper.getCurrentView() instanceof ItemSettingBaseLayout) {
            ((ItemSettingBaseLayout) viewFlipper.getCurrentView()).changeFocus(
                    v, isDirectly);
        } else if (viewFlipper.getCurrentView() instanceof ItemSettingTransparentBaseLayout) {
            ((ItemSettingTransparentBaseLayout) viewFlipper.getCurrentView())
                    .changeFocus(v, isDirectly);
        }
    }

    /**
     * Returns the page's answer, or false when the current view is neither layout kind.
     */
    @Override
    public boolean onSettingItemUpDownKeyDown(boolean isUpKey, int order) {
        if (viewFlipper.getCurrentView() instanceof ItemSettingBaseLayout) {
            return ((ItemSettingBaseLayout) viewFlipper.getCurrentView())
                    .onSettingItemUpDownKeyDown(isUpKey, order);
        } else if (viewFlipper.getCurrentView() instanceof ItemSettingTransparentBaseLayout) {
            return ((ItemSettingTransparentBaseLayout) viewFlipper
                    .getCurrentView()).onSettingItemUpDownKeyDown(isUpKey,
                    order);
        }
        return false;
    }

    /**
     * Called for single-type items on click. It does nothing here, and subclasses override it.
     */
    public void onEnterSingleItem(SettingItemData itemData) {

    }

    /**
     * Runs on the write thread after a write. It reloads every row on the top page whose node name
     * AssociationUtils lists for the written node, so dependent values show their new state.
     */
    private void refreshAssociateItems(SettingItemXmlNode node) {
        List<String> selfList = AssociationUtils.getInstance().getAssociateNode(node);
        if (selfList != null && selfList.size() > 0) {
            List<SettingItemLayout> itemLayoutList = null;
            if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingTransparentBaseLayout) {
                itemLayoutList = ((ItemSettingTransparentBaseLayout) nodeContentLayoutMap.get(nodeStack.peek())).getItemLayoutList();
            } else {
                if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingBaseLayout) {
                    itemLayoutList = ((ItemSettingBaseLayout) nodeContentLayoutMap.get(nodeStack.peek())).getItemLayoutList();
                }
            }
            int size = itemLayoutList == null ? 0 : itemLayoutList.size();
            for (int j = 0 ; j < size; j++) {
                if (selfList.contains(itemLayoutList.get(j).getSettingItemXmlNode().name)) {
                    Debugger.d("refresh associate item : " + itemLayoutList.get(j).getSettingItemXmlNode().name);
                    innerUpdateItem(j, false);
                }
            }
        }
    }

    /**
     * Gray updates touch views, so off the main thread the item and value are packed into a bundle
     * and posted. On the main thread, they are applied directly.
     */
    private void checkNeedGrayItem(SettingItemData itemData, String current) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message m = mHandler.obtainMessage(MSG_UPDATE_ITEM_GRAY);
            if (itemData != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("SettingItemData", itemData);
                bundle.putString("current", current);
                m.setData(bundle);
            }
            mHandler.sendMessage(m);
        } else {
            refreshGrayItem(itemData, current);
        }
    }

    /**
     * Enables or disables each row on the top page as GrayUtils decides from the row's node and
     * the item just written; both arguments are null for a full reload. The GrayUtils cache is
     * cleared after each pass.
     */
    private void refreshGrayItem(SettingItemData itemData, String current) {
        Debugger.d("refreshGrayItem");
        List<SettingItemLayout> itemLayoutList = null;
        if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingTransparentBaseLayout) {
            itemLayoutList = ((ItemSettingTransparentBaseLayout) nodeContentLayoutMap
                    .get(nodeStack.peek())).getItemLayoutList();
        } else {
            if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingBaseLayout) {
                itemLayoutList = ((ItemSettingBaseLayout) nodeContentLayoutMap
                        .get(nodeStack.peek())).getItemLayoutList();
            }
        }
        if (itemLayoutList != null) {
            for (SettingItemLayout itemLayout : itemLayoutList) {
                Debugger.d("check gray : " + itemLayout.getSettingItemXmlNode().name);
                SettingItemXmlNode node = itemLayout.getSettingItemXmlNode();
                if (GrayUtils.getInstance().needGray(node, itemData, current)) {
                    Debugger.d("gray : " + itemLayout.getSettingItemXmlNode().name);
                    itemLayout.disable();
                } else {
                    itemLayout.enable();
                }
            }
        }
        GrayUtils.getInstance().clearCacheValue();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
        // The three codes get the same handling. On a transparent page, they finish the activity
        // and report the key as not handled.
        case KeyEvent.KEYCODE_HOME:
        case 228:
        case 745:
            Debugger.d("onKeyDown homepage...");
            if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingTransparentBaseLayout) {
                Debugger.d("transparent page, quit setting.");
                $from = null;
                finish();
                handled = false;
                break;
            }
            Debugger.d("fullfil page, not quit setting.");
            // a full page lets the default handling take the key
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }
    /**
     * Passes window focus changes on to the page on top of the stack.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingTransparentBaseLayout) {
            ((ItemSettingTransparentBaseLayout) nodeContentLayoutMap.get(nodeStack.peek())).onWindowFocusChanged(hasFocus);
        } else if (nodeContentLayoutMap.get(nodeStack.peek()) instanceof ItemSettingBaseLayout) {
            ((ItemSettingBaseLayout) nodeContentLayoutMap.get(nodeStack.peek())).onWindowFocusChanged(hasFocus);
        }
    }
}
