package app.product;

/**
 * What a product delete needs once the server answers: the list adapter, the product id and the
 * row it was shown at.
 */
public final class ProductDeleteHolder {
    public final Object adapter;
    public final String productId;
    public final int position;

    public ProductDeleteHolder(Object adapter, String productId, int position) {
        this.adapter = adapter;
        this.productId = productId;
        this.position = position;
    }
}
