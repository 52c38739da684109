/*
 * Serializable holder for one list, which SecureGen encodes as strings under the key purchased.
 */
package jp.pellelor.start.data;

import java.io.Serializable;
import java.util.List;

public class Secure implements Serializable {

    public List purchased;

    public List getPurchased() {
        return purchased;
    }

    public void setPurchased(final List purchased) {
        this.purchased = purchased;
    }

}
