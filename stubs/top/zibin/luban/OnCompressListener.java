// Small working replacement for the Luban image compression library (top.zibin.luban), which no
// registry serves. Written from the callers in this app: only the members they use.
package top.zibin.luban;

import java.io.File;

/** Callbacks of a compression, all on the main thread. */
public interface OnCompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
