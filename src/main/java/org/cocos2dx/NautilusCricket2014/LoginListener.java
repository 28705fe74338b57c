/*
 * Callback pair reporting a login's success, or its failure with a message.
 */
package org.cocos2dx.NautilusCricket2014;

public interface LoginListener 
{
	public void loginSuccessful();
	
	public void loginFailed(String message);
}
