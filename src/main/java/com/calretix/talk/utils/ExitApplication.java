/*
 * Gives the library ActivityManager as a singleton of this subclass, created on the first
 * getInstance call and kept in the inherited mInstance field.
 */
package com.calretix.talk.utils;

import com.calretix.library.utils.ActivityManager;

/**  
 * 工具类
 */  
public class ExitApplication extends ActivityManager{
	
	private ExitApplication (){
	};
	
	public static ExitApplication getInstance(){
      if (mInstance == null) {
      	mInstance = new ExitApplication();
      }
      return (ExitApplication)mInstance;
  }
	
}
