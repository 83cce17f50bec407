/*
 * Request object holding one purchase's order id, product id, time, state and token. It extends
 * WsRequest and has only plain accessors.
 */
package pelnozo;

public class PurchaseRecord extends app.common.WsRequest
{
    /**
     * Time and state are boxed, so their getters return null until set, and unboxing them at that
     * point throws.
     */
    private Long purchaseTime;
    private Integer purchaseState;
    private String orderId;
    private String productId;
    private String token;

    public String getOrderId()
    {
        return orderId;
    }

    public String getProductId()
    {
        return productId;
    }

    public Integer getPurchaseState()
    {
        return purchaseState;
    }

    public Long getPurchaseTime()
    {
        return purchaseTime;
    }

    public String getToken()
    {
        return token;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public void setPurchaseState(Integer purchaseState)
    {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(Long purchaseTime)
    {
        this.purchaseTime = purchaseTime;
    }

    public void setToken(String token)
    {
        this.token = token;
    }
}
