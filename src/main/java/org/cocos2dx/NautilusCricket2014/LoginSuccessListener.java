/*
 * Package-private callback with one notification for a successful login.
 */
package org.cocos2dx.NautilusCricket2014;

interface  LoginSuccessListener 
{
	public void onLoginSuccess();
}
