package cn.evlenix.yuntumizhi.bean;

/**
 * One of the user's cars in the car list; the list only shows a pending notice, so no
 * field is read.
 */
public class CarPortBean extends UniIdBean {
}
