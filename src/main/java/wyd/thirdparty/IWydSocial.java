/*
 * Declares eleven social entries, each taking one string and returning nothing, that a concrete
 * extender must implement. Because none of them returns a value, any result has to reach the
 * native side through the inherited callback path.
 */
package wyd.thirdparty;

import wyd.adapter.WydExtenderBase;

/**
 * The social entries the native side calls on a social extender.
 */
public abstract class IWydSocial extends WydExtenderBase {

	/**
	 * Passes the native object's address to WydExtenderBase, which keeps it for later callbacks.
	 */
	public IWydSocial(long cppObjectAddr) {
		super(cppObjectAddr);
	}

	public abstract void initSDK(String data);

	public abstract void login(String data);

	public abstract void logout(String data);

	public abstract void getFriends(String data);

	public abstract void share(String data);

	public abstract void invite(String data);

	public abstract void getUserInfo(String data);

	public abstract void getTokenInfo(String data);

	public abstract void getFollowers(String data);

	public abstract void getBilateral(String data);

	public abstract void others(String data);
}
