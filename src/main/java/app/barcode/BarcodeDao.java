package app.barcode;

/**
 * Room DAO for the CODIGO_BARRAS table.
 */
public interface BarcodeDao {
    /**
     * Number of barcode rows of the user.
     */
    public int countForUser(long userId);
}
