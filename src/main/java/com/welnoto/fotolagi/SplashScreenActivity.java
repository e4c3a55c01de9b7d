/*
 * Shows the splash layout, then after 4 seconds opens WebViewActivity and finishes. The delay is a
 * what=0 message posted in onCreate to an inner Handler. onDestroy removes that message so a
 * destroyed splash does not start the next screen.
 */
package com.welnoto.fotolagi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SplashScreenActivity extends Activity {

		private SplashHandler splashHandler;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			//创建一个Handler,注意此处是android.os.Handler
			splashHandler = new SplashHandler();
			
			setContentView(R.layout.splash);
			
			//创建一个消息并设置要发送的time
			Message msg = new Message();
			msg.what = 0;
			//动画消息发送为4秒
			splashHandler.sendMessageDelayed(msg, 4000);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// A rotated or left splash must not open the next screen.
			splashHandler.removeMessages(0);
		}


		/**
		 * An inner class rather than a static one, so it can reach the activity through
		 * SplashScreenActivity.this; it acts on any message, not only what 0.
		 */
		private class SplashHandler extends Handler {
			
			//接受处理之前Activity发送的 消息
			@Override
			public void handleMessage(Message m) {
				
				super.handleMessage(m);
				
				Intent it = new Intent();
				it.setClass(SplashScreenActivity.this, WebViewActivity.class);
				SplashScreenActivity.this.startActivity(it);
				// Finishing takes the splash off the back stack, so Back from WebViewActivity does
				// not return to it.
				SplashScreenActivity.this.finish();
				
			}
			
		}

}
