/*
 * Declares two permission name strings as constants in a nested permission class, with no other
 * behavior.
 */
package cn.evlenix.yuntumizhi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.evlenix.yuntumizhi.permission.JPUSH_MESSAGE";
        public static final String YourPackageName="baidu.push.permission.WRITE_PUSHINFOPROVIDER.YourPackageName";
    }
}
