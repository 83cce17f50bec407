package base;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

/**
 * Base of every stored record: an id and the name of the table that holds it. Records are copied
 * by serialization, and layouts observe them through data binding.
 */
public abstract class BaseRecord extends BaseObservable implements Serializable {
    public abstract Long getId();

    public abstract void setId(Long id);

    public abstract String getTableName();
}
