/*
 * Loads a Bluetooth plugin class from a jar on the system partition with DexClassLoader and keeps
 * one instance in a shared field. getBluetoothPlugin loads it on the caller's thread.
 * loadPluginAsync loads it on a new thread and reports success or failure through the listener.
 * Both paths go through the synchronized loadPluginSync, which checks the field again inside the
 * lock. Because of that check, a plugin is instantiated only while none is stored yet.
 */
package com.elraro.setting.connectsetting.bluetooth;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.plugins.platform.bluetooth.IBluetoothPlugin;
import com.elraro.setting.Debugger;

import dalvik.system.DexClassLoader;

import java.io.File;

public class BluetoothPluginManager {

    private final String pluginFilePath = "/system/plugins/bluetoothPlugin.jar";
    private final String pluginClazz = "com.platform.plugin.bluetooth.BluetoothImpl";
    /**
     * volatile lets callers that read without the lock see a plugin stored by the loader thread.
     */
    private volatile IBluetoothPlugin bluetoothPlugin;
    
    private static BluetoothPluginManager instance = new BluetoothPluginManager();
    
    public BluetoothPluginManager(){
    }
    
    public static BluetoothPluginManager getBluetoothPluginManager() {
        return instance;
    }
    
    public interface BluetoothPluginManagerListener{
        void onBluetoothPluginLoadFail();
        void onBluetoothPluginLoadSuccess();
    }
    
    private boolean bLoading = false;
    
    public void loadPluginAsync(final Context context, final BluetoothPluginManagerListener listener){
    	Debugger.d("loadPluginAsync"); 
        if(bLoading) return;
        
        bLoading = true;
        // When a plugin is already loaded, no thread starts and the listener is never called.
        if(bluetoothPlugin == null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadPluginSync(context);
                    // The listener runs on the background thread, not on the thread that called
                    // loadPluginAsync.
                    if(bluetoothPlugin == null){
                        if(listener != null)
                            listener.onBluetoothPluginLoadFail();
                    }else{
                        if(listener != null)
                            listener.onBluetoothPluginLoadSuccess();
                    }
                }
            }).start();
        }
        bLoading = false;
    }
    
    private synchronized void loadPluginSync(Context context){
    	Debugger.d("loadPluginSync");
        // If the jar file is absent, nothing is loaded, the field stays null and nothing is
        // logged.
        if (bluetoothPlugin == null && new File(pluginFilePath).exists()) {  
            // Optimized dex goes to the app's private "dex" directory. The context's class loader
            // is the parent, so the plugin's IBluetoothPlugin resolves to the same interface this
            // code casts to.
            DexClassLoader loader = new DexClassLoader(pluginFilePath, SkyContext.context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null,SkyContext.context.getClassLoader());
            try {
                IBluetoothPlugin plugin = (IBluetoothPlugin)loader.loadClass(pluginClazz).newInstance();
                // The context is set before the field is assigned, so other threads never see a
                // plugin that has no context.
                plugin.setContext(context);
                bluetoothPlugin = plugin;
            } catch (InstantiationException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            } catch (ClassNotFoundException e) {  
                e.printStackTrace();  
            }
            // A failure is only logged here; callers find out from the field still being null.
            if(bluetoothPlugin == null){
            	Debugger.w("Load BluetoothPlugin fail !");  
            }
        }
    }
    
    /**
     * This can block the caller while the jar loads. It returns null when loading fails, and every
     * later call tries again.
     */
    public IBluetoothPlugin getBluetoothPlugin(Context context){
        if(bluetoothPlugin == null)
            loadPluginSync(context);
        return bluetoothPlugin;
    }

}
