/*
 * Shows the goods being ordered, the user's default shipping address and a JOY-coin total, then
 * runs the order in three network steps: quantity changes posted to the cart endpoint, order
 * creation, and payment confirmation from a popup. Every request goes through
 * netWorkUtill.postRequest with this activity as listener and an integer request code, and
 * onReceive sends each reply to the bind method for that code. shoppingList is the shared state:
 * the adapter renders it, calculateTotal sums it and createParams flattens it into parallel id and
 * quantity lists. The address is reloaded on every onResume, so coming back from the address
 * editor refreshes the header. Confirming payment needs a prior order reply, because bindOrder
 * creates the popup and fills orderDetailsBean.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.adapter.OrderAdapter;
import cn.evlenix.yuntumizhi.bean.AddressBean;
import cn.evlenix.yuntumizhi.bean.OrderDetailsBean;
import cn.evlenix.yuntumizhi.bean.PaySuccessBean;
import cn.evlenix.yuntumizhi.bean.ShoppingCarBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.PayDetailsWindow;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity implements PayDetailsWindow.PopWindowListener {

    /**
     * header and footer are inflated views attached to the list as its first and last rows;
     * allPrice and commit are not in them but in the activity layout.
     */
    private View header,footer;
    //header
    private TextView phone,address,consignee;
    private RelativeLayout mReceiveAddress;

    //fooder
    private TextView allPrice;
    private EditText explain;
    private Button commit;

    private int num=1;//数量初始值设置为1
    /**
     * The single item id and quantity sent by loadData; the plus and minus listeners overwrite
     * both before each request, and initView sets goods_id from the first item.
     */
    private String goods_id="0",buy_num="1";
    private List<ShoppingCarBean> shoppingList=new ArrayList<>();//列表信息
    /**
     * Sum in JOY coins, recomputed from zero by calculateTotal each time.
     */
    private int total=0;

    /**
     * Parallel lists rebuilt by createParams, so index i of carts, goods and buy_nums all describe
     * the same shoppingList entry; they are sent as array parameters.
     */
    private List<String> carts=new ArrayList<>();
    private List<String> goods=new ArrayList<>();
    private List<String> buy_nums=new ArrayList<>();
    /**
     * Read from the intent and sent as the order source by createOrder; initView calls equals on
     * it, so the starting intent must supply a non-null "type" extra.
     */
    private String type="0";//下单来源

    /**
     * Sent as the "type" parameter of loadData, not the order source held in type.
     */
    private String buy_type="4";//状态变动码

    private XRecyclerView xRecyclerView;
    private OrderAdapter adapter;

    private AddressBean addressBean;
    private OrderDetailsBean orderDetailsBean;

    private PayDetailsWindow payDetailsWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        // The "shoppingList" extra must be present and non-empty: addAll needs a collection and
        // initView reads element 0.
        shoppingList.addAll((List<ShoppingCarBean>) getIntent().getSerializableExtra("shoppingList"));//获取到下单商品列表数据
        type=getIntent().getStringExtra("type");//获取下单来源

        initTitle();
        initView();

    }

    /**
     * 加载用户默认地址
     */
    private void loadAddress(){
        GetParamsUtill getParamsUtill=new GetParamsUtill();
        getParamsUtill.add("token",getUserInfo().getToken());
        getParamsUtill.add("secret",getUserInfo().getSecret());
        // Request code 2205 is routed by onReceive to bindAddress.
        netWorkUtill.postRequest(getParamsUtill,this, 2205, Constants.USER_ADDRESS_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress HUD shown here is dismissed in onReceive for a reply to any request code.
        svProgressHUD.showWithStatus(this,getResources().getString(R.string.loadding));
        loadAddress();
    }

    /**
     * The parameter type is the request code and shadows the order-source field; the value sent as
     * "type" comes from buy_type.
     */
    private void loadData(int type){
        GetParamsUtill getParamsUtill=new GetParamsUtill();
        getParamsUtill.add("token",getUserInfo().getToken());
        getParamsUtill.add("secret",getUserInfo().getSecret());

        getParamsUtill.add("goods_id",goods_id);//商品ID
        getParamsUtill.add("buy_num",buy_num);//数量
        getParamsUtill.add("type",buy_type);//状态变动码
        // goods holds the ids from the last createParams call, so it reflects shoppingList as it
        // stood then.
        getParamsUtill.add("sel_goods[]",goods);//准备下单的商品编号
        netWorkUtill.postRequest(getParamsUtill,this, type, Constants.SHOPPING_CAR_URL);

    }

    private void initView(){
        simple_title.setText("确认订单");
        simple_title_rightIv.setVisibility(View.GONE);
        simple_title_right.setVisibility(View.GONE);

        xRecyclerView=(XRecyclerView)findViewById(R.id.act_confirm_recyclerView);

        //填充头部布局
        header= LayoutInflater.from(this).inflate(R.layout.confirm_order_header, null, false);

        //填充尾部布局
        footer=LayoutInflater.from(this).inflate(R.layout.confirm_order_footer,null,false);

        //设置头部事件
        phone=(TextView)header.findViewById(R.id.act_confirm_order_phone);
        mReceiveAddress=(RelativeLayout)header.findViewById(R.id.act_confirm_order_infoLayout);
        address=(TextView)header.findViewById(R.id.act_confirm_order_address);
        consignee=(TextView)header.findViewById(R.id.act_confirm_order_consignee);

        //初始化列表
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new OrderAdapter(shoppingList,this);
        adapter.setOnItemAddClickListener(new OrderAdapter.onItemAddClickListener() {
            @Override
            public void onItemAddClick(View view, int postion) {
                // Example: goods_num "2" gives number 3 and buy_num "3"; the 2210 reply goes to
                // bindSum, which replaces shoppingList with the server's list and recomputes the
                // total.
                int number=Integer.parseInt(shoppingList.get(postion).getGoods_num())+1;
                buy_num=""+number;
                goods_id=shoppingList.get(postion).getGoods_id();
                svProgressHUD.showWithStatus(ConfirmOrderActivity.this,"");
                loadData(2210);
                // This recalculation uses the list as it stands now; bindSum recalculates again
                // once the reply arrives.
                calculateTotal();
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemReduceClickListener(new OrderAdapter.onItemReduceClickListener() {
            @Override
            public void onItemReduceClick(View view, int postion) {
                int number=Integer.parseInt(shoppingList.get(postion).getGoods_num());
                // Quantity never drops below 1 from here: at 1 the tap does nothing, while 3 sends
                // buy_num "2".
                if (number>1){
                    buy_num=""+(--number);
                    goods_id=shoppingList.get(postion).getGoods_id();
                    svProgressHUD.showWithStatus(ConfirmOrderActivity.this,"");
                    loadData(2210);
                    calculateTotal();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);

        //底部view初始化
        allPrice=(TextView)findViewById(R.id.act_confirm_order_allPrice);
        explain=(EditText)footer.findViewById(R.id.act_confirm_order_explain);
        commit=(Button)findViewById(R.id.act_confirm_order_commit);

        //设置添加头部，添加尾部事件
        xRecyclerView.addHeaderView(header);
        xRecyclerView.addFootView(footer);
        // Both clicks land in this activity's onClick, which passes them to BaseActivity first.
        mReceiveAddress.setOnClickListener(this);
        commit.setOnClickListener(this);

        // Must run after allPrice is bound, since calculateTotal writes the total into it.
        calculateTotal();

        // Filling the parallel lists first gives the first loadData call a non-empty goods array.
        createParams();//生成下单参数
        goods_id=shoppingList.get(0).getGoods_id();
        // Only an order source of "0" syncs quantities with the server when the screen opens.
        if (type.equals("0")){
            loadData(2210);
        }
    }

    //计算总价格
    private void calculateTotal() {
        // Example: items with goods_joy "10" × goods_num "2" and "5" × "3" give 20 + 15 = 35,
        // shown as "JOY币35枚"; a non-numeric field makes parseInt throw NumberFormatException.
        total=0;
        for (int i = 0; i < shoppingList.size(); i++) {
            total+=Integer.parseInt(shoppingList.get(i).getGoods_joy())*Integer.parseInt(shoppingList.get(i).getGoods_num());
        }

        allPrice.setText("JOY币" + total + "枚");
    }

    @Override
    public void onReceive(int what, String code, String msg, Object dat) {
        super.onReceive(what, code, msg, dat);
        // Dismissed before dispatch, so the HUD closes for every reply, known code or not.
        svProgressHUD.dismiss();
        switch (what) {
            case 2205:
                bindAddress(code, msg, dat);
                break;

            case 2208:
                refreshList(code, msg, dat);//更新订单列表信息
                break;

            case 2210:
                bindSum(code, msg, dat);
                break;

            case 2211:
                bindOrder(code, msg, dat);
                break;

            case 2212:
                bindData(code, msg, dat);
                break;
            default:
                break;
        }
    }

    /**
     * On the success code the server's list replaces shoppingList and the total is recomputed; an
     * empty payload leaves the list as is; "00100001" shows a hint and opens login; any other code
     * toasts the server message.
     */
    private void bindSum(String code, String msg, Object dat){
        if ("00000000".equals(code)) {
            if (dat != null && !"".equals(dat)) {
                List<ShoppingCarBean> list = GsonUtill.getListObjectFromJSON(dat.toString(), new TypeToken<List<ShoppingCarBean>>() {
                });
                shoppingList.clear();
                shoppingList.addAll(list);//更新订单列表信息
                adapter.notifyDataSetChanged();

                calculateTotal();
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            toast(msg);
        }
    }

    /**
     * 刷新列表信息
     */
    private void refreshList(String code, String msg, Object dat){
        // Same handling as bindSum, for replies carrying request code 2208.
        if ("00000000".equals(code)) {
            if (dat != null && !"".equals(dat)) {
                List<ShoppingCarBean> list = GsonUtill.getListObjectFromJSON(dat.toString(), new TypeToken<List<ShoppingCarBean>>() {
                });
                shoppingList.clear();
                shoppingList.addAll(list);//更新订单列表信息
                adapter.notifyDataSetChanged();

                calculateTotal();
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            toast(msg);
        }
    }

    /**
     * 交易结果
     */
    private void bindData(String code, String msg, Object dat){
        // On success the payment popup is closed first; the success screen opens only for a
        // payload that is neither empty nor "[]", carrying the server message and the parsed bean.
        if ("00000000".equals(code)){
            payDetailsWindow.dismiss();
            // dat is an Object, so these checks match only when it is a String with exactly those
            // values.
            if (dat != null && !"".equals(dat) && !"[]".equals(dat)) {
                PaySuccessBean bean = GsonUtill.getObejctFromJSON(dat.toString(), PaySuccessBean.class);
                Intent intent=new Intent(this,PaySuccessActivity.class);
                intent.putExtra("msg",msg);
                intent.putExtra("paySuccess",bean);
                startActivity(intent);
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            toast(msg);
        }
    }

    /**
     * 生成订单
     */
    private void bindOrder(String code, String msg, Object dat){
        // A fresh PayDetailsWindow is built for each order reply and replaces the field;
        // buttonClick and affirmPay then use this window and orderDetailsBean.
        if ("00000000".equals(code)){
            if (dat != null && !"".equals(dat) && !"[]".equals(dat)) {
                orderDetailsBean = GsonUtill.getObejctFromJSON(dat.toString(), OrderDetailsBean.class);
                payDetailsWindow = new PayDetailsWindow(ConfirmOrderActivity.this);
                payDetailsWindow.setPopWindowListener(this);

                payDetailsWindow.setNumber(orderDetailsBean.getOrder_sn());
                payDetailsWindow.setMoney("JOY币:  " + orderDetailsBean.getOrder_price() + "枚");
                payDetailsWindow.setPayWay(orderDetailsBean.getPay_name());
                payDetailsWindow.setNeedPay("JOY币:  " + orderDetailsBean.getPay_price() + "枚");

                payDetailsWindow.show();
            }
        } else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            toast(msg);
        }
    }

    /**
     * Fills the header from the address reply; an empty or "[]" payload leaves addressBean as it
     * was, which stays null before the first address arrives and blocks commit.
     */
    private void bindAddress(String code, String msg, Object dat){
        if ("00000000".equals(code)){
            if (dat!=null&&!"".equals(dat)&&!"[]".equals(dat)){
                addressBean = GsonUtill.getObejctFromJSON(dat.toString(), AddressBean.class);
                consignee.setText("收货人：" + addressBean.getConsignee());
                phone.setText(addressBean.getMobile());
                address.setText("收货地址：" + addressBean.getProvince() + addressBean.getCity() + addressBean.getAddress());
            }
        }else if ("00100001".equals(code)) {
            toast(getResources().getString(R.string.reset_hint));
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            toast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.act_confirm_order_infoLayout:
                //设置地址
                Intent intent_address=new Intent(this,ChangeAddressActivity.class);
                // An address with a non-empty id opens the editor in "update" mode for that id;
                // otherwise it opens in "add" mode.
                if (addressBean!=null&&!"".equals(addressBean.getAddress_id())){
                    intent_address.putExtra("type","update");//判断是否已有地址信息
                    intent_address.putExtra("address_id",addressBean.getAddress_id());//当前地址id
                }else {
                    intent_address.putExtra("type","add");//判断是否已有地址信息
                }
                startActivity(intent_address);
                break;
            case R.id.act_confirm_order_commit:
                //提交
                if (addressBean==null||"".equals(addressBean.getAddress_id())){
                    toast("请填写详细信息");
                    return;
                }
                svProgressHUD.showWithStatus(ConfirmOrderActivity.this,"正在生成订单...");
                createOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(){
        // Rebuilds the parallel lists from the current shoppingList so the order carries the
        // quantities last returned by the server.
        createParams();
        GetParamsUtill getParamsUtill=new GetParamsUtill();
        getParamsUtill.add("token",getUserInfo().getToken());
        getParamsUtill.add("secret",getUserInfo().getSecret());
        getParamsUtill.add("carts[]",carts);//购物车编号
        getParamsUtill.add("goods[]",goods);//商品编号
        getParamsUtill.add("buy_nums[]",buy_nums);//购物数量
        getParamsUtill.add("consignee",addressBean.getConsignee());//收货人
        getParamsUtill.add("province",addressBean.getProvince());//收货省份
        getParamsUtill.add("city",addressBean.getCity());//收货城市
        getParamsUtill.add("address",addressBean.getAddress());//详细地址
        getParamsUtill.add("mobile",addressBean.getMobile());//手机号码
        // The note comes from the footer's EditText and may be an empty string.
        getParamsUtill.add("postscript",explain.getText().toString());//订单备注
        getParamsUtill.add("type",type);//下单来源
        netWorkUtill.postRequest(getParamsUtill,this, 2211, Constants.CREATE_ORDER_URL);
    }

    private void createParams(){
        carts.clear();
        goods.clear();
        buy_nums.clear();

        for (int i = 0; i < shoppingList.size(); i++) {
            ShoppingCarBean bean=shoppingList.get(i);
            carts.add(bean.getCart_id());
            goods.add(bean.getGoods_id());
            buy_nums.add(bean.getGoods_num());
        }
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()){
            case R.id.pay_details_window_close:
                payDetailsWindow.dismiss();
                break;
            case R.id.pay_details_window_sure:
                //确认支付
                affirmPay(2212);
                break;
        }
    }

    /**
     * The url parameter is the request code (2212 from buttonClick), routed to bindData; it
     * confirms the order whose id came in the last order reply.
     */
    private void affirmPay(int url){
        GetParamsUtill getParamsUtill=new GetParamsUtill();
        getParamsUtill.add("token",getUserInfo().getToken());
        getParamsUtill.add("secret",getUserInfo().getSecret());
        getParamsUtill.add("order_id",orderDetailsBean.getOrder_id());
        netWorkUtill.postRequest(getParamsUtill,this, url, Constants.AFFIRM_PAY_URL);
    }

}
