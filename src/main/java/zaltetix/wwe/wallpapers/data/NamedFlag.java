/*
 * Pairs a text label with a Boolean state that is read-only after construction and Serializable
 * for Java object streams.
 */
package zaltetix.wwe.wallpapers.data;

import java.io.Serializable;

public class NamedFlag implements Serializable {
    private String label;
    private Boolean enabled = false;

    public NamedFlag(String label, Boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    public String getLabel() {
        return this.label;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }
}
