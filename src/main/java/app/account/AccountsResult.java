package app.account;

/**
 * Result code (1 ok or a negative sync code) and, on success, the changed accounts.
 */
public class AccountsResult {

    private int code;
    private AccountList accounts;

    public int getCode() {
        return code;
    }

    public AccountList getResponse() {
        return accounts;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAccounts(AccountList accounts) {
        this.accounts = accounts;
    }
}
