/*
 * Immutable value object pairing two nullable references. A nested builder has setters that return
 * this and an a() that creates the instance through the private constructor. equals accepts any
 * k_2 whose c() and b() accessors return equal values.
 */
package u3;

final class e_2 extends k_2 {

    private final k_2.b_2 clientType;
    private final u3.a_2 androidClientInfo;

    @Override
    public u3.a_2 b() {
        return this.androidClientInfo;
    }

    @Override
    public k_2.b_2 c() {
        return this.clientType;
    }

    private e_2(k_2.b_2 clientType, u3.a_2 androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof k_2) {
            k_2 clientInfo = (k_2) obj;
            // The comparison is null-safe per field: two nulls count as equal. The second field is
            // compared only when the first one matches.
            if ((clientType != null) ? clientType.equals(clientInfo.c()) : clientInfo.c() == null) {
                return (androidClientInfo != null) ? androidClientInfo.equals(clientInfo.b()) : clientInfo.b() == null;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i = (clientType != null) ? clientType.hashCode() : 0;
        // Multiplication binds before XOR, so this is ((i ^ 1000003) * 1000003) ^ the second hash.
        // With both fields null, 1000003 * 1000003 wraps to -721379959.
        return (i ^ 1000003) * 1000003 ^ ((androidClientInfo != null) ? androidClientInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ClientInfo{clientType=" + clientType + ", androidClientInfo=" + androidClientInfo + "}";
    }

    static final class b_2 extends k_2.a_2 {

        private k_2.b_2 clientType;

        private u3.a_2 androidClientInfo;

        b_2() {
        }

        @Override
        public k_2.a_2 c(k_2.b_2 clientType) {
            this.clientType = clientType;
            return this;
        }

        @Override
        public k_2.a_2 b(u3.a_2 androidClientInfo) {
            this.androidClientInfo = androidClientInfo;
            return this;
        }

        @Override
        public k_2 a() {
            return new e_2(clientType, androidClientInfo);
        }
    }
}
