package sk.zalriro.assecoandi.update.base;

/**
 * The stored DATA_VERSION row: seria (MAJOR) and version (MINOR); both are null when the table is empty.
 */
public class DataVersion {
    /**
     * Both are null when no DATA_VERSION row exists, so check before unboxing.
     */
    private Integer major;
    private Integer minor;


    public DataVersion(Integer major, Integer minor) {
        this.major = major;
        this.minor = minor;
    }


    public Integer getMajor() {
        return major;
    }


    public Integer getMinor() {
        return minor;
    }
}
