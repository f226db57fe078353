package cn.evlenix.yuntumizhi.bean;

/**
 * Placeholder type of the reply screen's selection list; nothing is stored in it.
 */
public class PostBean extends UniIdBean {
}
