/*
 * Loads the guide page order from setting_guide.xml and answers which activity class comes first,
 * before or after a given one. dataInit clears and refills the static ClassList, so once any
 * instance has loaded it, every instance and every guide page reads the same order. The file in
 * the config directory is used when present, otherwise the copy in assets; only in that fallback
 * is defaultClassList filled, 20 ms later through a handler.
 */
package com.elraro.setting.guidesetting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.xml.GuideXmlNode;
import com.elraro.setting.data.xml.SampleBaseXmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkyGuideClass{
	
	private Context mContext;
    List<GuideXmlNode> guideXmlList;
    /**
     * Both lists are static: they are shared across instances and cleared only by dataInit.
     */
    public static List<String>  defaultClassList = new ArrayList();
    public static List<String> ClassList = new ArrayList();
    
    private int GetDefaultData = 1;

		public SkyGuideClass(Context mContext) {
			
			this.mContext = mContext;
		}
		public void dataInit(){
			defaultClassList.clear();
			ClassList.clear();

	        getGuideAdapter();
	        
			if (guideXmlList != null)
			{

					for (int i = 0; i < guideXmlList.size(); ++i)
					{
						Log.v("ljp","-----guideXmlList-----"+guideXmlList.get(i).toString()); 
						ClassList.add(guideXmlList.get(i).toString());						
					}
			}
			
		}		
		public void getGuideAdapter() {
			
			try {
				
		     	// A parse or open error at either level is caught and logged; guideXmlList then
		     	// keeps its previous value, null on a new instance, which leaves ClassList empty.
		     	SampleBaseXmlParser<GuideXmlNode> parser = new SampleBaseXmlParser<GuideXmlNode>("SettingGuide");
		     	
				try {
			            File f = new File(SettingConfig.SETTING_CONFIG_PATH + "setting_guide.xml");
			            if (f.exists())
			            {
			            	
			                guideXmlList = parser.parse(f, new GuideXmlNode());
			            }else
			            {

			                guideXmlList = parser.parse(mContext.getResources().getAssets().open("setting_guide.xml"),new GuideXmlNode());

			     			// defaultClassList is filled later, on the handler, from the same
			     			// parsed list.
			     			handlerTimer.removeMessages(GetDefaultData);
			    			Message msg = handlerTimer.obtainMessage(GetDefaultData);
			    			handlerTimer.sendMessageDelayed(msg, 20);
			            }
		            
		           
			    } catch (Exception e) {
			    e.printStackTrace();
					Log.v("ljp","-----Exception1------"+e.toString());
			    }
			} catch (Exception e) {
				
				e.printStackTrace();
				Log.v("ljp","-----Exception2------"+e.toString());
			}
		}
		
		public String getPreClass(String myClass) {
			
			// Example with [A, B, C]: B returns A and C returns B, while an unknown name returns
			// null.
			if(ClassList.size() <= 1){
				return null;
			}
			else{
				// Index 0 is never matched, so the first entry gets
				// null.
				for (int i = 1; i < ClassList.size(); i++) {
					if(ClassList.get(i).equals(myClass)){
						
						Log.v("ljp", "--getPreClass------"+ClassList.get(i-1));
						return ClassList.get(i-1);				
					}
				}
				return null;
			}

		}
		public String getNextClass(String myClass) {
			
		      if(ClassList.size() <= 1){
		    	  return null;
			 }
		      else{
		    	  // The loop stops before the last entry so i+1 stays in range. With [A, B, C], B
		    	  // gives C and C gives null.
		    	  for (int i = 0; i < ClassList.size()-1; i++) {
		    		  Log.v("ljp", "--getNextClass------"+ClassList.get(i));
		    			if(ClassList.get(i).equals(myClass)){
		    				Log.v("ljp", "--getNextClass------"+ClassList.get(i+1));
		    				return ClassList.get(i+1);				
		    			}
		    		}
		  			return null; 
		      }
			
		}
		public String getFirstClass(String myclass){
			
			String myClassName = null;
			
			// An empty list, or a caller that is already first, gives null, meaning stay on the
			// current page.
			if(ClassList.size() > 0){				
				Log.v("ljp","----getFirstClass---"+ClassList.get(0));
				if(myclass.equals(ClassList.get(0))){
					myClassName = null;
				}
				else{
					myClassName = ClassList.get(0);
				}
					
			}
			
			
	        
			return myClassName;
		}
		private Handler handlerTimer = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
			        // Appends without clearing; repeated dataInit calls do not duplicate entries
			        // because dataInit clears this list before parsing.
			        if (guideXmlList != null){
			        	for (int i = 0; i < guideXmlList.size(); ++i){
							defaultClassList.add(guideXmlList.get(i).toString()); 							
						}
			        	
			        	}
					break;
				default:
					break;
				}

			}
		};
}
