/*
 * Local stand-in for the Bmob cloud SDK's GetListener: the reply to BmobQuery.getObject (on the
 * main thread). The type argument names the table queried.
 */
package cn.bmob.v3.listener;

public abstract class GetListener<T> {

	public abstract void onSuccess(T result);

	public abstract void onFailure(int code, String msg);
}
