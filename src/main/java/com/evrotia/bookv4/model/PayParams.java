package com.evrotia.bookv4.model;

/** 充值参数 */
public class PayParams {
	public String product_name;
	public String ret_params;
	public String notify_url;
	public String mer_trade_code;// 商家订单号
	public String mer_code;// 商家号
	public String sec_key;// 商家秘钥
	public String sign_type;// 签名方式
	public String sign;// 签名
	/**
	 * rec_amount is a string; parse it before arithmetic or comparison.
	 */
	public String rec_amount;// 支付价钱
}
