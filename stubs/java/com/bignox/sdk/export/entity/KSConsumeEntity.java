// Stand-in for the Nox channel SDK's KSConsumeEntity, which is not served by any registry: one
// purchase order.
package com.bignox.sdk.export.entity;

public class KSConsumeEntity {
    private String goodsTitle;
    private String goodsOrderId;
    private String goodsDesc;
    private String privateInfo;
    private Long orderCoin;
    private String notifyUrl;

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setGoodsOrderId(String goodsOrderId) {
        this.goodsOrderId = goodsOrderId;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }

    public void setOrderCoin(Long orderCoin) {
        this.orderCoin = orderCoin;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    @Override
    public String toString() {
        return "order " + goodsOrderId + ": title=" + goodsTitle + ", desc=" + goodsDesc + ", coin=" + orderCoin
                + ", private=" + privateInfo + ", notify=" + notifyUrl;
    }
}
