/*
 * Stand-in for the sign-in and billing aggregator's core, channel side (com.ralsatec), not served by
 * any registry. The channel plug-in in com.ralsatec.channel.ysdk is the project's own code.
 */
package com.ralsatec.bean;

public class OrderInfo {
    private String sdkOrderId, cpOrderId, goodsId, goodsName, extraParams;
    private int count;
    private double amount;

    public String getSdkOrderId() { return sdkOrderId; }
    public void setSdkOrderId(String v) { sdkOrderId = v; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String v) { cpOrderId = v; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String v) { goodsId = v; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String v) { goodsName = v; }
    public String getExtraParams() { return extraParams; }
    public void setExtraParams(String v) { extraParams = v; }
    public int getCount() { return count; }
    public void setCount(int v) { count = v; }
    public double getAmount() { return amount; }
    public void setAmount(double v) { amount = v; }
}
