/*
 * Plays short UI sound effects on a background thread, one effect at a time. play cancels the
 * previous thread. The new thread creates the SoundPool and loads its samples on first use, then
 * retries playback until the pool accepts it. release stops the current thread and frees the pool.
 */
package com.elraro.setting.picturesoundsetting.soundbar;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;

import java.util.HashMap;
import java.util.Map;

public class PlaySoundEffect {
	private Context context;
	private SoundPool soundPool = null;
	private Map<PlaySoundEffectEnum,Integer> resMap;
	private boolean bPlaySound = true;
	private PlaySoundThread playSoundThread;
	
	public enum PlaySoundEffectEnum{
		SOUND_EFFECT_CONNECT_SUCCESS,
	}
	
	public PlaySoundEffect(Context context){
		this.context = context;
		resMap = new HashMap<PlaySoundEffectEnum,Integer>();
	}
	
	/**
	 * Interrupts any earlier playback thread before starting a new one, so only the latest request
	 * keeps retrying.
	 */
	public void play(PlaySoundEffectEnum effect){
		stop();
		playSoundThread = new PlaySoundThread(effect);
		playSoundThread.start();
	}
	
	private void stop(){
		if(playSoundThread != null){
			playSoundThread.interrupt();
			playSoundThread = null;
		}
	}
	
	public void release(){
		stop();
		if(soundPool != null){
			soundPool.release();
		}
		resMap.clear();
	}
	
	private void initSoundPool(){
		// One stream per enum value, on the ring stream. Loading is asynchronous, so playing right
		// after this can fail.
		soundPool = new SoundPool(PlaySoundEffectEnum.values().length,AudioManager.STREAM_RING, 0);
		resMap.put(PlaySoundEffectEnum.SOUND_EFFECT_CONNECT_SUCCESS, soundPool.load(context, R.raw.soundbar_connect_success, 1));
	}
	
	class PlaySoundThread extends Thread{
		private PlaySoundEffectEnum effect;
		public PlaySoundThread(PlaySoundEffectEnum effect){
			super("PlaySoundThread");
			this.effect = effect;
		}
		 
		@Override  
        public void run() {
			super.run();
			int result = 0;
			 
			Debugger.d("playSound : " + effect);
			if(soundPool == null){
				initSoundPool();
			}
			bPlaySound = true;
			// retry until the sound has finished loading and plays
			while(bPlaySound){
				 // SoundPool.play returns 0 when it fails, for example before the sample is
				 // loaded. Volume is 0.5 on both sides, with priority 1, no loop and normal rate.
				 result = soundPool.play(resMap.get(effect), 0.5f,0.5f,1,1,1f);
	             Debugger.d("playResult : " + result);
	             if(result != 0){
	            	 break;
	             }
	             
	             try {
	            	 Thread.sleep(200);
	             } catch (InterruptedException e) {
	 	            e.printStackTrace();
	 	            break;
	 	        }
			 }
		}
	}
}
