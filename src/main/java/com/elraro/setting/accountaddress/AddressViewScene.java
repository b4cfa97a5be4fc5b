/*
 * Keeps one lazily created instance that records which address scene is current and which came
 * before it. Both start as Manager.
 */
package com.elraro.setting.accountaddress;

public class AddressViewScene {
    
    private static AddressViewScene instance;
    private ViewSceneEnum curScene;
    private ViewSceneEnum lastScene;

    public static AddressViewScene getInstance() {
        if(instance == null) {
            instance = new AddressViewScene();
        }
        return instance;
    }
    
    
    private AddressViewScene() {
        curScene = ViewSceneEnum.Manager;
        lastScene = ViewSceneEnum.Manager;
    }

    /**
     * @param viewSceneEnum the curScene to set
     */
    public void setCurScene(ViewSceneEnum viewSceneEnum) {
        // The old current scene becomes the last one, so only one step of history is kept.
        lastScene = curScene;
        this.curScene = viewSceneEnum;
    }


    /**
     * @return the curScene
     */
    public ViewSceneEnum getCurScene() {
        return curScene;
    }


    /**
     * @return the lastScene
     */
    public ViewSceneEnum getLastScene() {
        return lastScene;
    }
    
    

    enum ViewSceneEnum{
        Manager,
        Detail,
        Edit,
    }
}
