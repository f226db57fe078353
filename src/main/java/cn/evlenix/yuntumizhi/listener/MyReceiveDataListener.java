package cn.evlenix.yuntumizhi.listener;

/**
 * Callback of every server request: onReceive gets the reply, onFile a failure.
 */
public interface MyReceiveDataListener {

	/**
	 * @param action  the request's action code
	 * @param errcode the reply's errcode ("00000000" is success)
	 * @param errmsg  the reply's errmsg
	 * @param payload the reply's data as text, or "" when the errcode is not a success
	 */
	void onReceive(int action, String errcode, String errmsg, Object payload);

	/**
	 * @param action the request's action code (0 for a plain network failure)
	 * @param err    a message or the Throwable that ended the request
	 */
	void onFile(int action, Object err);
}
