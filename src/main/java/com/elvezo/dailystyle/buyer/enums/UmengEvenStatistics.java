package com.elvezo.dailystyle.buyer.enums;

/**
 * Constants without an argument get the previous code plus one, so HomeEvent is 10001,
 * ClassifyEvent 10002, and so on, and BindMobileTimeout is 20001. Inserting or reordering
 * constants shifts every implicit code after that point.
 */
public enum UmengEvenStatistics {


    //今日订货点击
	HomeEvent(10001),
	//分类订货点击
	ClassifyEvent,
	//购物车点击
	ShoppingCartEvent,
	//我的订单点击
	MineEvent,
	
	//首页搜索点击
	HomePageSearchEvent,
	//分类搜索点击
	ClassifyPageSearchEvent,
	//搜索结果点击
	SearcResultEvent,
	//返回顶部点击
	GoToTopEvent,
	//购物车页面我要询单
	Consult1Event,
	//查看供应商
	SeeSupplierEvent,
	//回首页
	BackHomeEvent,
	//收藏
	CollectEvent,
	//加入购物车
	AddShoppingCartEvent,
	//商品详情页面我要询单点击
	Consult2Event,
	//分类商品列表（含活动）页
	ClassifyActivityPageEvent,
	//购物车页面
	ShoppingCartPageEvent,
	//分类商品详情页
	ClassifyDetailPageEvent,
	//购物车页面生成订单按钮点击
	ShoppingCartPageCreateOrderEvent,
	//购物车页面立即支付按钮点击
	ShoppingCartPagePayOrderEvent,
	//购物车页面关闭交易按钮点击
	ShoppingCartPageCloseDealEvent,
	//HOME页面
	HomePageEvent,
	//HOME页面商品点击
	HomePageDetailEvent,
	//HOME页面加入购物车
	HomePageShoppingCartEvent,
	//HOME页面生成订单按钮点击
	HomePageCreateOrderEvent,
	//HOME页面立即支付按钮点击
	HomePagePayOrderEvent,
	//HOME页面关闭交易按钮点击
	HomePageCloseDealEvent,
	//订单页面订单点击
	OrderPageDetailEvent,
	//订单页面加入购物车点击
	OrderPageShoppingCartEvent,
	//订单页面生成订单点击
	OrderPageCreateOrderEvent,
	//订单页面立即支付点击
	OrderPagePayOrderEvent,
	//订单页面关闭交易
	OrderPageCloseDealEvent,
	//绑定微信/手机号页面超时统计
	BindMobileTimeout(20001);
    private int code;

    /**
     * An explicit code also resets the counter to code + 1, so the implicit constants after it
     * continue from there.
     */
    UmengEvenStatistics(int code) {
        this.code = code;
        EnumsUmengEvenStatistics._basecode = this.code + 1;
    }
    
    /**
     * Constants are built in declaration order, so this takes the value left by the constant
     * before it.
     */
    UmengEvenStatistics() {
        code = EnumsUmengEvenStatistics._basecode;
        EnumsUmengEvenStatistics._basecode++;
    }

    /**
     * Returned as a string, for example "10001" for HomeEvent.
     */
    public String getCode() {
        return String.valueOf(code);
    }
}
