/* Stand-in for the image picker library's picked image (not served): its file path. */
package unnamed;

public class ImageEntry {
    public String path;

    public ImageEntry(String path) {
        this.path = path;
    }
}
