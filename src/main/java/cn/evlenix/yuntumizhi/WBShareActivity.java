/*
 * Subclasses the Umeng Weibo share callback activity and adds or overrides nothing.
 */
package cn.evlenix.yuntumizhi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
