/*
 * Has only a private constructor, so it cannot be instantiated and has no members.
 */
package cn.evlenix.yuntumizhi.utills;

public class ToastUtil {

	private ToastUtil(){

	}
}
