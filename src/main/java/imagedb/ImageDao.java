/*
 * Reads and writes rows of the IMAGENS table for a single user id, which is set at construction or
 * through setUserId and added to every query and insert. Each read method gets the database from
 * the DatabaseInitializer singleton, builds its SQL, maps cursor rows into ImageEntity objects,
 * closes the cursor and calls onOpen. On any exception it prints it and returns whatever it has
 * collected. saveImage reuses an existing positive id, and otherwise inserts through insertImage,
 * which returns the id of a row that already has the same ID_UNICO for this user. saveImages
 * writes image bytes from HistoryItems by ID_GLOBAL inside one transaction.
 */
package imagedb;

import androidx.sqlite.db.SupportSQLiteDatabase;
import app.ui2.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageDao {

    private Context context;
    /**
     * Boxed, so it may be null. Whatever value it holds is concatenated into the SQL and stored in
     * USUARIO_ID.
     */
    private Long userId;

    public ImageDao(Context context) {
        this.context = context;
        this.setUserId(AppUtils.getUserId(context));
    }

    public ImageDao(Context context, long userId) {
        this.context = context;
        this.setUserId(userId);
    }

    /**
     * Selects rows still flagged SINCRONIZAR = 1, limited to either default images (IMAGEM_PADRAO
     * = 1) or the others. A limit of zero or less means no LIMIT clause. For example, (false,
     * false, 20) with user 7 gives "…FROM IMAGENS WHERE IMAGEM_PADRAO = 0 AND SINCRONIZAR = 1 AND
     * USUARIO_ID = 7 LIMIT 20".
     */
    public List getImagesToSync(boolean defaultImage, boolean needsImageData, long limit) {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase sqliteDatabase = databaseInitializer.getWritableDatabase();
        List list = new ArrayList();
        try {

            String query = "SELECT _id, IMAGEM, ID_UNICO, IMAGEM_PADRAO, ID_GLOBAL FROM IMAGENS";

            // Leaving out the IMAGEM column avoids loading blobs. The needsImageData check in the
            // row loop must match, because IMAGEM is absent from this cursor.
            if (!needsImageData) {
                query = "SELECT _id, ID_UNICO, IMAGEM_PADRAO, ID_GLOBAL FROM IMAGENS";
            }

            if (defaultImage) {
                query = query + " WHERE IMAGEM_PADRAO = 1 AND SINCRONIZAR = 1";
            } else {
                query = query + " WHERE IMAGEM_PADRAO = 0 AND SINCRONIZAR = 1";
            }

            // Clauses are appended in a fixed order: WHERE, then AND, with LIMIT last, as SQL
            // requires.
            query = query + " AND USUARIO_ID = " + this.getUserId();

            if (limit > 0) {
                query = query + " LIMIT " + limit;
            }

            Cursor cursor = sqliteDatabase.query(query);

            // On an empty result, moveToFirst is false and the list stays empty.
            if (cursor.moveToFirst()) {

                do {
                    ImageEntity imageEntity = new ImageEntity();
                    imageEntity.setId(cursor.getLong(cursor.getColumnIndex("_id")));

                    if (needsImageData) {
                        imageEntity.setImagem(cursor.getBlob(cursor.getColumnIndex("IMAGEM")));
                    }

                    imageEntity.setIdUnico(cursor.getString(cursor.getColumnIndex("ID_UNICO")));
                    imageEntity.setImagemPadrao(cursor.getInt(cursor.getColumnIndex("IMAGEM_PADRAO")));
                    imageEntity.setIdGlobal(cursor.getLong(cursor.getColumnIndex("ID_GLOBAL")));
                    list.add(imageEntity);
                } while (cursor.moveToNext());
            }

            cursor.close();
            // Runs only when the query succeeds. An exception skips both the cursor close and this
            // call.
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The for-loop adds each entity's global id after reading it, so the output keeps the input
     * order. Entities without a global id contribute null.
     */
    public List getGlobalIds(List list) {
        List list2 = new ArrayList();

        ImageEntity imageEntity;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); list2.add(imageEntity.getIdGlobal())) {
            imageEntity = (ImageEntity) iterator.next();
        }

        return list2;
    }

    /**
     * Returns rows for this user that have no stored image bytes, whatever their sync flags are.
     * The limit works as in getImagesToSync.
     */
    public List getImagesWithoutBlob(long limit) {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase sqliteDatabase = databaseInitializer.getWritableDatabase();
        List list = new ArrayList();
        try {

            String sqlQuery = "SELECT _id, ID_UNICO, IMAGEM_PADRAO, ID_GLOBAL FROM IMAGENS WHERE IMAGEM IS NULL AND USUARIO_ID = " + this.getUserId();

            if (limit > 0)
                sqlQuery = sqlQuery + " LIMIT " + limit;

            Cursor cursor = sqliteDatabase.query(sqlQuery);

            if (cursor.moveToFirst()) {
                do {
                    ImageEntity entity = new ImageEntity();
                    entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    entity.setIdUnico(cursor.getString(cursor.getColumnIndex("ID_UNICO")));
                    entity.setImagemPadrao(cursor.getInt(cursor.getColumnIndex("IMAGEM_PADRAO")));
                    entity.setIdGlobal(cursor.getLong(cursor.getColumnIndex("ID_GLOBAL")));
                    list.add(entity);
                } while (cursor.moveToNext());
            }

            cursor.close();
            databaseInitializer.onOpen();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return list;
    }

    /**
     * Returns 0 when no row comes back or the query throws. The filters match getImagesToSync, but
     * no limit is applied.
     */
    public long countImagesToSync(boolean defaultImage) {

        long count = 0;

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);

        SupportSQLiteDatabase sqliteDatabase = databaseInitializer.getWritableDatabase();

        try {

            String sqlQuery = "SELECT count(_id) FROM IMAGENS";

            if (defaultImage) {
                sqlQuery = sqlQuery + " WHERE IMAGEM_PADRAO = 1 AND SINCRONIZAR = 1";
            } else {
                sqlQuery = sqlQuery + " WHERE IMAGEM_PADRAO = 0 AND SINCRONIZAR = 1";
            }

            sqlQuery = sqlQuery + " AND USUARIO_ID = " + this.getUserId();

            Cursor cursor = sqliteDatabase.query(sqlQuery);

            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();

            databaseInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * An id that is non-null and positive is returned as-is, with no database access. Otherwise
     * the entity is inserted by its unique id or, when that is null, by a hash of its bytes.
     */
    public long saveImage(SupportSQLiteDatabase sqliteDatabase, ImageEntity imageEntity) {
        long id = 0L;

        if ((imageEntity.getId() != null) && (imageEntity.getId() > 0L))
            id = imageEntity.getId();
        if (id == 0L) {
            if (imageEntity.getIdUnico() != null) {
                id = insertImage(sqliteDatabase, imageEntity.getIdUnico(), imageEntity.getImagem(), imageEntity.getImagemPadrao());
            } else {

                id = insertImageByHash(sqliteDatabase, imageEntity.getImagem());
            }
        }

        return id;
    }


    /**
     * Persistência do Arquivo da imagem
     * Busca a imagem pelo ID unico; se for encontrada retorna o id da imagem,
     * senão insere a imagem e retorna o novo id.
     */
    public long insertImage(SupportSQLiteDatabase sqliteDatabase, String nomeArquivo, byte[] imagem, int isImagemPadrao) {

        // findIdByUniqueId returns -1 both when no row exists and when the lookup throws. Either
        // way, the image is then inserted.
        long id = findIdByUniqueId(sqliteDatabase, nomeArquivo);

        if (id <= 0L) {

            ContentValues contentValues = new ContentValues();

            contentValues.put("IMAGEM", imagem);
            contentValues.put("ID_UNICO", nomeArquivo);
            //salvando o tamanho da imagem
            contentValues.put("SIZE", Integer.valueOf(imagem.length));
            contentValues.put("IMAGEM_PADRAO", Integer.valueOf(isImagemPadrao));
            contentValues.put("USUARIO_ID", this.getUserId());

            // Conflict algorithm 2 is SQLiteDatabase.CONFLICT_ABORT.
            id = sqliteDatabase.insert(
                    "IMAGENS",
                    2,
                    contentValues);

        }

        return id;
    }


    /**
     * Insere a imagem usando o hash dela como ID unico.
     * Retorna o ID da imagem
     */
    public long insertImageByHash(SupportSQLiteDatabase sqliteDatabase, byte[] imagem) {

        long idImagem = 0;
        String hash = "";

        try {
            // Using the MD5 of the bytes as ID_UNICO means identical bytes for the same user
            // resolve to one row.
            hash = AppUtils.md5Hex(imagem);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Images inserted by hash are always stored as non-default (IMAGEM_PADRAO = 0).
        idImagem = insertImage(sqliteDatabase, hash, imagem, 0);

        return idImagem;
    }

    /**
     * With id and unique id both null, saveImage takes the hash path for this entity.
     */
    public ImageEntity createImageFromBitmap(Bitmap bitmap) {
        return createImage(null, null, AppUtils.toWebpBytes(bitmap));
    }

    public ImageEntity createImage(Long id, String idUnico, byte[] imagem) {
        return buildImage(id, idUnico, imagem, 0);
    }

    /**
     * Builds the entity in memory only. Nothing is written to the database.
     */
    public ImageEntity buildImage(Long id, String idUnico, byte[] imagem, int imagemPadrao) {
        ImageEntity entity = new ImageEntity();

        entity.setId(id);
        entity.setIdUnico(idUnico);
        entity.setImagem(imagem);
        entity.setImagemPadrao(imagemPadrao);

        return entity;
    }

    /**
     * Retorna o _id da imagem com o ID unico informado para o usuário atual, ou -1.
     */
    private synchronized long findIdByUniqueId(SupportSQLiteDatabase sqliteDatabase, String nomeArquivo) {
        Object[] parameters = {nomeArquivo, this.getUserId()};
        long id = -1;

        try {
            Cursor cursor = sqliteDatabase
                    .query(
                            "SELECT _id FROM IMAGENS WHERE ID_UNICO = ? AND USUARIO_ID = ?",
                            parameters);
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();

        } catch (Exception exception) {
        }

        return id;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Returns false if any item had no image or an exception occurred. Items without an image are
     * skipped, but the transaction is still marked successful and commits the others.
     */
    public boolean saveImages(List<HistoryItem> nameImagens) {

        boolean isSaved = true;

        DatabaseInitializer Initializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase sqliteDatabase = Initializer.getReadableDatabase();


        sqliteDatabase.beginTransaction();

        try {

            for (HistoryItem historyItem : nameImagens)

                if (!updateHistoryItemImage(sqliteDatabase, historyItem)) {
                    isSaved = false;
                }

            sqliteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            isSaved = false;
            e.printStackTrace();
        } finally {
            // endTransaction in finally always closes the transaction. It rolls back only when an
            // exception prevented setTransactionSuccessful.
            sqliteDatabase.endTransaction();
            Initializer.onOpen();
        }

        return isSaved;
    }

    private boolean updateHistoryItemImage(SupportSQLiteDatabase sqliteDatabase, HistoryItem historyItem) {

        boolean isSave = false;

        // Binds the item's id against ID_GLOBAL, not _id, scoped to this user.
        String[] parameters = {String.valueOf(historyItem.getId()), String.valueOf(this.getUserId())};

        if (historyItem.getImage() != null) {
            ContentValues cv = new ContentValues();
            cv.put("IMAGEM", historyItem.getImage());

            // Conflict algorithm 0 is SQLiteDatabase.CONFLICT_NONE. The number of affected rows is
            // ignored, so true means an update was issued, not that a row matched.
            sqliteDatabase.update(
                    "IMAGENS",
                    0,
                    cv,
                    "ID_GLOBAL = ? AND USUARIO_ID = ?",
                    parameters);

            isSave = true;
        }

        return isSave;
    }
}
