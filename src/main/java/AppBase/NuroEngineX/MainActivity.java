/*
 * Runs the Cocos2d-x activity and pauses its background music and sound effects whenever the
 * activity pauses. Audio resumes only once the app is both resumed and focused: a flag shared by
 * onWindowFocusChanged and onResume holds the resume back while the window lacks focus. The
 * hardware volume keys are taken over to change the music stream.
 */
package AppBase.NuroEngineX;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MainActivity extends Cocos2dxActivity{
	private AudioManager m_kAudioManager;
	/**
	 * Set when focus is lost. While it is set, onResume leaves the audio paused and the next focus
	 * gain resumes it instead.
	 */
	private boolean m_bWaitForFocusChange = false;
	
	protected void onCreate(Bundle kSavedInstanceState){
        super.onCreate(kSavedInstanceState);
        m_kAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
    }
	
	protected void onPause() {
        super.onPause();
        Cocos2dxHelper.pauseBackgroundMusic();
        Cocos2dxHelper.pauseAllEffects();
    }
	
    @Override
	public void onWindowFocusChanged(boolean bHasFocus) {
    	if(bHasFocus == false) {
    		m_bWaitForFocusChange = true;
    	} else {
    		if(m_bWaitForFocusChange == true) {
    			m_bWaitForFocusChange = false;
    			Cocos2dxHelper.resumeBackgroundMusic();
    	        Cocos2dxHelper.resumeAllEffects();
    		}
		}
	}
    
    protected void onResume() {
        super.onResume();
        if(m_bWaitForFocusChange == false) {
	        Cocos2dxHelper.resumeBackgroundMusic();
	        Cocos2dxHelper.resumeAllEffects();
        }
    }
    
    @Override
	public boolean onKeyDown(int nKeyCode, KeyEvent kEvent) {
		boolean bRet = true;
		switch (nKeyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Returning true consumes the key so the system does not also handle it, and
				// FLAG_SHOW_UI shows the volume slider.
				m_kAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				m_kAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			default:
				bRet = super.onKeyDown(nKeyCode, kEvent);
				break;
			}
		return bRet;
	}

}
