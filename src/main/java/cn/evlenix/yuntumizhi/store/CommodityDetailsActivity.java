/*
 * Shows one product's detail page and lets the user buy it or add it to the cart. On creation it
 * posts the goods_id from the intent, with the user's token and secret, under request code 2207;
 * onReceive routes that reply to bindData, which fills the banner, name, price, HTML description
 * and eligibility badges. Buy and add-to-cart taps first go through dayLogin, which refreshes the
 * stored user record and then calls toNext whether or not that request succeeds. toNext compares
 * the product's eligibility flags with the user's verification flags and either shows a prompt
 * dialog or opens the order screen or posts an add-to-cart request under 2210. goodsDetailsBean is
 * the state shared by the load path and the click path, so the click path relies on the 2207 reply
 * having been bound first.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.WebViewActivity;
import cn.evlenix.yuntumizhi.adapter.StorePagerFragmentAdapter;
import cn.evlenix.yuntumizhi.bean.CommodityBean;
import cn.evlenix.yuntumizhi.bean.GoodsDetailsBean;
import cn.evlenix.yuntumizhi.bean.ShoppingCarBean;
import cn.evlenix.yuntumizhi.bean.StoreCarouseBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.m.activity.MCarVerifyActivity;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.newActivity.VerifyActivity;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.customdialog.MikyouCommonDialog;

import com.brantyu.bybannerlib.BYBanner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Purpose 商品详情
 */
public class CommodityDetailsActivity extends BaseActivity {

    private BYBanner banner;
    private ImageView backImage, carOwner, carOwnerM, carFansM;
    private TextView name, price, title, bottomText;
    private TextView buy, joinShoppingCar;
    private ImageView otherBack, shoppingcar, title_right;
    private WebView webView;
    private StorePagerFragmentAdapter pagerAdapter;
    private LinearLayout bottomLayout;

    /**
     * Gallery list from the last successful detail reply, handed to the banner's adapter.
     */
    private List<StoreCarouseBean> carouselBeanList;
    /**
     * Set only in bindData when the reply code is "00000000"; toNext and createOrderList read its
     * flags, id, name and price.
     */
    private GoodsDetailsBean goodsDetailsBean;
    private String goods_id;
    private CommodityBean commodity;
    /**
     * Rebuilt from scratch by createOrderList on every buy tap.
     */
    private List<ShoppingCarBean> shoppingList;
    /**
     * Shared by the buy and add-to-cart buttons; the tapped view is carried through dayLogin so
     * toNext can pick the action by its id.
     */
    private View.OnClickListener clickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dayLogin(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        goods_id = getIntent().getStringExtra("goods_id");
        initTitle();
        initView();
        // The HUD is dismissed in onReceive for any request code, including replies that are not
        // handled.
        svProgressHUD.showWithStatus(this, getResources().getString(R.string.loadding));
        loadData(2207);
    }

