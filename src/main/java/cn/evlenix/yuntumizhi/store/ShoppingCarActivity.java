/*
 * Shows a shopping cart screen. It loads the cart from the server, lets the user tick items,
 * change quantities or delete items, and sends the ticked items on to order confirmation. One
 * list, shoppingCarList, is shared by two adapters, and the title-bar right icon swaps which one
 * the RecyclerView shows. Every server action goes through loadData, which sends the current type,
 * cart_id, goods_id and buy_num fields, so handlers set those first. Every reply is passed to
 * bindData, which replaces the list. After any tick change, the totals, the select-all box and the
 * checkout button are recomputed from the list.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.adapter.ShoppingCarAdapter;
import cn.evlenix.yuntumizhi.adapter.ShoppingCarAdapter2;
import cn.evlenix.yuntumizhi.bean.ShoppingCarBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.DividerItemDecoration;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.customdialog.MikyouCommonDialog;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCarActivity extends BaseActivity {
    private CheckBox mAllCheck;
    private TextView mJOYCount;
    private Button mBalance;
    private static final int defaulted = 0;
    private static final int changed = 1;
    private ImageView editor;
    /**
     * False while ShoppingCarAdapter is attached, true while ShoppingCarAdapter2 (delete and
     * plus/minus controls) is attached; only changeMode flips it.
     */
    private boolean isDelete = false;
    /**
     * Written by changeMode just before setAllCheckClick reads it, so it only carries a value
     * between those two calls.
     */
    private boolean hasAllCheckClick;
    private ShoppingCarAdapter mShoppingCarAdapter;
    private ShoppingCarAdapter2 mShoppingCarAdapter2;
    private RecyclerView mRecycle;
    private List<ShoppingCarBean> shoppingCarList;
    private TextView title;
    private ImageView backImage;
    //请求类型
    private String type = "2";
    /**
     * Together with goods_id and buy_num these are sent on every request; the "0" values serve the
     * initial list call, and handlers overwrite them before delete or quantity requests.
     */
    private String cart_id = "0";  //购物车id
    private String goods_id = "0";
    private String buy_num = "0";
    //选中的商品数量
    private int selected_num = 0;
    /**
     * Sum over ticked items of goods_joy times goods_num, rebuilt from zero by
     * calculateSelectedNum.
     */
    private int total;
    /**
     * Refilled by calculateSelectedList just before checkout; this same list object is put into
     * the Intent.
     */
    private List<ShoppingCarBean> selectedList= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        initView();
        // The HUD stays up until onReceive dismisses it on the reply.
        svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
        loadData(2208);

    }

    /**
     * The code passed here comes back as resultId in onReceive, which is how replies are told
     * apart; the user's token and secret are attached to every request.
     */
    private void loadData(int code) {
        GetParamsUtill utill = new GetParamsUtill();
        utill.add("token", getUserInfo().getToken());
        utill.add("secret", getUserInfo().getSecret());
        utill.add("cart_id", cart_id);      // 其他操作参数
        utill.add("goods_id", goods_id);
        utill.add("buy_num", buy_num);
        utill.add("type", type);
        // 请求类型：0，删除；:2，列表；:3，修改
        netWorkUtill.postRequest(utill, this, code, Constants.SHOPPING_CAR_URL);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_other_title);
        title.setText("购物车");
        backImage = (ImageView) findViewById(R.id.other_title_back_iv);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        editor = (ImageView) findViewById(R.id.other_title_right);
        editor.setVisibility(View.VISIBLE);
        editor.setBackgroundResource(R.mipmap.write_article);
        editor.setOnClickListener(this);
        // 初始化数据源
        shoppingCarList = new ArrayList<>();
        mAllCheck = (CheckBox) findViewById(R.id.cb_shoppingcar);
        mAllCheck.setOnClickListener(this);

        // 初始化RecycleView
        initRecycleView();
        mJOYCount = (TextView) findViewById(R.id.tv_shoppingcar);
        mBalance = (Button) findViewById(R.id.btn_shoppingcar);
        mBalance.setOnClickListener(this);
        mBalance.setClickable(false);// 当CheckBox有一个被选中时才置为true,其他时候都置为false
    }

    // 初始化RecycleView
    private void initRecycleView() {
        mRecycle = (RecyclerView) findViewById(R.id.rv_shoppingcar);
        // 设置layoutManager
        mRecycle.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        // 初始化适配器
        mShoppingCarAdapter = new ShoppingCarAdapter(this, shoppingCarList);
        // Both adapters wrap the same shoppingCarList instance, so ticks and server refreshes
        // appear in whichever one is attached; this is why list changes notify both.
        mShoppingCarAdapter2 = new ShoppingCarAdapter2(this, shoppingCarList);

        // 设置适配器
        mRecycle.setAdapter(mShoppingCarAdapter);
        mRecycle.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // 设置删除的监听器
        mShoppingCarAdapter2.setOnItemDeleteClickListener(new ShoppingCarAdapter2.onItemDeleteClickListener() {
            @Override
            public void onItemDeleteClick(View view, int position) {
                showMyDialog(position);
            }
        });
        // 设置加号减号的监听器
        mShoppingCarAdapter2.setOnItemAddClickListener(new ShoppingCarAdapter2.onItemAddClickListener() {
            @Override
            public void onItemAddClick(View view, int position) {
                //加号
                int num = Integer.parseInt(shoppingCarList.get(position).getGoods_num())+1;
                buy_num = num+"";
                goods_id = shoppingCarList.get(position).getGoods_id();
                type = "3";
                svProgressHUD.show();
                loadData(2210);

            }
        });

        mShoppingCarAdapter2.setOnItemReduceClickListener(new ShoppingCarAdapter2.onItemReduceClickListener() {
            @Override
            public void onItemReduceClick(View view, int position) {
                //减号
                int num = Integer.parseInt(shoppingCarList.get(position).getGoods_num());
                // A count of 1 sends nothing, so this button cannot request a quantity below 1.
                if (num>1){
                    buy_num = num-1+"";
                    goods_id = shoppingCarList.get(position).getGoods_id();
                    type = "3";
                    svProgressHUD.show();
                    loadData(2210);
                }
            }
        });

        mShoppingCarAdapter.setOnItemChooseListener(new ShoppingCarAdapter.OnItemChooseListener() {
            @Override
            public void onItemChoose(View view, int position, boolean isChecked) {
                //更新是否选择的状态
                shoppingCarList.get(position).setIscheck(isChecked);
                // The order matters: the item's tick is stored first so the three recomputations
                // that follow see it.
                calculateSelectedNum();
                // 监听是否全部CheckBox都被选中
                isAllCheck();
                //当全部商品对应的checkbox都没有选中的时候，购买按钮不可以点击
                isNoOneCheck();
            }
        });

        mShoppingCarAdapter2.setOnItemChooseListener(new ShoppingCarAdapter2.OnItemChooseListener() {
            @Override
            public void onItemChoose(View view, int position, boolean isChecked) {
                //更新是否选择的状态
                shoppingCarList.get(position).setIscheck(isChecked);
                calculateSelectedNum();
                // 监听是否全部CheckBox都被选中
                isAllCheck();
                //当全部商品对应的checkbox都没有选中的时候，购买按钮不可以点击
                isNoOneCheck();
            }
        });

    }

    // 监听是否全部CheckBox都被选中
    private void isAllCheck() {
        // 首先遍历，如果发现有一个未被选中，直接返回并使全选为不选中
        for (int i = 0; i < shoppingCarList.size(); i++) {
            // Stops at the first unticked item; an empty list finds none and falls through to
            // ticking the select-all box.
            if (!shoppingCarList.get(i).getIscheck()) {
                mAllCheck.setChecked(false);
                return;
            }
        }
        // 否则全部选中为选中
        mAllCheck.setChecked(true);
    }

    /**
     * 点击单个checkbox是计算购物车里面的选中商品的数量以及金额
     */
    public void calculateSelectedNum() {
        // Both counters restart at zero because they are recomputed from the whole list each time.
        // Example: ticked items with joy 5 × num 2 and joy 3 × num 1 give total 13 and the label
        // "结算(2)".
        selected_num = 0;
        total = 0;
        for (int i = 0; i < shoppingCarList.size(); i++) {
            if (shoppingCarList.get(i).getIscheck()) {
                selected_num += 1;
                total = total + Integer.parseInt(shoppingCarList.get(i).getGoods_joy()) * Integer.parseInt(shoppingCarList.get(i).getGoods_num());
            }
        }
        mJOYCount.setText("JOY币" + total+"枚");
        mBalance.setText("结算(" + selected_num + ")");
    }

    // 删除单个item的时候弹出的对话框
    public void showMyDialog(final int position) {
        // The delete request is sent from dialogNegativeListener; dialogPositiveListener does
        // nothing.
        new MikyouCommonDialog(this, "", "\n确认要删除该商品?\n","取消","确定").setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
                // Sends type "0" with the item's goods_id and cart_id under code 2209; the reply
                // is handled like a list reply and replaces the cart.
                goods_id = shoppingCarList.get(position).getGoods_id();
                cart_id = shoppingCarList.get(position).getCart_id();
                type = "0";
                svProgressHUD.showWithStatus(ShoppingCarActivity.this,"正在删除...");
                loadData(2209);

            }

            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int which) {

            }
        }).showDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_shoppingcar:
                allCheckBoxClick();
                break;
            case R.id.btn_shoppingcar:
                // selectedList is rebuilt from the current ticks right before it is sent, so it
                // matches what is on screen; the button is only clickable when isNoOneCheck found
                // at least one tick.
                calculateSelectedList();
                Intent intent1 = new Intent(ShoppingCarActivity.this, ConfirmOrderActivity.class);
                intent1.putExtra("shoppingList", (Serializable) selectedList);
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;
            case R.id.other_title_back_iv:
                finish();
                break;
            case R.id.other_title_right:
                changeMode();
                break;
            default:
                break;
        }
    }

    //全选
    private void allCheckBoxClick() {
        // 当allcheckbox被选中
        if (mAllCheck.isChecked()) {
            for (int i = 0; i < shoppingCarList.size(); i++) {
                shoppingCarList.get(i).setIscheck(true);
            }
            mShoppingCarAdapter.notifyDataSetChanged();
            mShoppingCarAdapter2.notifyDataSetChanged();
            // 当allcheckbox被取消的时候
        } else {
            for (int i = 0; i < shoppingCarList.size(); i++) {
                shoppingCarList.get(i).setIscheck(false);
            }
            mShoppingCarAdapter.notifyDataSetChanged();
            mShoppingCarAdapter2.notifyDataSetChanged();
        }
        // Totals and the checkout button are refreshed after every item's tick is set, so they
        // reflect the whole list.
        calculateSelectedNum();
        isNoOneCheck();

    }

    //计算选中的item
    private void calculateSelectedList() {
        // Cleared first so that repeated checkout taps do not add the same items twice.
        selectedList.clear();
        for(int i = 0;i<shoppingCarList.size();i++){
            if (shoppingCarList.get(i).getIscheck()){
                selectedList.add(shoppingCarList.get(i));
            }
        }
    }

    private void bindData(String code, String msg, Object data) {

        // "00000000" is success; null or empty data leaves the list as it was. "00100001" shows
        // the reset hint and opens LoginActivity, and any other code just shows msg.
        if ("00000000".equals(code)) {
            if (data != null &&  !"".equals(data)){
                // The list is replaced wholesale, so each item's tick state is whatever the parsed
                // beans carry, not what the user ticked before.
                List<ShoppingCarBean> list = GsonUtill.getListObjectFromJSON(data.toString(),new TypeToken<List<ShoppingCarBean>>(){});
                shoppingCarList.clear();
                shoppingCarList.addAll(list);
                mShoppingCarAdapter.notifyDataSetChanged();
                mShoppingCarAdapter2.notifyDataSetChanged();
                // The title shows the item count, e.g. three items give "购物车(3)".
                title.setText("购物车("+shoppingCarList.size()+")");
                calculateSelectedNum();
                isNoOneCheck();


            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(ShoppingCarActivity.this,LoginActivity.class));
        }else {
            toast(msg);
        }

    }

    @Override
    public void onReceive(int resultId, String code, String msg, Object data) {
        super.onReceive(resultId, code, msg, data);
        // Dismissed for every reply, including result IDs not handled below.
        svProgressHUD.dismiss();
        // All three request codes end in bindData, because the server answers list, delete and
        // quantity requests alike with the cart contents.
        switch (resultId){
            //请求list
            case 2208:
                bindData(code,msg,data);
                break;
            // 删除item
            case 2209:
                bindData(code,msg,data);
                break;
            // 点击了加号减号
            case 2210:
                bindData(code,msg,data);
                break;
        }
    }


    /**
     * 改变当前recyclerview的显示模式,实际上切换了两个Adapter
     */
    private void changeMode() {

        //删除模式
        if (!isDelete) {
            // Entering delete mode disables and unticks the select-all box; setChecked does not
            // fire onClick, so the items' own ticks are left as they were.
            editor.setBackgroundDrawable(getResources()
                    .getDrawable(R.mipmap.verify_sure));
            mRecycle.setAdapter(mShoppingCarAdapter2);
            isDelete = true;
            hasAllCheckClick = false;
            setAllCheckClick();
        } else {
            // Leaving delete mode makes select-all clickable again but does not recompute whether
            // it should be ticked.
            editor.setBackgroundDrawable(getResources().getDrawable(R.mipmap.write_article));
            mRecycle.setAdapter(mShoppingCarAdapter);
            isDelete = false;
            hasAllCheckClick = true;
            setAllCheckClick();
        }

    }

    private void setAllCheckClick() {
        // When not clickable, the box is also unticked so it cannot show a stale "all selected"
        // state.
        if (hasAllCheckClick) {
            mAllCheck.setClickable(true);
        } else {
            mAllCheck.setClickable(false);
            mAllCheck.setChecked(false);
        }
    }

    // 当全部商品对应的checkbox都没有选中的时候，购买按钮不可以点击
    public void isNoOneCheck() {
        // Becomes clickable as soon as one ticked item is found; an empty list, or one with no
        // ticks, leaves checkout unclickable.
        for (int i = 0; i < shoppingCarList.size(); i++) {
            if (shoppingCarList.get(i).getIscheck()) {
                mBalance.setClickable(true);
                return;
            }
        }
        mBalance.setClickable(false);
    }


}
