/*
 * Mutable paging cursor with loading and done flags, an int position, the current key and the last
 * key. The int position is kept in the field named count and the current key in the field named
 * position. Each getter and setter pair shares its field, so the naming mismatch stays inside the
 * class.
 */
package br.com.brarilia.framework.register_and_list;

public class PagingState {

    private boolean loading;
    private boolean done;
    private int count;
    private Long position;
    private Long lastKey;

    public int getPosition() {
        return count;
    }

    public Long getKey(){
        return position;
    }

    public Long getLastKey() {
        return lastKey;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setPosition(int position) {
        this.count = position;
    }

    public void setKey(Long currentKey) {
        this.position = currentKey;
    }

    public void setLastKey(Long lastKey) {
        this.lastKey = lastKey;
    }
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
