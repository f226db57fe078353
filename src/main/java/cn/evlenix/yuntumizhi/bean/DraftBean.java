package cn.evlenix.yuntumizhi.bean;

/**
 * Placeholder for an emoji editor draft; the emoji click manager creates one and keeps
 * nothing in it.
 */
public class DraftBean extends UniIdBean {
}
