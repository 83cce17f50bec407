/*
 * Immutable-field value object for an event, holding an optional code, a required payload, a
 * required priority and optional product data. The constructor enforces the required fields, and
 * equals, hashCode and toString each read all four fields. equals takes any Event and compares it
 * through its getters, so equality is decided by the four values and not by the concrete class.
 */
package app.event;

final class EventRecord extends Event
{
    private final Integer code;
    private final Object payload;
    private final Priority priority;
    private final ProductData productData;

    /**
     * code and productData may be null. A null payload or priority throws NullPointerException,
     * which is what lets equals and hashCode call them without null checks.
     */
    EventRecord(Integer code, Object payload, Priority priority, ProductData productData)
    {
        this.code = code;
        if (payload == null)
        {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null)
        {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
        this.productData = productData;
    }

    @Override
    public Integer getCode()
    {
        return code;
    }

    @Override
    public Object getPayload()
    {
        return payload;
    }

    @Override
    public Priority getPriority()
    {
        return priority;
    }

    @Override
    public ProductData getProductData()
    {
        return productData;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (o instanceof Event)
        {
            Event that = (Event) o;
            // code and productData are compared null-safely, so two events with null product data
            // are equal on that field. payload and priority use plain equals.
            return (this.code == null ? that.getCode() == null : this.code.equals(that.getCode()))
                    && this.payload.equals(that.getPayload())
                    && this.priority.equals(that.getPriority())
                    && (this.productData == null ? that.getProductData() == null : this.productData.equals(that.getProductData()));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Starts at 1, then for each field in the order equals uses, multiplies by 1000003 and
        // XORs in the field's hash. A null code or productData contributes 0.
        int h = 1;
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        h *= 1000003;
        h ^= (productData == null) ? 0 : productData.hashCode();
        return h;
    }

    @Override
    public String toString()
    {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority + ", "
                + "productData=" + productData
                + "}";
    }
}
