/*
 * Local stand-in for the Bmob cloud SDK's SaveListener: the reply to BmobObject.save, BmobUser.login and BmobUser.signUp (on the main thread).
 */
package cn.bmob.v3.listener;

public abstract class SaveListener {

	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
