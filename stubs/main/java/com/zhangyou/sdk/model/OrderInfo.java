/*
 * Stand-in for the ZY SDK (sign-in, billing and events, served by no registry): the order that a
 * payment is for.
 */
package com.zhangyou.sdk.model;

public class OrderInfo {
    public final int price;
    public final String productName;
    public final String productDes;
    public final String orderId;
    public final String serverId;
    public final String serverName;
    public final String roleId;
    public final String roleName;
    public final int roleLevel;

    public OrderInfo(int price, String productName, String productDes, String orderId, String serverId,
                     String serverName, String roleId, String roleName, int roleLevel) {
        this.price = price;
        this.productName = productName;
        this.productDes = productDes;
        this.orderId = orderId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "OrderInfo{price=" + price + ", productName=" + productName + ", productDes=" + productDes
                + ", orderId=" + orderId + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
