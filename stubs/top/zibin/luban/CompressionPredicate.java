// Small working replacement for the Luban image compression library (top.zibin.luban), which no
// registry serves. Written from the callers in this app: only the members they use.
package top.zibin.luban;

/** Decides per image path whether it is compressed (true) or handed back unchanged (false). */
public interface CompressionPredicate {
	boolean apply(String path);
}
