// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (the afinal library is served by no
// registry): the answer of a request made by net.tsz.afinal.FinalHttp. FinalHttp calls every
// method on the Android main thread: onStart, then onLoading with the bytes read, then either
// onSuccess with the response body (a String) or onFailure with the error.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: the body's length (-1 if not known before it was read); current: bytes read. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * errorNo is the HTTP status for an answer outside 2xx (then strMsg reads
	 * "response status error code:" + status), else 0 with the exception's message.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