    /**
     * The argument is the request code echoed back to onReceive; the only caller passes 2207,
     * which routes the reply to bindData.
     */
    private void loadData(int loaddata) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("goods_id", goods_id);
        netWorkUtill.postRequest(params, this, loaddata, Constants.GOODS_DETAILS_URL);
    }

    @Override
    public void initTitle() {
        // initView looks up these same back and right-icon ids again into backImage and
        // shoppingcar, so both pairs of fields point at the same two views.
        otherBack = (ImageView) findViewById(R.id.other_title_back_iv);
        title = (TextView) findViewById(R.id.tv_other_title);
        title_right = (ImageView) findViewById(R.id.other_title_right);
        otherBack.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        title_right.setVisibility(View.VISIBLE);
        otherBack.setOnClickListener(this);
    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.other_title_back_iv);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        shoppingcar = (ImageView) findViewById(R.id.other_title_right);
        shoppingcar.setVisibility(View.VISIBLE);
        shoppingcar.setBackgroundResource(R.mipmap.shoppingcar);
        shoppingcar.setOnClickListener(this);

        banner = (BYBanner) findViewById(R.id.act_commodity_details_banner);
        // Banner height is 0.437 of the screen width, truncated to int: a 1080 px wide screen
        // gives 471.96, so 471 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.437 * Utils.getDisplaySize(this).widthPixels));
        banner.setLayoutParams(params);
        // The anonymous LayoutParams subclass adds ALIGN_PARENT_BOTTOM in its initializer so the
        // indicator row sits along the banner's bottom edge.
        banner.setIndicatorLayout(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT) {{
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }});

        buy = (TextView) findViewById(R.id.act_commodity_details_buy);
        joinShoppingCar = (TextView) findViewById(R.id.act_commodity_details_joinShoppingCar);
        name = (TextView) findViewById(R.id.act_commodity_details_name);
        price = (TextView) findViewById(R.id.act_commodity_details_price);
        carOwner = (ImageView) findViewById(R.id.carownerIv);
        carOwnerM = (ImageView) findViewById(R.id.carownerMIv);
        carFansM = (ImageView) findViewById(R.id.carfansMIv);
        bottomText = (TextView) findViewById(R.id.act_commodity_bottomText);

        bottomLayout = (LinearLayout) findViewById(R.id.act_commodity_bottomLayout);
        webView = (WebView) findViewById(R.id.act_commodity_details_webView);
        // The product description is HTML from the server and is rendered here with JavaScript
        // enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        joinShoppingCar.setOnClickListener(clickListener);
        buy.setOnClickListener(clickListener);
    }

    @Override
    public void onReceive(int requestCode, final String code, String msg, Object data) {
        super.onReceive(requestCode, code, msg, data);
        svProgressHUD.dismiss();
        // 2207 binds the detail reply and 2210 binds the add-to-cart reply; other request codes
        // get only the base handling and the HUD dismissal.
        switch (requestCode) {
            case 2207:
                bindData(code, msg, data);
                break;
            case 2210:
                bindShopping(code, msg, data);
            default:
                break;
        }
    }

    private void bindShopping(String code, String msg, Object data) {
        // Only "00000000" counts as added; "00100001" shows the reset hint and opens LoginActivity
        // without finishing this page; any other code shows the server's msg.
        if (code.equals("00000000")) {
            toast("成功加入购物车");
        } else {
            if ("00100001".equals(code)) {
                toast(getResources().getString(R.string.reset_hint));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                toast(msg);
            }
        }
    }

    private void bindData(String code, String msg, Object data) {
        if (code.equals("00000000")) {
            // The reply data is converted to a string and parsed as JSON into the detail bean.
            goodsDetailsBean = GsonUtill.getObejctFromJSON(data.toString(), GoodsDetailsBean.class);
            carOwner.setVisibility(goodsDetailsBean.isCarOwner()?View.VISIBLE:View.GONE);
            carOwnerM.setVisibility(goodsDetailsBean.isMCarOwner()?View.VISIBLE:View.GONE);
            carFansM.setVisibility(goodsDetailsBean.isMFans()?View.VISIBLE:View.GONE);
            bottomText.setText(goodsDetailsBean.getIs_buy_des());
            // is_buy equal to 1 shows the buy and cart buttons; any other value hides them and
            // shows the is_buy_des text in their place.
            if (goodsDetailsBean.getIs_buy() == 1) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomText.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                bottomText.setVisibility(View.VISIBLE);
            }
            name.setText(goodsDetailsBean.getGoods_name());
            price.setText("JOY币：" + goodsDetailsBean.getGoods_joy() + "枚");
            // Loaded with a base URL so the HTML is taken as-is, with no URL-style decoding of its characters.
            webView.loadDataWithBaseURL(null, goodsDetailsBean.getGoods_desc(), "text/html", "UTF-8", null);

            // A new adapter is built on each successful reply and auto-scroll is switched on only
            // after it is set.
            carouselBeanList = goodsDetailsBean.getGoods_gallery();
            pagerAdapter = new StorePagerFragmentAdapter(getSupportFragmentManager(), carouselBeanList);
            banner.setAdapter(pagerAdapter);
            banner.setAutoScroll(true);
        } else {
            // The error handling is the same as in bindShopping: "00100001" leads to login, other
            // codes show msg.
            if ("00100001".equals(code)) {
                toast(getResources().getString(R.string.reset_hint));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                toast(msg);
            }
        }


    }

    /**
     * Sends a GET under request code 2101 to its own listener, not to the activity's onReceive. On
     * "00000000" the parsed UserBean is saved, and parse errors are only printed. toNext runs
     * after any reply code and also in onFile, so the tap always goes on, using whatever user
     * record is stored locally at that point.
     */
    private void dayLogin(final View view){
           /* 刷新是否签到接口*/

        GetParamsUtill params = new GetParamsUtill();
        params.add("secret", getUserInfo().getSecret());
        params.add("token", getUserInfo().getToken());
        netWorkUtill.getRequest(params, new MyReceiveDataListener() {
            @Override
            public void onReceive(int requestCode, String code, String msg, Object data) {
                if ("00000000".equals(code)) {
                    try {
                        UserBean userBean = GsonUtill.getObejctFromJSON(data.toString(), UserBean.class);
                        saveUserInfo(userBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                toNext(view);
            }

            @Override
            public void onFile(int requestCode, Object data) {
                toNext(view);
            }

        }, 2101, Constants.USER_DAYLOGIN_URL);
    }

    private void toNext(final View view) {
        // Reads the locally stored user, which dayLogin has just updated when its request
        // succeeded.
        UserBean userInfo = sharePrefUitl.getUserFromLocal();
        boolean isBoccVerify = userInfo.isBoccVerify();
        boolean isMVerify = userInfo.isMVerify();
        boolean isMFansVerify = userInfo.isMFansVerify();
        boolean isCarOwner = goodsDetailsBean.isCarOwner();
        boolean isMCarOwner = goodsDetailsBean.isMCarOwner();
        boolean isMFans = goodsDetailsBean.isMFans();
        // Dialog target for the fan application: a WebViewActivity whose url is BASE_URL plus the
        // fans-verify path with the token and secret appended.
        final Intent intent_owner = new Intent();
        intent_owner.setClass(this, WebViewActivity.class);
        intent_owner.putExtra("url", Constants.BASE_URL + "user/fansverify&token=" + getUserInfo().getToken() + "&secret=" + getUserInfo().getSecret());
        intent_owner.putExtra("title", "申请成为M粉丝");
        final Intent intent_NOowner = new Intent();
        // A verify6 value of 0 sends the owner-verification button to VerifyActivity; any other
        // value sends it to MCarVerifyActivity.
        if (getUserInfo().getVerify6() == 0) {
            intent_NOowner.setClass(this, VerifyActivity.class);
        } else {
            intent_NOowner.setClass(this, MCarVerifyActivity.class);
        }

        // The branches are tested in order and the first match shows a dialog instead of the
        // action. Each branch needs an exact combination of the product's three flags plus the
        // listed user verification flags being false. Example: a product with only isCarOwner set,
        // for a user whose isBoccVerify and isMVerify are both false, matches the fourth branch;
        // if isBoccVerify is true it reaches the else. A product with none of the three flags
        // matches no branch, because every branch needs at least one of them.
        if (isCarOwner && isMCarOwner && isMFans && !isBoccVerify && !isMVerify && !isMFansVerify) {
            showTipDialog("该商品仅限宝马车主或M车主或M粉丝兑换哦！", "提示", "申请M粉丝", "认证车主", intent_owner, intent_NOowner);
        } else if (isCarOwner && !isMCarOwner && isMFans && !isBoccVerify && !isMFansVerify && !isMVerify) {
            showTipDialog("该商品仅限宝马车主或M粉丝兑换哦！", "提示", "申请M粉丝", "认证车主", intent_owner, intent_NOowner);
        } else if (isCarOwner && isMCarOwner && !isMFans && !isBoccVerify && !isMVerify) {
            showTipDialog("该商品仅限宝马车主或M车主兑换哦！", "提示", "取消", "认证车主", null, intent_NOowner);
        } else if (isCarOwner && !isMCarOwner && !isMFans && !isBoccVerify && !isMVerify) {
            showTipDialog("该商品仅限宝马车主兑换哦！", "提示", "取消", "认证车主", null, intent_NOowner);
        } else if (!isCarOwner && isMCarOwner && isMFans && !isMVerify && !isMFansVerify) {
            showTipDialog("该商品仅限M车主或M粉丝兑换哦！", "提示", "申请M粉丝", "认证车主", intent_owner, intent_NOowner);
        }
        else if (!isCarOwner && !isMCarOwner && isMFans &&  !isMFansVerify) {
            showTipDialog("该商品仅限M粉丝兑换哦！", "提示", "取消", "申请M粉丝", null, intent_owner);
        }
        else if (!isCarOwner && isMCarOwner && !isMFans &&  !isMVerify) {
            showTipDialog("该商品仅限M车主兑换哦！", "提示", "取消", "认证车主", null, intent_NOowner);
        } else {
            // With no restriction matched, the id of the tapped view decides between buying and
            // adding to the cart.
            switch (view.getId()) {
                case R.id.act_commodity_details_buy:
                    Intent intent = new Intent();
                    intent.setClass(this, ConfirmOrderActivity.class);
                    // Must run before putExtra, because it replaces shoppingList with a fresh
                    // one-item list.
                    createOrderList();
                    intent.putExtra("shoppingList", (Serializable) shoppingList);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                    break;
                case R.id.act_commodity_details_joinShoppingCar:
                    // The reply comes back through the activity's onReceive under 2210 and goes to
                    // bindShopping.
                    joinShopping(2210);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles only the title back and cart icons; the buy and add-to-cart buttons use
     * clickListener instead.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.other_title_back_iv:
                finish();
                break;
            case R.id.other_title_right:
                intent.setClass(this, ShoppingCarActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The positive button starts posiIntent when it is non-null and always dismisses the dialog,
     * so a null posiIntent makes it a plain cancel. The negative button starts nagInent when it is
     * non-null and does not call dismiss itself.
     */
    private void showTipDialog(String message, String title, String postive, String nagative, final Intent posiIntent, final Intent nagInent) {
        MikyouCommonDialog dialog = new MikyouCommonDialog(this,
                message, title, postive,
                nagative);
        dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            public void dialogPositiveListener(View view, DialogInterface dialog,
                                               int postion) {
                if (posiIntent != null) {
                    startActivity(posiIntent);
                }
                dialog.dismiss();
            }

            public void dialogNegativeListener(View view, DialogInterface dialog,
                                               int postion) {
                if (nagInent != null) {
                    startActivity(nagInent);
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Builds the single order line the same way for every buy tap: an empty cart_id, quantity "1",
     * and the id, name and JOY price copied from the detail bean.
     */
    private void createOrderList() {
        shoppingList = new ArrayList<>();
        ShoppingCarBean shop = new ShoppingCarBean();
        shop.setGoods_id(goodsDetailsBean.getGoods_id());
        shop.setCart_id("");
        // Takes the first gallery image when the product has one.
        List<StoreCarouseBean> gallery = goodsDetailsBean.getGoods_gallery();
        if (gallery != null && !gallery.isEmpty()) {
            shop.setGoods_img(gallery.get(0).getGoods_img());
        }
        shop.setGoods_name(goodsDetailsBean.getGoods_name());
        shop.setGoods_joy(goodsDetailsBean.getGoods_joy());
        shop.setGoods_num("1");
        shoppingList.add(shop);
    }

    /**
     * The parameter is the request code for the reply. Quantity is fixed at 1 and cart_id is
     * empty; goods_id comes from the intent extra, not from the bean.
     */
    private void joinShopping(int adddto_shoppingcar) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("cart_id", "");
        params.add("goods_id", goods_id);
        params.add("buy_num", "1");
        params.add("type", "1");
        netWorkUtill.postRequest(params, this, adddto_shoppingcar, Constants.SHOPPING_CAR_URL);
    }
}
