/* Stand-in for the image picker library's picked image (not served): its file path. */
package unnamed;

public class azq {
    /** The picked image's file path. */
    public String a_3;

    public azq(String path) {
        a_3 = path;
    }
}
