/*
 * Local stand-in for the Bmob cloud SDK's FindListener: the reply to BmobQuery.findObjects (on the
 * main thread). The type argument names the table queried.
 */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {

	public abstract void onSuccess(List<T> results);

	public abstract void onError(int code, String msg);
}
